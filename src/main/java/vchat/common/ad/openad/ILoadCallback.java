/*
 * Callback pair through which an ad reports the outcome of one load attempt.
 */
package vchat.common.ad.openad;

public interface ILoadCallback {
    void onSuccess();
    void onFailure();
}
