/*
 * Response holding a set of page URLs plus an md5 string. Fields without an annotation are filled
 * from keys that match their names, such as wallet or set_cost. The keys task_center,
 * recharge_landing and url are mapped explicitly.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class LocalH5Bean extends BaseResponse {
    String wallet;
    String recommend;
    String pay;
    String recharge;
    /**
     * Public as well as exposed through getRechargeLanding, so callers can read or write it
     * directly.
     */
    @SerializedName("recharge_landing")
    public String rechargeLanding;
    String vip;
    @SerializedName("task_center")
    String taskCenter;

    /**
     * Returns the value of the url key, held in the field declared just below.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @SerializedName("url")
    String downloadUrl;
    String set_cost;
    String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPay() {
        return pay;
    }

    public String getRecharge() {
        return recharge;
    }

    public String getRechargeLanding() {
        return rechargeLanding;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getTaskCenter() {
        return taskCenter;
    }

    public String getVip() {
        return vip;
    }

    public String getWallet() {
        return wallet;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setRecharge(String recharge) {
        this.recharge = recharge;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    /**
     * Wraps the snake_case field set_cost under a camelCase method name; the JSON key stays
     * set_cost.
     */
    public String getSetCost() {
        return set_cost;
    }

    public void setSetCost(String set_cost) {
        this.set_cost = set_cost;
    }
}
