package vchat.common.helper.config;

import android.content.Context;

import vchat.common.provider.ProviderFactory;

public class ConfigServiceHandler {

    /**
     * Both initializers delegate to services from ProviderFactory; the primary one uses the
     * app-start config service.
     */
    public static void initPrimaryConfig(Context context) {
        ProviderFactory.getInstance().getConfigAppStartService().init(context);
    }

    public static void initSecondaryConfig(Context context) {
        ProviderFactory.getInstance().getConfigService().init(context);
    }

}
