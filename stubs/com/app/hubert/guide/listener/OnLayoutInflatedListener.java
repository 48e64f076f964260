// Stand-in for NewbieGuide (com.app.hubert.guide, not served): OnLayoutInflatedListener.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/** Told when a guide page's layout has been inflated, to bind its views. */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
