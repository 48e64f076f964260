/*
 * Response body that carries a list of IM contacts, each with a remark, an ry_id and a telephone
 * number, on top of whatever BaseResponse holds.
 */
package vchat.common.im.bean;

import androidx.annotation.Keep;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

@Keep
public class ImContactsBean extends BaseResponse {

    private List<ImContact> lists;

    public List<ImContact> getLists() {
        return lists;
    }

    public void setLists(List<ImContact> lists) {
        this.lists = lists;
    }

    @Keep
    public static class ImContact {

        private String remark;
        private String ry_id;
        private String telephone;

        public String getRemark() {
            return remark;
        }

        public String getRy_id() {
            return ry_id;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRy_id(String ry_id) {
            this.ry_id = ry_id;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
