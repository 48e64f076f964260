/*
 * Carries one int count, set in the constructor, with no setter.
 */
package vchat.common.event;

/**
 * 匹配次数变化
 */

public class MatchCountChangeEvent {
    private int count;

    public MatchCountChangeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
