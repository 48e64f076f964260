/*
 * Bundles a page of recommended groups with tag labels and the recommend card display settings.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class RecommendGroupResponse extends BaseResponse {
    public List<RecommendGroup> groups;
    public List<TagLabel> tags;
    public RecommendCardInfo card_info;

}
