/*
 * Extends BaseResponse with a free call offer: video URL, channel id, countdown time, call type
 * and maximum call duration, each with a getter and a setter.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class FreeChanceResponse extends BaseResponse {
    @SerializedName("video_url")
    String videoUrl;
    @SerializedName("channel_id")
    String channelId;
    @SerializedName("countdown_time")
    int countdownTime; //视频倒计时
    @SerializedName("call_type")
    int callType;
    @SerializedName("max_call_duration")
    int maxCallDuration; //最大通话时长

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getMaxCallDuration() {
        return maxCallDuration;
    }

    public void setMaxCallDuration(int maxCallDuration) {
        this.maxCallDuration = maxCallDuration;
    }
}
