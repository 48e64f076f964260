/*
 * Hides the fragment's title bar when the page asks; the parameters are ignored.
 */
package vchat.common.webevent;

import vchat.common.web.event.Event;

public class HideTopBarEvent extends Event {
    @Override
    public String handle(String params) {
        fragment.hideTitleBar();
        return null;
    }
}
