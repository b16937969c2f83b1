package com.rallarix.app.features.debug;

import com.rallarix.app.features.webview.WebViewFragment;

/**
 * 测试WebView的Fragment
 */
public class WebviewDebugFragment extends WebViewFragment {
}
