/*
 * A centered, vertical action button made of an icon above a title, set up from XML attributes or
 * from setters. initView inflates the layout and finds its three views before any attribute is
 * applied, so the setters have views to act on. The disabled state only dims the title and icon to
 * 48% opacity. setGravity and setOrientation throw for anything but CENTER and VERTICAL, the
 * values this layout fixes.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import vchat.contacts.R;

public class ContactDetailActionView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private View iconLayout;
    /**
     * Starts true, so updateAlpha in initView gives full opacity, and a true value read from XML
     * changes nothing.
     */
    private boolean enabled = true;

    public ContactDetailActionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactDetailActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.ContactDetailActionView,
                    0,
                    0);
            setTitle(array.getString(R.styleable.ContactDetailActionView_title));
            setIconDrawable(array.getDrawable(R.styleable.ContactDetailActionView_icon));
            setIconLayoutDrawable(array.getDrawable(R.styleable.ContactDetailActionView_icon_bg));
            // A missing attribute counts as enabled.
            setActionEnable(array.getBoolean(R.styleable.ContactDetailActionView_action_enable, true));

            array.recycle();
        }


    }

    private void initView() {
        // Both calls go through the overrides below, which accept exactly these values.
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.contacts_detail_action_view, this);
        titleView = findViewById(R.id.action_view_title);
        iconView = findViewById(R.id.action_view_icon);
        iconLayout = findViewById(R.id.action_view_icon_layout);
        updateAlpha();
    }

    private void updateAlpha() {
        if (enabled) {
            titleView.setAlpha(1.0f);
            iconView.setAlpha(1.0f);
        } else {
            titleView.setAlpha(0.48f);
            iconView.setAlpha(0.48f);
        }
    }

    public void setActionEnable(boolean enable) {
        // Only a real change of state touches the alpha values.
        if (this.enabled != enable) {
            this.enabled = enable;
            updateAlpha();
        }
    }

    @Override
    public void setGravity(int gravity) {
        if (gravity == Gravity.CENTER) {
            super.setGravity(gravity);
        } else {
            // Any other gravity throws, whether it comes from code or from the framework.
            throw new UnsupportedOperationException("不支持");
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation == VERTICAL) {
            super.setOrientation(orientation);
        } else {
            // Horizontal orientation is rejected the same way.
            throw new UnsupportedOperationException("不支持");
        }
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconLayoutDrawable(Drawable drawable) {
        iconLayout.setBackground(drawable);
    }


}
