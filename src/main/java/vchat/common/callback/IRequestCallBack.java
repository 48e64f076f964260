/*
 * Generic callback that receives a result of type T on both success and failure.
 */
package vchat.common.callback;

public interface IRequestCallBack<T> {
    public void onSuccess(T t);

    public void onFailure(T t);
}
