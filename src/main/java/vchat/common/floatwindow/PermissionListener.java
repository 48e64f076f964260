/*
 * Callback for the outcome of a permission request, either success or failure.
 */
package vchat.common.floatwindow;

public interface PermissionListener {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     */
    void onFail();
}
