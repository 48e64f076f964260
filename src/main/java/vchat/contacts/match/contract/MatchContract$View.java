package vchat.contacts.match.contract;

import vchat.common.entity.ProductInfo;
import vchat.common.entity.RecommendUser;
import vchat.common.entity.response.MatchData;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/**
 * View contract for the match screen: loading state, recommended users, match data, VIP info and
 * match results.
 */
public interface MatchContract$View extends ForegroundView {
   void showMatchLoading();

   void hideMatchLoading();

   /**
    * Position gives the user's index in the recommendation list; product accompanies the card.
    */
   void showRecommendUser(RecommendUser user, int position, ProductInfo product);

   void showMatchData(MatchData data);

   void showVipInfo(VipManager.VipInfo vipInfo);

   void showMatchResult(MatchData data);
}
