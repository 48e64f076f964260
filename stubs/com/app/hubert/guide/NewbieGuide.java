// Stand-in for NewbieGuide (com.app.hubert.guide, not served): NewbieGuide.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/** Starts building a guide shown over an activity. */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
