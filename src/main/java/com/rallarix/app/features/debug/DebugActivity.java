/*
 * Builds a debug screen of two cards: phone information, and a web view that loads the content
 * server address from the API configuration. createFragment makes a new PhoneInfoDebugFragment on
 * each call but keeps only the first one in phoneInfo. onCreate passes that card to pushCard
 * beside the web card.
 */
package com.rallarix.app.features.debug;

import android.os.Bundle;

import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.uikit.activity.BaseSwipeActivity;
import com.rallarix.uikit.fragment.BaseFragment;

/**
 * The debug screen: cards of the debug fragments, the phone's information under the web view
 * card, which shows the content server. Nothing in the app opens it; it is started by name.
 */
public class DebugActivity extends BaseSwipeActivity {
    private BaseFragment phoneInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebviewDebugFragment web = new WebviewDebugFragment();
        Bundle args = new Bundle();
        args.putString(WebViewActivity.EXTRA_DATA_URL, ApiRequest.getConfiger().getService());
        web.setArguments(args);
        pushCard(phoneInfo, web);
    }

    @Override
    protected BaseFragment createFragment(Bundle data) {
        PhoneInfoDebugFragment card = new PhoneInfoDebugFragment();
        if (phoneInfo == null) {
            phoneInfo = card;
        }
        return card;
    }
}
