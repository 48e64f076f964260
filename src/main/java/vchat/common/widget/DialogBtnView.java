/*
 * Compound button for dialogs, inflated from view_dialogbtn into this layout, with an optional
 * icon beside a text; the setters forward straight to the inner root, icon and text views.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import vchat.common.R;

public class DialogBtnView extends LinearLayout {


    AppCompatImageView iconView;
    AppCompatTextView textView;
    LinearLayout rootView;


    public DialogBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DialogBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout here, so lookups through the returned
        // view search this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialogbtn, this);
        iconView = view.findViewById(R.id.btnIcon);
        textView = view.findViewById(R.id.btnText);
        rootView = view.findViewById(R.id.btnRoot);
    }

    public void setBtnBackground(@DrawableRes int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setBtnText(CharSequence text) {
        textView.setText(text);
    }

    public void setBtnTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setBtnText(String text) {
        textView.setText(text);
    }

    public void setBtnTextSize(int size) {
        // Size is in dp, not sp, so 16 stays 16dp whatever the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setBtnIcon(@DrawableRes int resId) {
        // The icon is made visible only here; no method hides it again.
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }
}
