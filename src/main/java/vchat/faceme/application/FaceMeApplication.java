package vchat.faceme.application;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.config.RestClientConfigurator;
import com.kevin.core.imageloader.FaceImage;
import com.kevin.core.imageloader.PlainImageDecoder;
import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.LogUtil;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import vchat.common.fcm.FcmManager;
import vchat.common.im.RongyunUtily;
import vchat.common.interceptor.HypechatResponseInterceptor;
import vchat.common.manager.UserManager;
import vchat.common.service.UserInfoInitService;
import vchat.common.util.ParamsUtils;
import vchat.faceme.R;
import vchat.faceme.utily.CrashHandler;

/**
 * The app: sets up the core library, the HTTP client, image loading and routing.
 */
public class FaceMeApplication extends Application {

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchTimeKeeper.getInstance().start();
        KlCore.init(this);
        CrashHandler.install(this);
        RestClientConfigurator.getInstance()
                .setApplicationContext(this)
                .setApiHost(getString(R.string.api_host))
                .setEncrypt(new ParamsUtils())
                .addInterceptor(new HypechatResponseInterceptor())
                .markConfigReady();
        // Fresco on Java memory, with its native code off: this host has no native libraries;
        // images decode into new bitmaps (PlainImageDecoder).
        FaceImage.initImageLoader(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(new PlainImageDecoder())
                .experiment().setNativeCodeDisabled(true)
                .build());
        initRouter();
        RongyunUtily.getInstance().init(this);
        if (UserManager.getInstance().isLoggedIn()) {
            refreshUserInfo();
        }
        FcmManager.getInstance().fetchToken();
        FileDownloader.setup(this);
    }

    /**
     * The user's profile is read again from the server at each start; a process started in the
     * background may not start services, and then the launch's own refresh stands.
     */
    private void refreshUserInfo() {
        try {
            startService(new Intent(this, UserInfoInitService.class));
        } catch (IllegalStateException e) {
            LogUtil.warn("dev_launch", "user info refresh: " + e.getMessage());
        }
    }

    private void initRouter() {
        if (BuildTypeUtil.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        registerRouteTables();
        ARouter.init(this);
    }

    /**
     * Hands ARouter the route tables arouter-compiler made, as its build plugin does on a device
     * build; this host has no dex for ARouter to scan.
     */
    private void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            Enumeration<URL> dirs = getClassLoader().getResources(ROUTES_PACKAGE.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                String[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
                for (String file : files == null ? new String[0] : files) {
                    if (file.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) {
                        register.invoke(null, ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("dev_launch", "route tables", e);
        }
    }

    @Override
    public void onTerminate() {
        ARouter.getInstance().destroy();
        super.onTerminate();
    }
}
