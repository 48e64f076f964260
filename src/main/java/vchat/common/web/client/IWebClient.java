package vchat.common.web.client;

/**
 * Page load callbacks a web fragment receives from its WebViewClient.
 */
public interface IWebClient {

    void onPageLoadStart();

    void onPageLoadEnd();

    void onPageLoadError();
}
