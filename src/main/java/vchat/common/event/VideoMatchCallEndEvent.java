/*
 * Carries a MatchInfo, null by default, and an ended flag, false by default, each exposed through
 * a getter and setter.
 */
package vchat.common.event;

import vchat.common.entity.matchvideo.MatchInfo;

public class VideoMatchCallEndEvent {
    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }




    MatchInfo matchInfo;

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    boolean ended=false;
}
