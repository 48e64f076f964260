package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import vchat.common.R;

/**
 * One step of a horizontal step indicator: an icon and a title with connecting lines on the left
 * and right, and the lines can be hidden at the ends of the row.
 */
public class RewardStepItemView extends FrameLayout {

    View lineLeft, lineRight;
    AppCompatImageView stepIcon;
    AppCompatTextView stepTitle;

    public RewardStepItemView(@NonNull Context context) {
        this(context, null);
    }

    public RewardStepItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RewardStepItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rewardstepitem, this);
        lineLeft = view.findViewById(R.id.line_left);
        lineRight = view.findViewById(R.id.line_right);
        stepIcon = (AppCompatImageView) view.findViewById(R.id.step_icon);
        stepTitle = (AppCompatTextView) view.findViewById(R.id.step_title);
    }

    /**
     * Set the left line visibility to invisible
     */
    public void hideLeftLine() {
        lineLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * Set the right line visibility to invisible
     */
    public void hideRightLine() {
        lineRight.setVisibility(View.INVISIBLE);
    }

    /**
     * @param resId Set the step icon image reousrce Id
     */
    public void setImageResource(@DrawableRes int resId) {
        stepIcon.setImageResource(resId);
    }

    /**
     * @param color the color value of int
     */
    public void setLineLeftColor(@ColorInt int color) {
        lineLeft.setBackgroundColor(color);
    }

    /**
     * @param color the color value of int
     */
    public void setLineRightColor(@ColorInt int color) {
        lineRight.setBackgroundColor(color);
    }

    /**
     * @param title the title text document
     */
    public void setTitle(String title) {
        stepTitle.setText(title);
    }

    /**
     * @param color the color value of int
     */
    public void setTitleColor(@ColorInt int color) {
        stepTitle.setTextColor(color);
    }
}
