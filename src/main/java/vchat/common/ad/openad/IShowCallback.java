/*
 * Notified when a shown open-screen ad is dismissed.
 */
package vchat.common.ad.openad;

public interface IShowCallback {
    void onDismissed();
}
