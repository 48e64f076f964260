/*
 * Holds user details that an IInfo provides for log records.
 */
package vchat.common.log.bean;

public class UserInfo {
}
