/*
 * A single callback that receives a WebView to initialize.
 */
package vchat.common.web;

import android.webkit.WebView;

public interface IWebviewInit {
    void initWebView(WebView webView);
}
