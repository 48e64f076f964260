/*
 * Holds the list of received-gift statistics read from the gift_stat key.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;

import vchat.common.entity.ReceiveGift;

public class ReceiveGiftsResponse extends BaseResponse{
    ArrayList<ReceiveGift> gift_stat;

    public ArrayList<ReceiveGift> getGift_stat() {
        return gift_stat;
    }
}
