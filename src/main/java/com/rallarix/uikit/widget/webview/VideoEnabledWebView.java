/*
 * A plain WebView subclass. Its three constructors only pass their arguments through to WebView
 * and add no behaviour, so it can be inflated from layout XML with or without a style.
 */
package com.rallarix.uikit.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the trip-note detail shows its content in.
 */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
