/*
 * Receives a page's title and loading progress as forwarded by WebChromeClientImpl.
 */
package vchat.common.web.chromeclient;

public interface IWebChromeClient {

    void onTitleReceived(String title);

    void onProgressChanged(int progress);

}
