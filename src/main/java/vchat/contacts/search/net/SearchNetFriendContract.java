/*
 * Declares the view callback that receives network friend-search results with an int result type.
 */
package vchat.contacts.search.net;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ForegroundView;

interface SearchNetFriendContract {

    interface View extends ForegroundView {

        void showSearchResult(int resultType,  List<UserBase> userBases);
    }
}
