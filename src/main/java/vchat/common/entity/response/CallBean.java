/*
 * Call data read from JSON: target and user ids, message type, id and object, push text and data,
 * call type, channel id, the callee's UserBase, a send flag, a block value and pre-recorded video
 * ids. All fourteen fields are private with a getter and a setter, and the class has no other
 * logic. @Keep stops code shrinking from removing or renaming the class.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.entity.TuiMessageBean;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;

@Keep
public class CallBean extends BaseResponse {

  @SerializedName("target_id")
  private String targetId;
  @SerializedName("message_type")
  private String messageType;
  @SerializedName("message_object")
  private ImCallMessageBean messageObject;
  @SerializedName("push_content")
  private String pushContent;
  @SerializedName("push_data")
  private TuiMessageBean pushData;
  @SerializedName("call_type")
  private int callType;
  @SerializedName("channel_id")
  private String channelId;
  @SerializedName("call_to_user_info")
  private UserBase callToUserInfo; //  要呼叫的用户信息
  /**
   * An int rather than a boolean; getIsSend returns it unchanged.
   */
  @SerializedName("is_send")
  private int isSend;
  @SerializedName("user_id")
  private String userId;
  @SerializedName("message_id")
  private String messageId;
  private int block;
  @SerializedName("pre_video")
  private int preVideo; //预录视频Id
  @SerializedName("call_to_pre_video")
  private int callToPreVideo;

  public int getBlock() {
    return block;
  }

  public int getCallToPreVideo() {
    return callToPreVideo;
  }

  public UserBase getCallToUserInfo() {
    return callToUserInfo;
  }

  public int getCallType() {
    return callType;
  }

  public String getChannelId() {
    return channelId;
  }

  public int getIsSend() {
    return isSend;
  }

  public String getMessageId() {
    return messageId;
  }

  public ImCallMessageBean getMessageObject() {
    return messageObject;
  }

  public String getMessageType() {
    return messageType;
  }

  public int getPreVideo() {
    return preVideo;
  }

  public String getPushContent() {
    return pushContent;
  }

  public TuiMessageBean getPushData() {
    return pushData;
  }

  public String getTargetId() {
    return targetId;
  }

  public String getUserId() {
    return userId;
  }

  public void setBlock(int block) {
    this.block = block;
  }

  public void setCallToPreVideo(int callToPreVideo) {
    this.callToPreVideo = callToPreVideo;
  }

  public void setCallToUserInfo(UserBase callToUserInfo) {
    this.callToUserInfo = callToUserInfo;
  }

  public void setCallType(int callType) {
    this.callType = callType;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setIsSend(int isSend) {
    this.isSend = isSend;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public void setMessageObject(ImCallMessageBean messageObject) {
    this.messageObject = messageObject;
  }

  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  public void setPreVideo(int preVideo) {
    this.preVideo = preVideo;
  }

  public void setPushContent(String pushContent) {
    this.pushContent = pushContent;
  }

  public void setPushData(TuiMessageBean pushData) {
    this.pushData = pushData;
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

}
