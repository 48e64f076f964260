/*
 * Holds three Ads entries read by Gson; native is a Java keyword, so that field is named nativeAd
 * and the annotation keeps the key.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class NewAdsConfig {
    @SerializedName("native")
    Ads nativeAd;
    Ads jili;

    public Ads getChaping() {
        return chaping;
    }

    Ads chaping;

    public Ads getJili() {
        return jili;
    }

    public Ads getNativeAd() {
        return nativeAd;
    }
}
