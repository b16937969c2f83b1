/*
 * The extra URL takes precedence; the launching data URI is searched only when the extra is
 * missing or empty. The title bar shows the URL. loadContent wraps an HTML fragment in a page with
 * a device-width viewport and image styles, and loads it with no base URL.
 */
package com.rallarix.app.features.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallarix.app.R;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.uikit.activity.BaseTitleActivity;

/**
 * A web page: the URL given as "extra_data_url", or as the text after "url=" of a
 * pineconeUri://webview link. loadContent shows an HTML fragment in any web view.
 */
public class WebViewActivity extends BaseTitleActivity {
    public static final String EXTRA_DATA_URL = "extra_data_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String url = getIntent().getStringExtra(EXTRA_DATA_URL);
        Uri data = getIntent().getData();
        if (StringUtils.isEmptyOrNull(url) && data != null) {
            // The whole text after "url=", as the caller writes it: the link is not encoded.
            String link = data.toString();
            // Example: data ending in "?url=abc&x=1" gives "abc&x=1", everything after the first
            // "url=" once its 4 characters are skipped. Without "url=", the URL stays null and
            // nothing loads.
            url = link.contains("url=") ? link.substring(link.indexOf("url=") + 4) : null;
        }
        WebView webView = findViewById(R.id.app_webview_content);
        // A default WebViewClient keeps navigation inside this view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (!StringUtils.isEmptyOrNull(url)) {
            getTitleBar().setTitle(url);
            webView.loadUrl(url);
        }
    }

    /**
     * Shows an HTML fragment, its pictures fitted to the view's width.
     */
    public static void loadContent(Context context, WebView webView, String html) {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>img{max-width:100%;height:auto}body{margin:8px;word-wrap:break-word}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
