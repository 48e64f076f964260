/*
 * Response holding the ad list, exposed by a getter; it is null until filled.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;

import vchat.common.entity.Ads;

public class AdConfigResponse extends BaseResponse {

  ArrayList<Ads> ads;

  public ArrayList<Ads> getAds() {
    return ads;
  }
}
