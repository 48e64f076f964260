/*
 * Gson-mapped response that carries one sticker page under "sticker" and an untyped category list
 * under "cate_list", on top of BaseResponse.
 */
package vchat.faceme.message.model;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MemeCatalogItemBean extends BaseResponse {


    /**
     * cate_list : []
     */

    @SerializedName("sticker")
    public MemeItemBean sticker;
    @SerializedName("cate_list")
    public List<Object> cateList = new ArrayList<>();


}
