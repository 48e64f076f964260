/*
 * Address book result: related users from "relation_info" and an "update_time" value; @Keep stops
 * code shrinking from removing or renaming the class.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

import vchat.common.greendao.user.UserBase;

@Keep
public class AddressBookResponseBean extends BaseResponse {

    @SerializedName("relation_info")
    public List<UserBase> relationInfo;
    @SerializedName("update_time")
    public long updateTime;
}
