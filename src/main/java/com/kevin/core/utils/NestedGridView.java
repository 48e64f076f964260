/*
 * GridView that asks for its full content height instead of a bounded one: onMeasure keeps the
 * width spec but replaces the height spec with AT_MOST and Integer.MAX_VALUE >> 2, the largest
 * size the 30 size bits of a MeasureSpec can hold.
 */
package com.kevin.core.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NestedGridView extends GridView {


    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

}
