package vchat.common.web.route;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import vchat.common.web.fragment.WebDelegate;

/**
 * Loads a web fragment's URL: a page given without a scheme is a page of the unpacked local H5
 * package, any other URL loads as it is.
 */
public class Router {
    private static final class Holder {
        private static final Router instance = new Router();
    }

    public static Router getInstance() {
        return Holder.instance;
    }

    private String localH5Dir;

    public void setLocalH5Dir(String localH5Dir) {
        this.localH5Dir = localH5Dir;
    }

    public void route(WebDelegate delegate, String url) {
        WebView webView = delegate.getWebView();
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(resolve(url));
        }
    }

    private String resolve(String url) {
        if (Uri.parse(url).getScheme() == null && !TextUtils.isEmpty(localH5Dir)) {
            return "file://" + localH5Dir + "/" + url;
        }
        return url;
    }
}
