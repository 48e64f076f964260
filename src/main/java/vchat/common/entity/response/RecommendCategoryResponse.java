/*
 * Wraps the list of recommend categories from the list key.
 */
package vchat.common.entity.response;

import java.util.ArrayList;

import vchat.common.entity.RecommendCategory;

public class RecommendCategoryResponse {
    ArrayList<RecommendCategory> list;

    public ArrayList<RecommendCategory> getList() {
        return list;
    }
}
