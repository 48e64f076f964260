/*
 * Declares the setup steps for a WebView: configuring it and loading a URL (both return a
 * WebView), supplying its two clients, and taking a map of script parameters.
 */
package vchat.common.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * webView的初始化protocol
 */

public interface IWebViewInitializer {
    WebView configureWebView(WebView webView);

    WebViewClient getWebViewClient();

    WebChromeClient getWebChromeClient();

    WebView loadUrl(WebView webView, String url);

    void setJsParams(HashMap<String, Object> params);
}
