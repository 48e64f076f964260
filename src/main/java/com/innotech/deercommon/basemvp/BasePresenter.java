/*
 * Keeps a reference to one view while it is attached, and derives a context and an activity from
 * whatever kind of view that is. After detachView, isViewAttached is false and getContext and
 * getActivity return null, so asynchronous callbacks should check first.
 */
package com.innotech.deercommon.basemvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Holds the view between attachView and detachView; callbacks that arrive later find it null.
 */
public class BasePresenter<V extends IBaseView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * The context of the attached view, or null once detached.
     */
    public Context getContext() {
        // The checks run in order: Context, Fragment, View, Dialog. An activity view returns
        // itself, and any other kind of view gives null.
        Object v = view;
        if (v instanceof Context) {
            return (Context) v;
        } else if (v instanceof Fragment) {
            return ((Fragment) v).getContext();
        } else if (v instanceof View) {
            return ((View) v).getContext();
        } else if (v instanceof Dialog) {
            return ((Dialog) v).getContext();
        }
        return null;
    }

    public Activity getActivity() {
        Context context = getContext();
        // ContextWrappers are unwrapped until an Activity turns up, e.g. a theme wrapper around an
        // activity yields that activity. An application context stops the loop without an Activity
        // and gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
