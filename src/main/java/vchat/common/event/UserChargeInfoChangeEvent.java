/*
 * Pairs a ChargeInfo with a long user id, null and zero by default, each set through its own
 * setter.
 */
package vchat.common.event;

import vchat.common.entity.ChargeInfo;

public class UserChargeInfoChangeEvent {
    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public long getUserId() {
        return userId;
    }

    ChargeInfo chargeInfo;
    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    long userId;
}
