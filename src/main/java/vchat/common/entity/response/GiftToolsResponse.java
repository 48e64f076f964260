/*
 * Carries GiftBean items; getList returns the stored list itself, or null when none was set.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;

public class GiftToolsResponse extends BaseResponse {

    ArrayList<GiftBean> list;

    public ArrayList<GiftBean> getList() {
        return list;
    }
}
