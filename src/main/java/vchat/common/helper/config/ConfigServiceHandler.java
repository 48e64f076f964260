package vchat.common.helper.config;

import android.content.Context;

import vchat.common.provider.ProviderFactory;

public class ConfigServiceHandler {

    /**
     * Starts both config services: the app-start config and the full config with the media and
     * camera settings.
     */
    public static void requestConfig(Context context) {
        initPrimaryConfig(context);
        initSecondaryConfig(context);
    }

    /**
     * Both initializers delegate to services from ProviderFactory; the primary one uses the
     * app-start config service.
     */
    public static void initPrimaryConfig(Context context) {
        ProviderFactory.getInstance().getConfigAppStartService().initialize(context);
    }

    public static void initSecondaryConfig(Context context) {
        ProviderFactory.getInstance().getConfigService().initialize(context);
    }

}
