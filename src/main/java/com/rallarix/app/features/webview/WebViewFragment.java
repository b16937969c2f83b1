/*
 * Loads the URL from the arguments into a WebView built in code. Its default WebViewClient keeps
 * links inside the view, and missing arguments or an empty URL leave the view blank. The web view
 * is added straight to parent, filling it, and null is returned in its place.
 */
package com.rallarix.app.features.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.fragment.BaseTitleFragment;

/**
 * A web page in a fragment: the URL given in the arguments as "extra_data_url".
 */
public class WebViewFragment extends BaseTitleFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(WebViewActivity.EXTRA_DATA_URL);
        if (!StringUtils.isEmptyOrNull(url)) {
            webView.loadUrl(url);
        }
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return null;
    }
}
