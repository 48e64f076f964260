package com.kevin.core.delegates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Base fragment that builds its root view from getLayout(), binds ButterKnife to it and wraps it
 * for swipe-back.
 */
public abstract class BaseDelegate extends SwipeBackFragment {

    /**
     * butterknife的解绑
     */
    private Unbinder unbinder = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // An Integer is taken as a layout id; any other value is cast to View, so it must be a
        // View or null.
        if (getLayout() instanceof Integer) {
            view = inflater.inflate((int) getLayout(), container, false);
        }else {
            view = (View) getLayout();
        }
        // A null view skips binding and initView, so unbinder stays null.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
            initView(savedInstanceState, view);
        }
        // The view goes through attachToSwipeBack even when it is null.
        return attachToSwipeBack(view);
    }




    /**
     * 获取布局，可以是布局id或View
     */
    public abstract Object getLayout();

    /**
     * 初始化View
     */
    public abstract void initView(@Nullable Bundle savedInstanceState, View rootViewLay);

    /**
     * Unbinding happens in onDestroy, not onDestroyView; a delegate whose view is recreated binds
     * again and the earlier Unbinder is replaced without being unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
