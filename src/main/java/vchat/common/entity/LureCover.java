/*
 * One page of cover users read by Gson. It carries the page number from the response and a
 * separate flowPage counter that callers maintain.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LureCover {
    @SerializedName("cover_users")
    ArrayList<LureCoverUsers> coverUsers;
    @SerializedName("page_num")
    int pageNum;

    /**
     * Starts at 0 and has no annotation; within this class, only setFlowPage changes it.
     */
    private int flowPage = 0;

    public ArrayList<LureCoverUsers> getCoverUsers() {
        return coverUsers;
    }

    public int getFlowPage() {
        return flowPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setCoverUsers(ArrayList<LureCoverUsers> coverUsers) {
        this.coverUsers = coverUsers;
    }

    public void setFlowPage(int flowPage) {
        this.flowPage = flowPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
