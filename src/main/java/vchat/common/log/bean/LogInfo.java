/*
 * Pairs one logged event, typed as Object, with the formatted time string that LogImpl sets before
 * serializing.
 */
package vchat.common.log.bean;

public class LogInfo {
    private String time;
    private Object event;

    public Object getEvent() {
        return event;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String t) {
        time = t;
    }

    public void setEvent(Object obj) {
        event = obj;
    }

    public void setStatus(String s) {

    }
}
