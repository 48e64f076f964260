/*
 * Pairs a ChargeInfo with a user id held as a String, both null until their setters run;
 * UserChargeInfoChangeEvent holds its id as a long instead.
 */
package vchat.common.event;

import vchat.common.entity.ChargeInfo;

public class UpdateChargeInfoEvent {
    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public String getUserId() {
        return userId;
    }

    ChargeInfo chargeInfo;
    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    String userId;
}
