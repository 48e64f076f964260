package vchat.contacts.match;

import vchat.common.entity.RecommendUser;

/**
 * The match list's adapter. A screen showing match users hears what is done to a user's card
 * through IMatchUser; pos is the user's place in the list.
 */
public class MatchAdapter {

    public interface IMatchUser {
        void onLikeUser(RecommendUser userBase, int pos);

        void onUserLongClick(RecommendUser userBase, int pos);

        void onUserClick(RecommendUser userBase, int pos);

        void onCallVideo(RecommendUser userBase, int pos);
    }
}
