/*
 * A dropdown popup under an anchor that dims the host activity window while it is open. show makes
 * each direct child of the content view report its index to the listener and then dismiss. It
 * enables outside touches and focus, shows the popup, and dims the window to 0.48 alpha; the
 * dismiss listener puts alpha back to 1. The content view must be a ViewGroup whose context is an
 * Activity, because both are cast.
 */
package vchat.common.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

public class AlphaPopupWindow extends PopupWindow {

    private int xOffset;
    private int yOffset;
    /**
     * The constructor always replaces this default with its gravity argument.
     */
    private int gravity = Gravity.BOTTOM;

    public interface ClickListener {
        void onItemClick(int position);
    }

    public AlphaPopupWindow(View contentView, int width, int height, int xOffset, int yOffset, int gravity) {
        super(contentView, width, height);

        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.gravity = gravity;
    }


    /**
     * The listener may be null; the popup dismisses either way, which runs restoreAlpha.
     */
    private void handleItemClick(ClickListener clickListener, final int position, final View v) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }

        dismiss();
    }

    private void restoreAlpha() {
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) getContentView().getContext()).getWindow()
                .getAttributes();
        params.alpha = alpha;
        ((Activity) getContentView().getContext()).getWindow().setAttributes(params);
    }

    public AlphaPopupWindow show(View anchor, ClickListener clickListener) {

        anchor.setPressed(true);

        ViewGroup contentView = (ViewGroup) getContentView();

        // The child index is the reported position; for example, a tap on the third child reports
        // 2.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            final int position = i;
            contentView.getChildAt(i).setOnClickListener(v -> handleItemClick(clickListener, position, v));
        }

        setOnDismissListener(this::restoreAlpha);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PopupWindowCompat.showAsDropDown(this, anchor, xOffset, yOffset, gravity);

        // Runs after showing; the dismiss listener set above undoes it.
        setWindowAlpha(0.48f);
        return this;
    }

}
