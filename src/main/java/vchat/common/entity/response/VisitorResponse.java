/*
 * One page of visitors: the user list, the page number, a hasNextPage flag sent as an int, and a
 * timestamp.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

import vchat.common.greendao.user.User;

public class VisitorResponse extends BaseResponse {
    @SerializedName("hasNextPage")
    public int hasNextPage;
    public int page;
    public List<User> users;
    public long timestamp;
}
