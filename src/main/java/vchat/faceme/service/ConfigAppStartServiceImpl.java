package vchat.faceme.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.analytics.Analytics;
import vchat.common.provider.IConfigService;

@Route(path = "/app/configappstartservice")
public class ConfigAppStartServiceImpl implements IConfigService {

    @Override
    public void init(Context context) {

    }

    /**
     * From API 26 a background start must use startForegroundService. Any start failure is only
     * reported.
     */
    @Override
    public void initialize(Context context) {
        try {
            // That service never calls startForeground, so the system may stop it once its
            // deadline passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, ConfigAppStartService.class));
            } else {
                context.startService(new Intent(context, ConfigAppStartService.class));
            }
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
    }
}
