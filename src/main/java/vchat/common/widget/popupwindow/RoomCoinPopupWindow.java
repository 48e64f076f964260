/*
 * A tip popup placed just above the anchor, from its on-screen position, that closes itself after
 * 3 seconds. Its content is measured unconstrained in the constructor to get its natural size.
 */
package vchat.common.widget.popupwindow;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class RoomCoinPopupWindow extends PopupWindow {

    private int contentWidth;
    private int contentHeight;

    public RoomCoinPopupWindow(View contentView, int width, int height) {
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
        // The popup's bottom meets the anchor's top. For example, an anchor at (300, 800) with
        // content 270 by 60 gives x = 300 - 100 = 200 and y = 740.
        showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (location[0] - (contentWidth / 2.7)), location[1] - contentHeight);
        anchor.postDelayed(this::dismissTip, 3000);
    }


}
