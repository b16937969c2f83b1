/*
 * Shows the app name and the version from the API configuration, prefixed with "V"; an empty
 * version leaves just "V".
 */
package com.rallarix.app.features.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.uikit.activity.BaseTitleActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getTitleBar().setTitle("关于我们");
        ((TextView) findViewById(R.id.app_about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.app_about_version)).setText("V" + ApiRequest.getConfiger().getVersion());
    }
}
