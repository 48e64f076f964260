package vchat.common.manager;

import android.graphics.Typeface;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.GsonUtil;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.ShareInfo;

/**
 * Holds the remote configuration the app got last, kept on the device so a new start has it before
 * the next answer; an empty one before the first.
 */
public class ConfigManager {

    private static final String PREFS = "config";
    private static final String KEY_CONFIG = "config_info";
    private static final String FONT = "Roboto-BlackItalic.ttf";

    private static volatile ConfigManager instance;

    private volatile ConfigInfo configInfo;
    private Typeface typeface;

    private ConfigManager() {
        ConfigInfo saved = GsonUtil.fromJson(SPUtils.getInstance(PREFS).getString(KEY_CONFIG), ConfigInfo.class);
        configInfo = saved != null ? saved : new ConfigInfo();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        if (configInfo == null) {
            return;
        }
        this.configInfo = configInfo;
        SPUtils.getInstance(PREFS).put(KEY_CONFIG, GsonUtil.toJson(configInfo));
    }

    public ShareInfo getShareInfo() {
        return configInfo.share;
    }

    /**
     * The display font of the game and room titles.
     */
    public synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(KlCore.getAppContext().getAssets(), FONT);
        }
        return typeface;
    }
}
