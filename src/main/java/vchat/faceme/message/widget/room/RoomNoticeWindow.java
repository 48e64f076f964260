/*
 * A popup that shows one piece of text in white 12dp type, at most 170dp wide with 10dp padding on
 * every side, over the room notice background. It is touchable and focusable, and with outside
 * touches enabled it closes when the user touches outside it. The caller passes the text in and
 * then shows the window.
 */
package vchat.faceme.message.widget.room;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kevin.core.utils.DensityUtil;

import vchat.faceme.message.R;

public class RoomNoticeWindow extends PopupWindow {

    public RoomNoticeWindow(@NonNull Context context, String text) {
        super(context, null, 0, R.style.CommonBottomDialogTheme);
        TextView mPop = new TextView(context);
        mPop.setTextColor(Color.WHITE);
        // Text longer than 170dp wraps onto more lines instead of widening the popup.
        mPop.setMaxWidth(DensityUtil.dp2px(context, 170));
        int padding = DensityUtil.dp2px(context, 10);
        mPop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mPop.setPadding(padding,
                padding,
                padding,
                padding);
        mPop.setText(text);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.room_notice_bg));
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        int w = DensityUtil.dp2px(context, 40);
        int h = DensityUtil.dp2px(context, 16);
        int xOffset = DensityUtil.dp2px(context, 1);
        int yOffset = DensityUtil.dp2px(context, 109);

        setContentView(mPop);
    }

}
