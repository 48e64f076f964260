/*
 * Settings read by Gson from snake_case keys: a subscription flag, free balance, price stage,
 * start and end times, a list of videos, an experience duration and a product id. Each has a
 * getter and a setter.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NightClubConfig {
    /**
     * Raw int with no boolean helper, so callers compare the value themselves.
     */
    @SerializedName("is_subscribe")
    int isSubscribe;
    @SerializedName("free_balance")
    long freeBalance;
    @SerializedName("price_stage")
    long priceStage;
    /**
     * End and start times are kept as the raw longs from the response, with no conversion.
     */
    @SerializedName("end_time")
    long endTime;
    @SerializedName("start_time")
    long startTime;
    /**
     * Null when the videos key is absent; the setter stores the given list reference itself.
     */
    @SerializedName("videos")
    ArrayList<NightClubVideo> videos;
    @SerializedName("experience_duration")
    int experienceDuration;
    /**
     * The field name drops the underscores, but the JSON key stays speed_up_product_id.
     */
    @SerializedName("speed_up_product_id")
    long speedupProductId;

    public long getEndTime() {
        return endTime;
    }

    public int getExperienceDuration() {
        return experienceDuration;
    }

    public long getFreeBalance() {
        return freeBalance;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public long getPriceStage() {
        return priceStage;
    }

    public long getSpeedupProductId() {
        return speedupProductId;
    }

    public long getStartTime() {
        return startTime;
    }

    public ArrayList<NightClubVideo> getVideos() {
        return videos;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExperienceDuration(int experienceDuration) {
        this.experienceDuration = experienceDuration;
    }

    public void setFreeBalance(long freeBalance) {
        this.freeBalance = freeBalance;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setPriceStage(long priceStage) {
        this.priceStage = priceStage;
    }

    public void setSpeedupProductId(long speedupProductId) {
        this.speedupProductId = speedupProductId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVideos(ArrayList<NightClubVideo> videos) {
        this.videos = videos;
    }
}
