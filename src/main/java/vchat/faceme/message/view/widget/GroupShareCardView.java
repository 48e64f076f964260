/*
 * Shows a shared-card item (icon, title, description and footer) inflated from a layout. bind
 * fills the views and builds a new rounded-rectangle background for each call. Corners are chosen
 * with a bitmask: each flagged corner gets a 20dp radius and the rest get 6dp. When the bean's in
 * flag is true, the card gets a white fill with a gray stroke and dark text; otherwise it gets a
 * solid colored fill, white text and a translucent divider.
 */
package vchat.faceme.message.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DensityUtil;

import java.util.Arrays;

import vchat.common.greendao.im.ImCardInfoBean;
import vchat.faceme.message.R;

public class GroupShareCardView extends FrameLayout {
    /**
     * The corner flags are single bits, combined with |. For example, CORNER_TOP_LEFT |
     * CORNER_BOTTOM_RIGHT is 0x9.
     */
    public static int CORNER_TOP_LEFT = 0x1;
    public static int CORNER_TOP_RIGHT = 0x2;
    public static int CORNER_BOTTOM_LEFT = 0x4;
    public static int CORNER_BOTTOM_RIGHT = 0x8;
    /**
     * These sizes are computed once, when the class initializes, from the application context, so
     * that context must be available before the class is first used.
     */
    private static final int STROKE_WIDTH = DensityUtil.dp2px(KlCore.getAppContext(), 1);

    private static final int CORNER_RADIUS = DensityUtil.dp2px(KlCore.getAppContext(), 6);
    private static final int LARGE_CORNER_RADIUS = DensityUtil.dp2px(KlCore.getAppContext(), 20);
    private FaceImageView iconView;
    private TextView nameView;
    private TextView desView;
    private TextView footView;
    private ImageView lineView;

    public GroupShareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.group_share_card_layout, this);
        iconView = findViewById(R.id.group_card_icon);
        nameView = findViewById(R.id.group_card_name);
        desView = findViewById(R.id.group_card_des);
        footView = findViewById(R.id.group_card_foot);
        lineView = findViewById(R.id.group_card_line);
        // The footer and description are dimmed to 80% opacity.
        footView.setAlpha(0.8f);
        desView.setAlpha(0.8f);
    }

    /**
     * Fills GradientDrawable's eight-value radius array, which holds x and y pairs for top-left,
     * top-right, bottom-right and bottom-left in that order. Every value starts at the small
     * radius, and both values of each flagged corner are then overwritten. For example, corners
     * 0x3 gives 20, 20, 20, 20, 6, 6, 6, 6 in dp.
     */
    private void fillCornerRadii(int corners, float[] cornerRadii) {
        Arrays.fill(cornerRadii, CORNER_RADIUS);

        if ((corners & CORNER_TOP_LEFT) != 0) {
            // top left
            cornerRadii[0] = LARGE_CORNER_RADIUS;
            cornerRadii[1] = LARGE_CORNER_RADIUS;
        }

        if ((corners & CORNER_TOP_RIGHT) != 0) {
            // top right
            cornerRadii[2] = LARGE_CORNER_RADIUS;
            cornerRadii[3] = LARGE_CORNER_RADIUS;
        }

        if ((corners & CORNER_BOTTOM_RIGHT) != 0) {
            // bottom right
            cornerRadii[4] = LARGE_CORNER_RADIUS;
            cornerRadii[5] = LARGE_CORNER_RADIUS;
        }

        if ((corners & CORNER_BOTTOM_LEFT) != 0) {
            // bottom left
            cornerRadii[6] = LARGE_CORNER_RADIUS;
            cornerRadii[7] = LARGE_CORNER_RADIUS;
        }
    }

    /**
     * A fresh drawable is built on every call, and both branches set every text and divider color.
     * A reused view therefore keeps no stroke or color from an earlier bind.
     */
    public void bind(ImCardInfoBean imCardInfoBean, int corner) {
        iconView.loadImage(imCardInfoBean.avatar);
        nameView.setText(imCardInfoBean.title);
        footView.setText(imCardInfoBean.footer);
        desView.setText(imCardInfoBean.content);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float[] radii = new float[8];
        fillCornerRadii(corner, radii);
        drawable.setCornerRadii(radii);
        // Only this branch adds a 1dp stroke. The other branch relies on the fill alone.
        if (imCardInfoBean.in) {
            drawable.setStroke(STROKE_WIDTH, 0xffe0e0e0);
            drawable.setColor(0xffffffff);
            nameView.setTextColor(0xff333333);
            footView.setTextColor(0xff999999);
            desView.setTextColor(0xff999999);
            lineView.setBackgroundColor(0xffe0e0e0);
        } else {
            drawable.setColor(0xfffab619);
            nameView.setTextColor(0xffffffff);
            desView.setTextColor(0xffffffff);
            footView.setTextColor(0xffffffff);
            lineView.setBackgroundColor(0x52ffffff);
        }

        setBackgroundDrawable(drawable);
    }
}
