/*
 * Applies one fixed set of WebView settings and returns the same view so calls can be chained.
 */
package vchat.common.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kevin.core.utils.BuildTypeUtil;

public class WebViewInitializer  {

    @SuppressLint("SetJavaScriptEnabled")
    public WebView initSettings(WebView webView) {
        // setWebContentsDebuggingEnabled is static, so it affects every WebView in the process; it
        // is turned on only for non-release builds from KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!BuildTypeUtil.isRelease()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);//取消缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);//这里设置webview不支持缩放
        settings.setAllowFileAccess(true);
        // The file-URL access settings exist only from Jelly Bean and mixed-content mode only from
        // Lollipop, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);

        settings.setDomStorageEnabled(true);//开启DOM storage，页面可使用localStorage
        settings.setDatabaseEnabled(true);
        // With LOAD_NO_CACHE and the app cache off, every load goes to the network, while DOM
        // storage and the database stay enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView;
    }
}
