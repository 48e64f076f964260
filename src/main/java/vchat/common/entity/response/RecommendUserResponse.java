/*
 * Wraps a list of recommended users from the list key.
 */
package vchat.common.entity.response;

import java.util.ArrayList;

import vchat.common.entity.RecommendUser;

public class RecommendUserResponse {

    ArrayList<RecommendUser> list;

    public ArrayList<RecommendUser> getList() {
        return list;
    }

}
