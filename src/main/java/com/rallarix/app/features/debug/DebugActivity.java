package com.rallarix.app.features.debug;

import android.os.Bundle;

import com.rallarix.uikit.activity.BaseSwipeActivity;
import com.rallarix.uikit.fragment.BaseFragment;

/**
 * The debug screen: cards of the debug fragments, the phone's information under the web view
 * card. Nothing in the app opens it; it is started by name.
 */
public class DebugActivity extends BaseSwipeActivity {
    private BaseFragment phoneInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushCard(phoneInfo, new WebviewDebugFragment());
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
