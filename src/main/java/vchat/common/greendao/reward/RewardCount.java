/*
 * Pairs a reward type string with a count that starts at zero, using plain getters and setters and
 * no further logic.
 */
package vchat.common.greendao.reward;

public class RewardCount {
    private String type;
    private int count = 0;

    public RewardCount(String type, int count) {
        this.type = type;
        this.count = count;
    }

    public RewardCount() {
    }

    public int getCount() {
        return this.count;
    }

    public String getType() {
        return this.type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
