/*
 * Owns one WebView per fragment and the page state around it. onCreate reads the URL, default
 * title, user agent and cookies from the arguments and builds the view through the subclass's
 * IWebViewInitializer, and pause, resume and destroy reach the view with the fragment's lifecycle.
 * Each page start updates the current origin, so callers can check whether the view is still on
 * the origin of the first page. The callJs methods build javascript: calls with quoted, escaped
 * string arguments and run them through runScript.
 */
package vchat.common.web.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.kevin.core.utils.SLHashMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.LollipopFixedWebView;
import vchat.common.web.PCWebInterface;
import vchat.common.web.chromeclient.IWebChromeClient;
import vchat.common.web.client.IWebClient;
import vchat.common.web.route.RouteKeys;

public abstract class WebDelegate extends BaseDelegate implements IWebViewInitializer, IWebChromeClient, IWebClient {


    /**
     * Created in onCreate and destroyed and cleared in onDestroy; the methods that check it for
     * null do nothing once it is gone.
     */
    private WebView webView = null;
    private final ReferenceQueue<WebView> webViewQueue =
            new ReferenceQueue<>();
    private String url = null;
    private String defaultTitle = "";
    /**
     * Set when the view is built and cleared in onDestroyView, so getWebView returns null between
     * the view teardown and onDestroy.
     */
    private boolean webViewAttached = false;
    HashMap<String, Object> cookies;
    String userAgent = "";
    String title = null;
    private String backUrl = null;
    /** Origins of the first page this view started, the one the app opened, and of the page now in it. */
    private volatile String openedOrigin = null;
    private volatile String pageOrigin = null;

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        if (webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            return;
        }
        final IWebViewInitializer initializer = getWebViewInitializer();
        Objects.requireNonNull(initializer, "Initializer is null!");
        webView = new WeakReference<>(new LollipopFixedWebView(getContext()), webViewQueue).get();
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Order: the initializer gets the cookies, then sets the user agent, then configures
        // settings and both clients, and the JavaScript bridge is added last.
        initializer.setJsParams(cookies);
        WebView newWebView = this.webView;
        initializer.loadUrl(newWebView, userAgent);
        initializer.configureWebView(newWebView);
        newWebView.setWebViewClient(initializer.getWebViewClient());
        newWebView.setWebChromeClient(initializer.getWebChromeClient());
        // Page scripts reach the object made from this fragment as the global named qchat.
        newWebView.addJavascriptInterface(PCWebInterface.create(this), "qchat");
        webView = newWebView;
        webViewAttached = true;
    }

    public abstract IWebViewInitializer getWebViewInitializer();


    public abstract void showTitleBar();

    /**
     * 隐藏webview的标题栏
     */
    public abstract void hideTitleBar();

    /**
     * 获取webview中update的title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取默认的title
     */
    public String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * 执行JavaScript方法
     */
    public  void runScript(String script) {
        if (webView == null){
            return;
        }
        // Both paths take the same string: callers prefix it with javascript:, which loadUrl needs
        // and which evaluateJavascript parses as a statement label, so the call still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * 获取url
     */
    public  String getUrl() {
        // Throws NullPointerException when the arguments held no URL, so it never returns null.
        Objects.requireNonNull(url, "WebView url IS NULL!");
        return url;
    }

    public  WebView getWebView() {
        // Throws once onDestroy has cleared the view, but returns null after onDestroyView while
        // the view object still exists.
        Objects.requireNonNull(webView, "WebView IS NULL!");
        return webViewAttached ? webView : null;
    }

    public  void setTitle(String title) {
        this.title = title;
    }

    /**
     * The page the back key goes to instead of closing, as the page asked; null or empty closes.
     */
    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    /** Called as each page starts loading in the view, with its URL. */
    public void onPageStarted(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        pageOrigin = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
        // Only the first page started sets it, so later navigation never moves the opened origin.
        if (openedOrigin == null) {
            openedOrigin = pageOrigin;
        }
    }

    /** True while the page in the view has the scheme, host and port of the page the app opened. */
    public boolean isOnOpenedOrigin() {
        // False until a page has started.
        return openedOrigin != null && openedOrigin.equals(pageOrigin);
    }

    public void callJsWithArg(String method, String arg) {
        Objects.requireNonNull(webView, "WebView IS NULL!");
        // Example: method f with arg it's gives javascript:f('it\'s'); a null arg is sent as the
        // text null.
        String javascript = "javascript:" + method + "(" + "'" + escapeJsString(arg) + "'" + ")";
        runScript(javascript);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and hold these keys, as WebDelegateImpl.newInstance sets
        // them; a missing bundle throws here.
        Bundle arg = getArguments();
        url = arg.getString(RouteKeys.URL.name());
        defaultTitle = arg.getString(RouteKeys.DEFAULT_TITLE.name());
        userAgent = arg.getString(RouteKeys.USERAGENT.name());
        // Cookies are optional; without them cookies stays null, and that null is what setJsParams
        // receives.
        SLHashMap sLHashMap = (SLHashMap) arg.getSerializable(RouteKeys.COOKIES.name());
        if(sLHashMap != null){
            cookies = sLHashMap.getMap();
        }
        // The view is built here, before onCreateView, so the subclass can use getWebView while
        // creating its layout.
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            // Cleared after destroy so runScript and callJsWithArgs return early and getWebView
            // throws from now on.
            webView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webViewAttached = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Passes the fragment lifecycle to the view so it pauses and resumes with the
            // fragment.
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            this.webView.onResume();
        }
    }

    public void callJsWithArgs(String method, String... args) {
        if (webView == null) {
            return;
        }
        String sJoinBack = "";
        // Trace with args a and b: a',' then a','b, and the outer quotes give method('a','b');
        // with no args the method gets one empty string.
        for (int i = 0; i < args.length; i++) {
            if (i != 0) {
                sJoinBack += "'";
            }
            sJoinBack += escapeJsString(args[i]);
            if (i < args.length - 1) {
                sJoinBack += "',";
            }
        }
        String javascript = "javascript:" + method + "(" + "'" + sJoinBack + "'" + ")";
        runScript(javascript);
    }

    public void callJs(String method) {
        Objects.requireNonNull(webView, "WebView IS NULL!");
        // method is inserted as is, with no escaping, and the call gets no arguments.
        String javascript = "javascript:" + method + "()";
        runScript(javascript);
    }
}
