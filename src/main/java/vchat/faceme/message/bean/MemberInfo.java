/*
 * Serializable member record with id, nickname, avatar URL and level; the int constructor sets
 * only the level.
 */
package vchat.faceme.message.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    public long userId;
    public String nickname;
    public String avatarUrl;
    public int memberLevel;

    public MemberInfo() {
    }

    public MemberInfo(int memberLevel) {
        this.memberLevel = memberLevel;
    }
}
