/*
 * Callback that runs once saving logs ends, whether or not the writes succeeded.
 */
package vchat.common.log;

/**
 * 保存logs回调
 */
public interface ISave {
    void onComplete();
}
