/*
 * A tip popup placed from the anchor's on-screen position that closes itself 3 seconds after
 * showing. The constructor measures the content with unspecified specs so its natural size is
 * known before showing.
 */
package vchat.common.widget.popupwindow;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class NightTipsPopupWindow extends PopupWindow {

    private int contentWidth;
    private int contentHeight;

    public NightTipsPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    private void dismissTip() {
        dismiss();
    }

    public void showTip(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor at (200, 500) with content 160 by 90 gives (120, 530): half the
        // width to the left and a third of the height down.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - contentWidth / 2, location[1] + (contentHeight / 3));
        anchor.postDelayed(this::dismissTip, 3000);
    }
}
