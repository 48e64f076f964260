/*
 * Holds one int action, zero by default, through a getter and setter.
 */
package vchat.common.event;

/**
 * @Cn 大转盘动作相关事件
 */

public class WheelGameActionEvent {

    int action = 0;

    public int getAction() {
        return action;
    }

    public void setAction(int type) {
        this.action = type;
    }
}
