/*
 * Holds one member row of a group chat: memberId, groupId, userId, nickname, join time and ten
 * spare String columns. The five-argument constructor chains to the full one with every extra
 * null, and the no-argument constructor leaves everything at its default. No accessor checks or
 * converts its value.
 */
package vchat.common.greendao.groupchat;

public class GroupChatMemberDB2 {

    private String extra1 = null;
    private String extra10 = null;
    private String extra2 = null;
    private String extra3 = null;
    private String extra4 = null;
    private String extra5 = null;
    private String extra6 = null;
    private String extra7 = null;
    private String extra8 = null;
    private String extra9 = null;
    private long groupId;
    private long joinTime;
    private String nickname;
    /**
     * The only boxed field and the only public one: it can be null (after the no-argument
     * constructor or a null argument) and can be written directly, bypassing setMemberId; unboxing
     * a null getMemberId result to long throws NullPointerException.
     */
    public Long memberId;
    /**
     * groupId, joinTime and userId are primitives and read 0 until set.
     */
    private long userId;


    /**
     * Accepts null, which leaves memberId unset.
     */
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getExtra1() {
        return this.extra1;
    }

    public String getExtra10() {
        return this.extra10;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public String getExtra4() {
        return this.extra4;
    }

    public String getExtra5() {
        return this.extra5;
    }

    public String getExtra6() {
        return this.extra6;
    }

    public String getExtra7() {
        return this.extra7;
    }

    public String getExtra8() {
        return this.extra8;
    }

    public String getExtra9() {
        return this.extra9;
    }

    public long getUserId() {
        return this.userId;
    }

    public Long getMemberId() {
        return this.memberId;
    }

    public long getJoinTime() {
        return this.joinTime;
    }

    public String getNickname() {
        return this.nickname;
    }

    public long getGroupId() {
        return this.groupId;
    }
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
    /**
     * Setters store the given value, null included, with no check.
     */
    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }
    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }
    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }
    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }
    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }
    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * groupId and userId are adjacent long parameters, so passing them in the wrong order compiles
     * and stores a swapped membership.
     */
    public GroupChatMemberDB2(Long memberId,long groupId,long userId,String nickname,long joinTime,String extra1,String extra2,String extra3,String extra4,String extra5,String extra6,String extra7,String extra8,String extra9,String extra10) {
        this.memberId = memberId;
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
        this.joinTime = joinTime;

        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
        this.extra5 = extra5;
        this.extra6 = extra6;
        this.extra7 = extra7;
        this.extra8 = extra8;
        this.extra9 = extra9;
        this.extra10 = extra10;
    }

    public GroupChatMemberDB2(Long memberId,long groupId,long userId,String nickname,long joinTime) {
        // Ten nulls fill extra1 through extra10 in order, matching the full constructor's
        // parameter list.
        this(memberId,groupId,userId,nickname,joinTime,null,null,null,null,null,null,null,null,null,null);
    }

    /**
     * memberId comes out null, every long 0 and every String null.
     */
    public GroupChatMemberDB2() {
        super();
    }

}
