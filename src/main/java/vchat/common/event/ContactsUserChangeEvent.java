package vchat.common.event;

/**
 * 通讯录 用户信息修改，用于刷新
 */
public class ContactsUserChangeEvent {
}
