/*
 * Public-field carrier of a send target: contact, id, phone and type.
 */
package vchat.common.im.bean;

import vchat.common.greendao.user.UserBase;

public class SendMessageBean {
    public UserBase receiveContact;
    public String targetId;
    public String phoneNumber;
    public int type;
}
