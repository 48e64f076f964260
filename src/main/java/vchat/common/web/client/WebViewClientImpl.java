/*
 * Sits between a WebView and a WebDelegate. shouldOverrideUrlLoading routes each navigation: web
 * and file URLs stay in the WebView, and everything else is taken over and sent to SchemeManager
 * or an outside app. The page-start, page-end and error callbacks are passed on to the delegate,
 * which setDelegate can swap or clear at any time. Errors are reported only for the main frame.
 */
package vchat.common.web.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kevin.core.utils.LogUtil;

import vchat.common.manager.SchemeManager;
import vchat.common.web.fragment.WebDelegate;

/**
 * Reports page starts, ends and main-frame errors to the delegate. http(s) and file pages load in
 * the WebView; the app's own scheme goes to SchemeManager and any other scheme to the app that
 * handles it.
 */
public class WebViewClientImpl extends WebViewClient {
    private final Activity activity;
    /**
     * Not final because setDelegate can replace it or set it to null; each callback checks for
     * null before using it.
     */
    private WebDelegate delegate;

    public WebViewClientImpl(Activity activity, WebDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void setDelegate(WebDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself; a null URL is also left to the
        // WebView.
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return false;
        }
        if (SchemeManager.getInstance().isAppScheme(url)) {
            SchemeManager.getInstance().openScheme(activity, url);
            // Returning true stops the WebView from loading a scheme it cannot handle.
            return true;
        }
        try {
            // When no app handles the URL, the failure is only logged, and the method still
            // returns true so the WebView never tries the URL itself.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.error("app_web", "no app for " + url, e);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            // onPageStarted with the URL reaches the delegate before the generic onPageLoadStart.
            delegate.onPageStarted(url);
            delegate.onPageLoadStart();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageLoadEnd();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images or scripts are ignored, so one broken asset does
        // not mark the whole page as failed.
        if (request.isForMainFrame() && delegate != null) {
            delegate.onPageLoadError();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Newer systems report through the request form above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && delegate != null) {
            delegate.onPageLoadError();
        }
    }
}
