/*
 * Plain holder for one video match: channel id and token, a video URL, play seconds, scene, coins
 * given, the matched VideoMatchUser and a last-free-match flag. It has no logic; every field has a
 * getter and a setter.
 */
package vchat.common.entity.matchvideo;

import vchat.common.entity.VideoMatchUser;

public class MatchInfo {

  /**
   * Public as well as reachable through isLastFreeMatch() and setLastFreeMatch; it starts false.
   */
  public boolean isLastFreeMatch = false;

  int playSecond;
  int scene;
  int giveCoin;
  String channelId;
  String token;
  String videoUrl;
  VideoMatchUser userBase;

  public String getChannelId() {
    return channelId;
  }

  public int getGiveCoin() {
    return giveCoin;
  }

  public int getPlaySecond() {
    return playSecond;
  }

  public int getScene() {
    return scene;
  }

  public String getToken() {
    return token;
  }

  public VideoMatchUser getUserBase() {
    return userBase;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public boolean isLastFreeMatch() {
    return isLastFreeMatch;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setGiveCoin(int giveCoin) {
    this.giveCoin = giveCoin;
  }

  public void setLastFreeMatch(boolean lastFreeMatch) {
    isLastFreeMatch = lastFreeMatch;
  }

  public void setPlaySecond(int playSecond) {
    this.playSecond = playSecond;
  }

  public void setScene(int scene) {
    this.scene = scene;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserBase(VideoMatchUser userBase) {
    this.userBase = userBase;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }
}
