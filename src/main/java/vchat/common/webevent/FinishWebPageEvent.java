/*
 * Closes the activity hosting the web page if the fragment is still attached to one, and otherwise
 * does nothing.
 */
package vchat.common.webevent;

import android.app.Activity;

import vchat.common.web.event.Event;

public class FinishWebPageEvent extends Event {

    @Override
    public String handle(String params) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }

        return null;
    }
}
