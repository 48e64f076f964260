/*
 * Carries the ads configuration object read from an ads config response.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.entity.NewAdsConfig;

public class NewAdsConfigResponse extends BaseResponse {
    NewAdsConfig ads;

    public NewAdsConfig getAds() {
        return ads;
    }

}
