/*
 * Shows a given view sized to the soft keyboard while the keyboard is open and hides it after it
 * closes. attach registers a global-layout listener on the activity's content root; the first
 * layout records the root's height, and each layout whose visible height has changed compares the
 * visible frame with the root view's height, treating a gap over a quarter of it as an open
 * keyboard. The target height is computed once, on the first detected opening, and reused; hiding
 * is posted with a short delay and cancelled if the keyboard opens again first.
 */
package vchat.faceme.message.utily;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;

public class SoftHideKeyBoardUtil {

    /**
     * Content root height from the first layout, taken as the height without a keyboard.
     */
    private int initialHeight;
    private boolean firstLayout = true;
    /**
     * 软键盘根view(整个页面的根布局，因为我们需要底部贴着软键盘的view的高度，所以开始要记录整个页面的高度，如果开始就记录了贴着软键盘的view的高度，那么永远都为设置前的高度)
     */
    private View contentView;
    /**
     * 贴着软键盘的view
     */
    private View targetView;
    /**
     * Starts at 0, so the first layout is always processed; layouts that leave the visible height
     * unchanged are skipped.
     */
    private int lastVisibleHeight;
    /**
     * targetView调整后的高度(获取键盘高度只需要执行一次)
     */
    private int adjustedHeight = -1;
    private Runnable pendingHide;

    /**
     * 构造函数
     *
     * @param activity   上下文环境
     * @param targetView 需要被键盘弹出之后需要调整高度的View
     */
    private SoftHideKeyBoardUtil(Activity activity, View targetView) {
        // Assumes the content frame already has a child view.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            /**获取屏幕幕布的高度，因为有些手机带有返回键的布局所以屏幕的高度不完整*/
                            initialHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        updateKeyboardState();

                    }
                });
        this.targetView = targetView;
    }

    /**
     * activity中调用这个方法，第一个参数为Activity，
     * 第二个参数为targetView，键盘弹出后显示并调整其高度，键盘收起后隐藏
     *
     * @param activity   上下文环境
     * @param targetView 需要被键盘弹出之后需要调整高度的View
     */
    public static void attach(Activity activity, View targetView) {
        // The instance is not returned; the layout listener registered by the constructor keeps it
        // reachable.
        new SoftHideKeyBoardUtil(activity, targetView);
    }

    /**
     * 获取界面可用高度
     */
    private int getVisibleHeight() {
        // The visible frame excludes the area covered by the keyboard.
        Rect r = new Rect();
        /**获取当前界面可视部分*/
        contentView.getWindowVisibleDisplayFrame(r);
        /**返回当前界面可视部分的高度*/
        return r.bottom - r.top;
    }

    private void updateKeyboardState() {

        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            /**根view的高度*/
            int displayHeight = contentView.getRootView().getHeight();
            /**获得屏幕高度和内容高度的差值*/
            int heightDifferent = displayHeight - visibleHeight;
            /**差值大于屏幕高度的1/4，说明键盘弹出啦*/
            if (heightDifferent > (displayHeight / 4)) {
                if (adjustedHeight == -1) {
                    // Example on API 19 and later: initial 1900, visible 1200 and status bar 60
                    // give 640 px.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        adjustedHeight = initialHeight - visibleHeight - BarUtils.getStatusBarHeight();
                    else
                        /**获取贴着软键盘的view的高度*/
                        adjustedHeight = initialHeight - visibleHeight;
                    // Set only on the first opening; later openings reuse this height even if the
                    // keyboard size differs.
                    targetView.getLayoutParams().height = adjustedHeight;
                }
                // Cancels a hide still pending from a recent close, so a quick reopen keeps the
                // view visible.
                targetView.removeCallbacks(pendingHide);
                targetView.setVisibility(View.VISIBLE);

            } else {
                // Hiding is delayed 50ms. A quick reopen cancels this pending GONE before
                // setting VISIBLE.
                pendingHide = new Runnable() {
                    @Override
                    public void run() {
                        targetView.setVisibility(View.GONE);

                    }
                };
                targetView.postDelayed(pendingHide, 50);
            }
            // Recorded only after a change, which is what lets unchanged layouts be skipped.
            lastVisibleHeight = visibleHeight;
        }
    }

}
