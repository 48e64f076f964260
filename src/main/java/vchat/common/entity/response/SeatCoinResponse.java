/*
 * Holds the seat coin entries read from the x_coin_info_list key.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vchat.common.entity.SeatCoinBean;

public class SeatCoinResponse {

    @SerializedName("x_coin_info_list")
    ArrayList<SeatCoinBean> coinList;

    public ArrayList<SeatCoinBean> getCoinList() {
        return coinList;
    }
}
