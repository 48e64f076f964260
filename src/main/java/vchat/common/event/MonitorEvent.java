/*
 * Holds a long monitor time, zero until it is set through the setter.
 */
package vchat.common.event;

public class MonitorEvent {
    public long getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(long monitorTime) {
        this.monitorTime = monitorTime;
    }

    long monitorTime;
}
