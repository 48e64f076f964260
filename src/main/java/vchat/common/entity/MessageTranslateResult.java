/*
 * Response holding the translated strings as an array from the translate_list key; the array is
 * null when that key is missing.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class MessageTranslateResult extends BaseResponse {
    @SerializedName("translate_list")
    String[] translateList;

    public String[] getTranslateList() {
        return translateList;
    }

    public void setTranslateList(String[] translateList) {
        this.translateList = translateList;
    }
}
