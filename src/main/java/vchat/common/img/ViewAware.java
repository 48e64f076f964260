/*
 * Holds a view weakly and applies drawables to it only on the main thread. Subclasses decide how
 * the drawable is set through applyDrawableToView.
 */
package vchat.common.img;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware {
    protected Reference<View> viewRef;

    public ViewAware(View view) {
        this(view, true);
    }

    public ViewAware(View view, boolean checkActualViewSize) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        // The weak reference lets the view be garbage-collected while this object is still held.
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns false when called off the main thread or after the view has been collected, so
     * callers can tell the drawable was not shown.
     */
    public boolean setDrawable(Drawable drawable) {

        if (Looper.getMainLooper() == Looper.myLooper()){
            View view = this.viewRef.get();
            if (view != null) {
                this.applyDrawableToView(drawable, view);
                return true;
            }
        } else {
            Log.w("ViewAware", "need main thread...");
        }

        return false;
    }

    protected abstract void applyDrawableToView(Drawable drawable, View view);
}
