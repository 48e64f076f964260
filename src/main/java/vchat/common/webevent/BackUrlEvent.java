/*
 * Stores the raw parameter string as the fragment's back URL and returns null.
 */
package vchat.common.webevent;

import vchat.common.web.event.Event;

public class BackUrlEvent extends Event {
    @Override
    public String handle(String params) {
        fragment.setBackUrl(params);
        return null;
    }
}
