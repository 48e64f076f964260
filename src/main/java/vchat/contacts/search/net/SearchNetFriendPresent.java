/*
 * Looks up a single user by keyword through the FindUser request and reports to the view with a
 * status code: 1 with a one-element list, 0 for no match and -1 for other errors. The request runs
 * in doInBackground and its result or error comes back through onSuccess or onError.
 */
package vchat.contacts.search.net;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.common.util.ParamsUtils;
import vchat.contacts.search.base.SearchBasePresent;

public class SearchNetFriendPresent extends SearchBasePresent<SearchNetFriendContract.View> {
    /**
     * Reused across searches and cleared on each successful match, so it holds at most one user;
     * the same list instance is passed to the view.
     */
    private List<UserBase> searchResults = new ArrayList<>();
    IRelationProvider friendProvider = ProviderFactory.getInstance().getRelationProvider();

    public void clearResults() {
    }

    public void searchUser(final String keyword) {
        exec(new ExecPresenter.Exec<User>() {

            @Override
            public void onError(LocaleException exp) {
                // Error code 2012 is reported as an empty result, and the inherited error handling
                // is skipped for it.
                if(exp.getCode() == 2012){
                    view.showSearchResult(0, null);
                }else{
                    view.showSearchResult(-1, null);
                    super.onError(exp);
                }
            }

            @Override
            public User doInBackground() {
                Map<String, Object> apiParams = new WeakHashMap<>();
                apiParams.put("find_str", keyword);
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/FindUser");
                ParamsUtils.passThrough(apiParams);
                builder.setParams(apiParams);
                return builder.syncClient(User.class).create();
            }

            @Override
            public void onSuccess(User user) {
                // A result with a user id of 0 or less counts as no match.
                if(user.getUserId() > 0){
                    searchResults.clear();
                    searchResults.add(user);
                    view.showSearchResult(1, searchResults);
                }else{
                    view.showSearchResult(0, null);
                }
            }
        });

    }

}
