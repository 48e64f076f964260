/*
 * Gson-mapped page of sticker tools that holds the page number, a has_next_page integer flag and
 * an untyped tools list, on top of BaseResponse.
 */
package vchat.faceme.message.model;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class MemeItemBean  extends BaseResponse {

    /**
     * has_next_page : 0
     * page : 0
     * tools : []
     */

    @SerializedName("has_next_page")
    public int hasNextPage;
    @SerializedName("page")
    public int page;
    @SerializedName("tools")
    public List<Object> tools;


}
