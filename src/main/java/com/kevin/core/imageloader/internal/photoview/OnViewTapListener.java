package com.kevin.core.imageloader.internal.photoview;

import android.view.View;

public interface OnViewTapListener {

    /**
     * A tap on the view, at x/y in its coordinates.
     */
    void onViewTap(View view, float x, float y);
}
