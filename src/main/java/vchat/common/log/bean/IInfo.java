/*
 * Supplies the user, device and app details added to log records.
 */
package vchat.common.log.bean;

public interface IInfo {
    UserInfo getUserInfo();

    DeviceInfo getDeviceInfo();

    AppInfo getAppInfo();
}
