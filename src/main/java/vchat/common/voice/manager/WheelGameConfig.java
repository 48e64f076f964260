/*
 * Mutable holder for wheel-game settings: a timeout in milliseconds defaulting to 5000, a player
 * limit defaulting to 5, a start time, and kick, reward, member and round counts that start at 0.
 * WheelGameManager stores one through setConfig and hands it back from getConfig, and nothing here
 * validates the values.
 */
package vchat.common.voice.manager;

public class WheelGameConfig {

    long timeoutMillis = 5000;
    int kickCount;
    int rewardCount;
    int memberCount;
    long startTime;
    int playerLimit = 5;

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getKickCount() {
        return memberCount;
    }

    public int getRewardCount() {
        return roundCount;
    }

    public int getMemberCount() {
        return kickCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getPlayerLimit() {
        return playerLimit;
    }

    public int getRoundCount() {
        return rewardCount;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setKickCount(int kickCount) {
        this.memberCount = kickCount;
    }

    public void setRewardCount(int rewardCount) {
        this.roundCount = rewardCount;
    }

    public void setMemberCount(int memberCount) {
        this.kickCount = memberCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPlayerLimit(int playerLimit) {
        this.playerLimit = playerLimit;
    }

    public void setRoundCount(int roundCount) {
        this.rewardCount = roundCount;
    }

    @Override
    public String toString() {
        // Returns Object's default form, the class name and hash code, so a logged config shows no
        // field values.
        return super.toString();
    }

    int roundCount;

}
