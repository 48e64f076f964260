/*
 * Response wrapping one MatchInfo, exposed by a getter with no setter.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.entity.matchvideo.MatchInfo;

public class AcceptMatchVideoResponse extends BaseResponse {

  public MatchInfo getMatchInfo() {
    return matchInfo;
  }

  MatchInfo matchInfo;
}
