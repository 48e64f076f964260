package vchat.contacts.match.contract;

import vchat.common.entity.LureInfo;
import vchat.common.entity.RecommendUser;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Presenter contract for the match screen, covering match start and stop, auto-match and acting on
 * recommended users.
 */
public abstract class MatchContract$Presenter extends ForegroundPresenter<MatchContract$View> {
   public abstract void refreshMatch();

   public abstract void startMatch();

   public abstract void cancelMatch();

   public abstract LureInfo getLureInfo();

   /**
    * Toggles automatic matching; stopping is handled separately by stopMatch.
    */
   public abstract void setAutoMatch(boolean autoMatch);

   public abstract void stopMatch();

   public abstract void sendLure(RecommendUser user);

   public abstract void refresh();

   public abstract void skipUser(RecommendUser user);
}
