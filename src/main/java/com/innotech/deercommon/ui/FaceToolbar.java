/*
 * A title bar view that inflates a fixed layout into itself and exposes its parts. Getters return
 * the child views by id, and setters fill in text or images and make those parts visible. Nothing
 * is cached, so each call looks the view up again, and callers may style the returned views
 * directly.
 */
package com.innotech.deercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.innotech.deercommon.R;

/**
 * The app's title bar: a back image and left text, a centred title, and on the right a text or
 * up to two images (the first with a red dot).
 */
public class FaceToolbar extends RelativeLayout {

    public FaceToolbar(Context context) {
        this(context, null);
    }

    public FaceToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.deer_face_toolbar, this);
    }

    public ViewGroup getRootLayout() {
        return findViewById(R.id.deer_toolbar_root);
    }

    public ImageView getLeftImage() {
        return findViewById(R.id.deer_toolbar_left_image);
    }

    public TextView getLeftTitle() {
        return findViewById(R.id.deer_toolbar_left_title);
    }

    public ViewGroup getRightLayout() {
        return findViewById(R.id.deer_toolbar_right_layout);
    }

    public ImageView getRightImage1() {
        return findViewById(R.id.deer_toolbar_right_image1);
    }

    public ImageView getRightImage2() {
        return findViewById(R.id.deer_toolbar_right_image2);
    }

    public ImageView getRightDotImage() {
        return findViewById(R.id.deer_toolbar_right_dot);
    }

    public TextView getRightText() {
        return findViewById(R.id.deer_toolbar_right_text);
    }

    /**
     * The title view has no getter; its text and colour are set only through these two methods.
     */
    public void setTitleText(CharSequence title) {
        TextView titleView = findViewById(R.id.deer_toolbar_title);
        titleView.setText(title);
    }

    /**
     * This takes a colour resource id, which is resolved through the context, not a colour value;
     * passing an ARGB int here fails the resource lookup.
     */
    public void setTitleColor(int colorRes) {
        TextView titleView = findViewById(R.id.deer_toolbar_title);
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Setting text also shows the left title, so a title the layout hides appears as soon as it
     * gets text.
     */
    public void setLeftText(CharSequence text) {
        getLeftTitle().setText(text);
        getLeftTitle().setVisibility(VISIBLE);
    }

    public void setLeftImage(int resId) {
        getLeftImage().setImageResource(resId);
        getLeftImage().setVisibility(VISIBLE);
    }

    public void setRightImage1(int resId) {
        // The right layout is shown before the image. Only the first right image is wired here;
        // the second image and the dot are reached through their getters.
        getRightLayout().setVisibility(VISIBLE);
        getRightImage1().setVisibility(VISIBLE);
        getRightImage1().setImageResource(resId);
    }

    /**
     * The back image and the left text both take the click.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        getLeftImage().setOnClickListener(listener);
        getLeftTitle().setOnClickListener(listener);
    }

    /**
     * One listener serves both the right layout and the right text, so a handler can tell which
     * was tapped only by the view it receives.
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        getRightLayout().setOnClickListener(listener);
        getRightText().setOnClickListener(listener);
    }
}
