/*
 * Fetches the app-start configuration on a background thread and stores it in ConfigManager. It
 * carries over the previously stored login.skipedUser value, so the fresh response does not
 * replace it. The IntentService worker thread only hands the request to RxTools and returns.
 * Request failures are dropped.
 */
package vchat.faceme.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.rxtools.RxTools;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;

@Keep
public class ConfigAppStartService extends IntentService {

    public ConfigAppStartService() {
        super(ConfigAppStartService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        RxTools.runOnNewThread(new RxTools.IRxNewThreadWithError<ConfigInfo>() {
            @Override
            public void onResult(ConfigInfo configInfo) {
                try {
                    // If this copy throws, for example because no config is stored yet, the catch
                    // block saves the new config without it.
                    configInfo.login.skipedUser = ConfigManager.getInstance().getConfigInfo().login.skipedUser;
                    ConfigManager.getInstance().setConfigInfo(configInfo);
                } catch (Exception e) {
                    ConfigManager.getInstance().setConfigInfo(configInfo);
                }
            }

            @Override
            public ConfigInfo doInBackground(Object obj) {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/commonApi/AppStart");
                builder.setParams(null);
                return builder.syncClient(ConfigInfo.class).create();
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }
}
