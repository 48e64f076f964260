/*
 * Base type for a float window that callers can show or hide.
 */
package vchat.common.floatwindow;

public abstract class IFloatWindow {

    /**
     * 显示
     */
    public abstract void show();

    /**
     * 隐藏
     */
    public abstract void hide();
}
