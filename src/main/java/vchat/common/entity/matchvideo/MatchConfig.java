/*
 * Server configuration for video matching, read from JSON into fields named by @SerializedName. It
 * covers costs, an ad probability, half-time countdown and reward settings, billing start delays
 * for normal and mcn calls, a payment countdown, matching tips and today's remaining free matches.
 * Every field has a getter, but filterCose, matchCost, matchingTips and leftMatchCounts have no
 * setter.
 */
package vchat.common.entity.matchvideo;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class MatchConfig extends BaseResponse {

  @SerializedName("filter_cost")
  int filterCose;
  @SerializedName("video_match_cost")
  int matchCost;
  @SerializedName("ji_li_ad_probability")
  int adProbability;
  @SerializedName("half_time_countdown")
  long halfCountDown;
  @SerializedName("matching_tips")
  String[] matchingTips;
  /**
   * Kept as an int, and getIsCanHalTime returns it raw rather than as a boolean.
   */
  @SerializedName("is_can_half_time")
  int isCanHalTime;
  @SerializedName("billing_begin_time")
  int chargeStartTime; // 通话多久后开始计费
  @SerializedName("mcn_billing_begin_time")
  int mcnBillingBeginTime;
  /**
   * The Java name differs from the key: the "payment_countdown" value lands in mcnCountDownTime.
   */
  @SerializedName("payment_countdown")
  int mcnCountDownTime;
  @SerializedName("today_free_match")
  int leftMatchCounts; // 今天还剩多少次免费视频
  @SerializedName("half_time_award_free_times")
  int rewardFreeTimes;


  public int getAdProbability() {
    return adProbability;
  }

  public int getChargeStartTime() {
    return chargeStartTime;
  }

  public int getFilterCose() {
    return filterCose;
  }

  public long getHalfCountDown() {
    return halfCountDown;
  }

  public int getIsCanHalTime() {
    return isCanHalTime;
  }

  public int getLeftMatchCounts() {
    return leftMatchCounts;
  }

  public int getMatchCost() {
    return matchCost;
  }

  /**
   * Returns the array Gson built, or null when the "matching_tips" key was absent.
   */
  public String[] getMatchingTips() {
    return matchingTips;
  }

  public int getMcnBillingBeginTime() {
    return mcnBillingBeginTime;
  }

  public int getMcnCountDownTime() {
    return mcnCountDownTime;
  }

  public int getRewardFreeTimes() {
    return rewardFreeTimes;
  }

  public void setAdProbability(int adProbability) {
    this.adProbability = adProbability;
  }

  public void setChargeStartTime(int chargeStartTime) {
    this.chargeStartTime = chargeStartTime;
  }

  public void setHalfCountDown(long halfCountDown) {
    this.halfCountDown = halfCountDown;
  }

  public void setIsCanHalTime(int isCanHalTime) {
    this.isCanHalTime = isCanHalTime;
  }

  public void setMcnBillingBeginTime(int mcnBillingBeginTime) {
    this.mcnBillingBeginTime = mcnBillingBeginTime;
  }

  public void setMcnCountDownTime(int mcnCountDownTime) {
    this.mcnCountDownTime = mcnCountDownTime;
  }

  public void setRewardFreeTimes(int rewardFreeTimes) {
    this.rewardFreeTimes = rewardFreeTimes;
  }
}
