/*
 * Carries a DisplayMessage together with a contact or group target for forwarding; nothing here
 * enforces that only one target is set.
 */
package vchat.common.entity;

import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.model.GroupChatInfo;

public class TransmiteBean {
    /**
     * Package-private, unlike the two public target fields, so outside this package it is reached
     * only through its getter and setter.
     */
    DisplayMessage displayMessage;
    public UserBase contactBean;
    public GroupChatInfo group;
    public DisplayMessage getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(DisplayMessage displayMessage) {
        this.displayMessage = displayMessage;
    }

    public UserBase getContactBean() {
        return contactBean;
    }

    public GroupChatInfo getGroup() {
        return group;
    }

    public void setGroup(GroupChatInfo group) {
        this.group = group;
    }

    public void setContactBean(UserBase contactBean) {
        this.contactBean = contactBean;
    }
}
