/*
 * Holds the decoded configuration as plain public fields grouped into nested holder classes, with
 * no logic of its own. Every class carries @Keep, so code shrinking leaves the classes and their
 * field names as they are. Country, VideoItemBean, MediaConfig with its Effect and Faceunity, and
 * RecordConfig are reached through no field of ConfigInfo and are used on their own.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import java.util.List;

import vchat.common.entity.Ads;
import vchat.common.entity.ChatTag;

/**
 * The app's remote configuration, the answer of /xchat/common/commonApi/AppStart: H5 page
 * addresses, switches and limits, the log-monitor settings, interest and chat tags, the open ad,
 * the login rules, the home header banners and the share lines.
 */
@Keep
public class ConfigInfo {

    /**
     * These four start as empty instances when the object is created, so code reading config.h5 or
     * config.login finds an object unless the decoder writes null over it; the lists, openAd and
     * share start as null.
     */
    public H5 h5 = new H5();
    public CommonConfig commonConfig = new CommonConfig();
    public LogMonitorConfig logMonitor = new LogMonitorConfig();
    public List<UserTags> interests;
    public List<ChatTag> chatTags;
    public Ads openAd;
    public LoginConfig login = new LoginConfig();
    public List<HeaderBannerSetting> headerBannerSetting;
    public boolean show_video_match_banner;
    public ShareInfo share;

    @Keep
    public static class H5 {
        public String gameCenter;
        public String host_center;
        public String vip;
        public String taskCenter;
        public String set_cost;
        public String recharge;
        public String mcn_center;
        public String lottery;
        public String wallet;
        public String level;
        public String firstPay;
        public String berecommended;
        public String become_vip;
        public String newTaskCenter;
        public String luckyWheel;
        public String rankUrl;
    }

    @Keep
    public static class CommonConfig {
        public boolean game_center_h5_enable;
        public boolean upload_mcn_log;
        /**
         * Values used when the decoder keeps field initializers and the answer leaves these out:
         * an empty nickname, audioMinSecond 1 and audioMaxSecond 60.
         */
        public String defaultNickname = "";
        public int audioMinSecond = 1;
        public int audioMaxSecond = 60;
        public boolean ad_banner_newconfig_enable;
        public int rewardAdCountDown;
        public boolean recommend_tab_ad_disable;
        public int imageMaxWidth;
        public int imageMaxHeight;
        public int getFreeRewardAdTimes;
        public int rewardAdTimes;
    }

    @Keep
    public static class LogMonitorConfig {
        public boolean monitor_enable;
        public String receive_targetId;
        public List<String> tags;
        public boolean all_catch;
        /**
         * Sender ids are 64-bit numbers, while receive_targetId is a string.
         */
        public List<Long> sender_uids;
        public boolean upload_log;
        public boolean upload_all;
    }

    @Keep
    public static class UserTags {
        public int id;
        public String name;
    }

    @Keep
    public static class LoginConfig {
        /** Kept on the device: the user skipped the profile steps. */
        public boolean skipedUser;
    }

    @Keep
    public static class HeaderBannerSetting {
        public int key;
        public boolean isBadge_show;
    }

    /** A dialling code of the login country list. */
    @Keep
    public static class Country {
        public String value;
    }

    @Keep
    public static class VideoItemBean {
        public String video;
    }

    /** The camera beauty defaults of /getMediaConfig. */
    @Keep
    public static class MediaConfig {
        public Effect beauty;
        public Effect shape;
    }

    @Keep
    public static class Effect {
        public Faceunity faceunity;
    }

    @Keep
    public static class Faceunity {
        /**
         * Plain floats as the answer gives them; nothing here checks their range.
         */
        public float red;
        public float bright;
        public float white;
        public float tooth;
        public float skin;
        public float eye;
        public float face;
        public float nose;
        public float jaw;
    }

    /** The answer of /getCameraConfig. */
    @Keep
    public static class RecordConfig {
    }
}
