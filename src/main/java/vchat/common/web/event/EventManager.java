package vchat.common.web.event;

import com.kevin.core.utils.LogUtil;

/**
 * Gives a new handler for each bridge call by its EventType name. Handlers are found by class
 * name, so one whose class is not in the build answers null and the call is dropped.
 */
public class EventManager {
    private static final String HANDLER_PACKAGE = "vchat.common.webevent.";

    private static final class Holder {
        private static final EventManager instance = new EventManager();
    }

    public static EventManager getInstance() {
        return Holder.instance;
    }

    public Event getEvent(String name) {
        try {
            EventType type = EventType.valueOf(name);
            return (Event) Class.forName(HANDLER_PACKAGE + type.handler).newInstance();
        } catch (Exception e) {
            LogUtil.error("app_web", "no handler for " + name, e);
            return null;
        }
    }
}
