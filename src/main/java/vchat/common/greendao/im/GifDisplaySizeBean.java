/*
 * Holds four integer values as a BaseResponse subtype, each with a plain getter and setter and no
 * checks, so unset fields read as 0 and any value, negative included, is stored as given.
 */
package vchat.common.greendao.im;

import com.innotech.deercommon.bean.base.BaseResponse;

public class GifDisplaySizeBean extends BaseResponse {

    private int an_h;
    private int an_w;
    private int ap_h;
    private int ap_w;

    public int getAn_h() {
        return an_h;
    }

    public int getAn_w() {
        return an_w;
    }

    public int getAp_h() {
        return ap_h;
    }

    public int getAp_w() {
        return ap_w;
    }

    public void setAn_h(int an_h) {
        this.an_h = an_h;
    }

    public void setAn_w(int an_w) {
        this.an_w = an_w;
    }

    public void setAp_h(int ap_h) {
        this.ap_h = ap_h;
    }

    public void setAp_w(int ap_w) {
        this.ap_w = ap_w;
    }
}
