/*
 * Router-registered config provider. initialize starts ConfigInitService and reports, rather than
 * throws, any start failure; init does nothing.
 */
package vchat.faceme.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.analytics.Analytics;
import vchat.common.provider.IConfigService;

@Route(path = "/app/configservice")
public class ConfigServiceImpl implements IConfigService {


    @Override
    public void init(Context context) {

    }

    @Override
    public void initialize(Context context) {
        try {
            context.startService(new Intent(context, ConfigInitService.class));
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
    }
}
