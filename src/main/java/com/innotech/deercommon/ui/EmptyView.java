/*
 * A vertical placeholder view that inflates its own layout into itself and lets callers swap the
 * picture and the hint text.
 */
package com.innotech.deercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.innotech.deercommon.R;

/**
 * What a list shows when it has nothing: an image above a hint.
 */
public class EmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView hintView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated with this view as parent, so its children join this view. The two
        // lookups below need the layout to hold both ids, or the fields are null and the setters
        // throw.
        LayoutInflater.from(context).inflate(R.layout.deer_empty_view, this);
        imageView = findViewById(R.id.deer_empty_image);
        hintView = findViewById(R.id.deer_empty_hint);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHintText(CharSequence text) {
        hintView.setText(text);
    }
}
