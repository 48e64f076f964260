package vchat.common.widget;

/**
 * Short-message shorthand; the messages are CommonToast's.
 */
public class ToastUtils {

    public static void show(String message) {
        CommonToast.show(message);
    }

    public static void show(int resId) {
        CommonToast.show(resId);
    }
}
