/*
 * Concrete web fragment that is its own view initializer and the receiver of page and chrome
 * callbacks. It wraps the WebView in a WebviewContainer with a title bar and progress bar, built
 * once and returned as the layout, then routes the starting URL and runs an optional extra setup
 * hook when the view is bound. Load start, progress, end, error and title callbacks move the
 * container between page, progress and error states. A retry from the error view reloads the page
 * and brings the web view back when that load ends.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.stetho.common.LogUtil;
import com.kevin.core.utils.SLHashMap;

import java.util.HashMap;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.IWebviewInit;
import vchat.common.web.WebViewInitializer;
import vchat.common.web.chromeclient.WebChromeClientImpl;
import vchat.common.web.client.WebViewClientImpl;
import vchat.common.web.route.RouteKeys;
import vchat.common.web.route.Router;

public class WebDelegateImpl extends WebDelegate {

    /**
     * Built lazily by getLayout and cleared by destroyContainer; the callbacks check it for null
     * because they can arrive before the layout exists or after it is dropped.
     */
    WebviewContainer container = null;
    // Kept until the container is made with the view, and given to each container made.
    View.OnClickListener leftClickListener = null;

    /**
     * 获取webdelegate实例
     */

    public static WebDelegateImpl newInstance(String url, String defaultTitle, SLHashMap cookies, String userAgent) {
        // These keys are the ones WebDelegate.onCreate reads, so a fragment made any other way
        // needs the same arguments.
        Bundle arg = new Bundle();
        arg.putString(RouteKeys.URL.name(), url);
        arg.putString(RouteKeys.DEFAULT_TITLE.name(), defaultTitle);
        arg.putString(RouteKeys.USERAGENT.name(), userAgent);
        arg.putSerializable(RouteKeys.COOKIES.name(), cookies);
        WebDelegateImpl webDelegate = new WebDelegateImpl();
        webDelegate.setArguments(arg);
        return webDelegate;
    }
    /**
     * Replaced on each getWebChromeClient call; getChromeClient returns the latest one.
     */
    WebChromeClientImpl chromeClient;


    /**
     * 初始化container，只会初始化一次
     */
    private void initContainer() {
        if (container == null) {
            // getWebView is non-null here because WebDelegate.onCreate builds the view before
            // onCreateView asks for the layout; the call order fixes the stack as title bar,
            // progress bar, web view.
            container = new WebviewContainer(getContext());
            container.addTitleBar();
            container.addProgressBar();
            container.addWebView(getWebView());
            container.setTitleText(getDefaultTitle());
            container.setLeftClickListener(leftClickListener);
        }
    }

    /**
     * 设置左上角点击监听
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        if (container != null) {
            container.setLeftClickListener(listener);
        }
    }

    public void setTitleText(String title) {
        if (container != null) {
            container.setTitleText(title);
        }
    }

    IWebviewInit webviewInit = null;

    public void setWebviewInit(IWebviewInit webviewInit) {
        this.webviewInit = webviewInit;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // getUrl throws rather than returning null, so a missing URL fails here instead of
        // skipping the route.
        if (getUrl() != null) {
            Router.getInstance().route(this, getUrl());
        }
        // getWebView returns null only after onDestroyView; it throws if onDestroy already cleared
        // the view.
        if (webviewInit != null && getWebView() != null) {
            webviewInit.initWebView(getWebView());
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        // A new client on each call, tied to this fragment's activity and callbacks.
        WebViewClientImpl webViewClient = new WebViewClientImpl(getActivity(), this);
        webViewClient.setDelegate(this);
        return webViewClient;
    }

    @Override
    public Object getLayout() {
        // Returning a View makes BaseDelegate use the container as the root instead of inflating a
        // resource.
        initContainer();
        return container;
    }

    @Override
    public IWebViewInitializer getWebViewInitializer() {
        return this;
    }

    @Override
    public WebView configureWebView(WebView webView) {
        new WebViewInitializer().initSettings(webView);
        return webView;
    }

    @Override
    public void setJsParams(HashMap<String, Object> params) {

    }

    @Override
    public WebView loadUrl(WebView view, String userAgentStr) {
         WebSettings webSettings = view.getSettings();
         String ua = webSettings.getUserAgentString();
         // The suffix is appended with no separator, so a leading space must be part of
         // userAgentStr; a null suffix appends the text null.
         webSettings.setUserAgentString(ua + userAgentStr);
         return view;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        chromeClient =  new WebChromeClientImpl(this, this);
        return chromeClient;
    }

    public WebChromeClientImpl getChromeClient(){
        return chromeClient;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        LogUtil.d("onLoadPageProgress");
        if (container != null) {
            container.setProgress(newProgress);
        }
    }

    @Override
    public void onPageLoadEnd() {
        LogUtil.d("onPageLoadEnd");

        if (container != null) {
            container.hideProgressBar();
            // After an error the title stays empty even when the failed load ends; only a load
            // marked as reloading from error puts the web view back.
            if (container.isError()){
                container.setTitleText("");
            }else{
                if (container.isReloading()){
                    container.showWebView();
                }
            }
        }
    }

    @Override
    public void showTitleBar() {
        if (container != null) {
            container.showTitleBar();
        }
    }

    public void loadUrl(String url) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPageLoadStart() {
        LogUtil.d("onPageLoadStart");

        if (container != null) {
            // Clears the error flag so a new load that ends cleanly keeps its title.
            container.setError(false);
            container.showProgressBar();
        }
    }

    @Override
    public void onPageLoadError() {
        if (container != null) {
            container.setError(true);
            container.showError();
            container.showTitleBar();
            container.setTitleText("");
            // Retry hides the bar, reloads and sets the reloading flag, which also clears error,
            // so onPageLoadEnd swaps the web view back in unless another error arrives first.
            container.setWebErrerReloadListener(new WebErrorView.IErrorView() {
                @Override
                public void onRetry() {
                    container.hideTitleBar();
                    reloadWebView();
                    container.setReloadingFromError(true);
                }
            });
        }
    }

    @Override
    public void hideTitleBar() {
        if (container != null) {
            container.hideTitleBar();
        }
    }


    @Override
    public void onTitleReceived(String title) {
        // Guards container like the other callbacks.
        if (container == null) {
            return;
        }
        // Keeps the title blank while the error view shows, matching onPageLoadError.
        if (container.isError()){
            setTitleText("");
        }else{
            setTitleText(title);
        }
    }

    public void reloadWebView(){
        WebView webView = getWebView();
        if (webView != null){
            webView.reload();
        }
    }


    public void destroyContainer(){
        // Destroys the WebView held by the container and drops the container, so a later getLayout
        // builds a new one.
        if (container != null) {
            container.destroyWebView();
        }
        container = null;
    }
}
