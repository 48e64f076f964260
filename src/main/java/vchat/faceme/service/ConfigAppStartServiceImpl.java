/*
 * Router-registered config provider. initialize starts ConfigAppStartService; init does nothing.
 */
package vchat.faceme.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.analytics.Analytics;
import vchat.common.provider.IConfigService;

@Route(path = "/app/configappstartservice")
public class ConfigAppStartServiceImpl implements IConfigService {

    @Override
    public void init(Context context) {

    }

    /**
     * Any start failure is only reported.
     */
    @Override
    public void initialize(Context context) {
        // A start failure, such as the platform refusing a background service start, is reported
        // instead of reaching the caller.
        try {
            context.startService(new Intent(context, ConfigAppStartService.class));
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
    }
}
