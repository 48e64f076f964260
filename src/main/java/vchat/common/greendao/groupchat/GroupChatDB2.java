/*
 * Holds one group chat's stored row: numeric groupId, rongyunGroupId, name, avatar, notice,
 * creation and update times, master_user_id, an int mute value and ten spare String columns,
 * extra1 to extra10. The nine-argument constructor fills the named columns and chains to the full
 * constructor with every extra null, so all assignment happens in one place. Every field has a
 * getter and a setter, and none of them validates or converts its input.
 */
package vchat.common.greendao.groupchat;

public class GroupChatDB2 {

    /**
     * createTime, groupId, master_user_id, mute and updateTime have no initializer, so they read 0
     * unless a constructor or setter sets them.
     */
    private long createTime;
    /**
     * The explicit null matches the Java default, so the extras are null after either short
     * constructor.
     */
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
    private String name;
    private String rongyunGroupId;
    private long master_user_id;
    /**
     * Stored as a plain int; no range is enforced, so any value set here is returned as is.
     */
    private int mute;
    private String avatar;
    private long updateTime;
    private String notice;


    /**
     * Full constructor order is groupId, rongyunGroupId, name, avatar, notice, createTime,
     * updateTime, master_user_id, mute, then extra1 through extra10 in numeric order (the DAO's
     * column order). The getters list
     * extra10 right after extra1, but the constructor does not.
     */
    public GroupChatDB2(long groupId,String rongyunGroupId,String name,String avatar,String notice,long createTime,long updateTime,long master_user_id,int mute,String extra1,String extra2,String extra3,String extra4,String extra5,String extra6,String extra7,String extra8,String extra9,String extra10) {
        this.groupId = groupId;
        this.rongyunGroupId = rongyunGroupId;
        this.name = name;
        this.avatar = avatar;
        this.notice = notice;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.master_user_id = master_user_id;
        this.mute = mute;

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

    public GroupChatDB2(long groupId,String rongyunGroupId,String name,String avatar,String notice,long createTime,long updateTime,long master_user_id,int mute) {
        // Passes ten nulls for extra1 through extra10; adding a column to the full constructor
        // means adding an argument here too.
        this(groupId,rongyunGroupId,name,avatar,notice,createTime,updateTime,master_user_id,mute,null,null,null,null,null,null,null,null,null,null);
    }

    /**
     * With this constructor the numeric fields are 0 and all strings are null, including name and
     * rongyunGroupId.
     */
    public GroupChatDB2() {
        super();
    }

    /**
     * The extra setters are split: 5 to 9 sit here, while 1 to 4 and 10 are at the end of the
     * class.
     */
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
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    public void setMaster_user_id(long master_user_id) {
        this.master_user_id = master_user_id;
    }
    public void setMute(int mute) {
        this.mute = mute;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setRongyunGroupId(String rongyunGroupId) {
        this.rongyunGroupId = rongyunGroupId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    /**
     * notice is set only through the full or nine-argument constructor or setNotice; otherwise it
     * stays null.
     */
    public String getNotice() {
        return this.notice;
    }
    public long getCreateTime() {
        return this.createTime;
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

    /**
     * groupId is a primitive long, so an unset id reads as 0 rather than null.
     */
    public long getGroupId() {
        return this.groupId;
    }

    public long getMaster_user_id() {
        return this.master_user_id;
    }

    public int getMute() {
        return this.mute;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getRongyunGroupId() {
        return this.rongyunGroupId;
    }

    public String getName() {
        return this.name;
    }
    public long getUpdateTime() {
        return this.updateTime;
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
    /**
     * Each extra setter replaces the value outright, null included; there is no merge with the old
     * content.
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
}
