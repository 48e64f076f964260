/*
 * The top-level record that LogImpl serializes with Gson for each event, wrapping the LogInfo that
 * holds it.
 */
package vchat.common.log.bean;

public class LogContent {
    LogInfo info;

    public LogInfo getInfo() {
        return info;
    }

    public void setInfo(LogInfo info) {
        this.info = info;
    }

    public void setAppInfo(AppInfo appInfo) {
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
    }

    public void setUserInfo(UserInfo userInfo) {
    }
}
