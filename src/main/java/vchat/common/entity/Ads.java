/*
 * Configuration for one ad slot: enable flag, cache time and total, load timeout, refresh
 * interval, position, newbie and paid-user rules, open-app time, and the list of AdItem sources.
 * Its constants name the ad type strings and the clickable-area values. Only some fields have
 * setters. The rest are package-private, so only code in this package or reflection can set them.
 */
package vchat.common.entity;

import java.util.ArrayList;

public class Ads implements Cloneable{
    public static final String TYPE_NATIVE_BANNER = "native_banner";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_REWARD = "reward";
    public static final String TYPE_NATIVE = "native";

    public static final String TYPE_NATIVE_INTERSTITIAL = "native_interstitial";
    public static final String CLICKABLE_AREA_ALL = "all";
    public static final String CLICKABLE_AREA_CONTENT = "content";
    int id;
    boolean enable;
    int ad_cache_time;
    /**
     * Starts at 2 unless something overwrites it; every other field starts at zero, false or null.
     */
    int ad_total_cache = 2;
    int ad_load_timeout;
    int ad_refresh_interval;
    ArrayList<AdItem> ad_load_list;
    boolean enable_newbie_show;
    int ad_position;
    int ad_newbie_time_limit;
    boolean paiduser_enanble;
    int newbie_refresh_time;
    int newbie_refresh_time_interval;
    int open_app_time;
    long new_enanble_time;

    /**
     * Object.clone makes a shallow copy. Primitives are copied, but the clone shares the same
     * ad_load_list ArrayList and its AdItems, so a change to either shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();

    }

    public int getAd_cache_time() {
        return ad_cache_time;
    }

    /**
     * Null until set; returns the stored list itself, not a copy.
     */
    public ArrayList<AdItem> getAd_load_list() {
        return ad_load_list;
    }

    public int getAd_load_timeout() {
        return ad_load_timeout;
    }

    public int getAd_newbie_time_limit() {
        return ad_newbie_time_limit;
    }

    public int getAd_position() {
        return ad_position;
    }

    public int getAd_refresh_interval() {
        return ad_refresh_interval;
    }

    public int getAd_total_cache() {
        return ad_total_cache;
    }

    public int getId() {
        return id;
    }

    public long getNew_enanble_time() {
        return new_enanble_time;
    }

    public int getNewbie_refresh_time() {
        return newbie_refresh_time;
    }

    public int getNewbie_refresh_time_interval() {
        return newbie_refresh_time_interval;
    }

    public int getOpen_app_time() {
        return open_app_time;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnable_newbie_show() {
        return enable_newbie_show;
    }

    public boolean isPaiduser_enanble() {
        return paiduser_enanble;
    }

    public void setAd_load_list(ArrayList<AdItem> ad_load_list) {
        this.ad_load_list = ad_load_list;
    }

    public void setAd_load_timeout(int ad_load_timeout) {
        this.ad_load_timeout = ad_load_timeout;
    }

    public void setAd_newbie_time_limit(int ad_newbie_time_limit) {
        this.ad_newbie_time_limit = ad_newbie_time_limit;
    }

    public void setAd_refresh_interval(int ad_refresh_interval) {
        this.ad_refresh_interval = ad_refresh_interval;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return super.toString();

    }

}
