/*
 * Loads the user's invite in the background and keeps it in a field that onClickShare reads later.
 * Until that load succeeds, sharing falls back to a plain share of the app. inviteCodeOf is static
 * so the view can show the code from the same response the presenter holds. Submitting a code and
 * deleting the account also run through exec. After a submit, success or failure, the presenter
 * calls the view's hideLoading, which gives the submit button back.
 */
package vchat.account.login.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.login.contract.SettingContract;
import vchat.common.entity.InviteResponnse;
import vchat.common.manager.InviteNewManager;
import vchat.common.mvp.LocaleException;
import vchat.common.share.ShareHelper;
import vchat.common.util.FMUtil;

/**
 * The settings' actions: the user's invite link and code, the code of the one who invited them,
 * sharing the invite, logout and deleting the account.
 */
public class SettingPresenter extends SettingContract.Presenter {

    /**
     * Request code handed to shareTextForResult with the invite link, so the result of this share
     * can be told apart from other results the activity gets.
     */
    private static final int REQUEST_SHARE = 4133;

    /** The user's own invite, once loaded. */
    private InviteResponnse invite;

    /** The invite code an invite link carries (its invite_code parameter, as the app's links do). */
    public static String inviteCodeOf(InviteResponnse response) {
        // A null response or an empty link gives an empty string, never null, so callers can put
        // the result straight into a formatted string.
        if (response == null || TextUtils.isEmpty(response.getH5_url())) {
            return "";
        }
        String code = Uri.parse(response.getH5_url()).getQueryParameter("invite_code");
        return code == null ? "" : code;
    }

    @Override
    public void loadInviteCode() {
        exec(new Exec<InviteResponnse>(false) {
            @Override
            protected InviteResponnse doInBackground() {
                return InviteNewManager.loadInvite();
            }

            @Override
            protected void onSuccess(InviteResponnse response) {
                // Stored for onClickShare. While this load hasn't returned, or if it failed,
                // invite stays null and sharing uses the generic app share.
                invite = response;
                view.showInviteInfo(response);
                // The reward row is only shown for a positive balance. A zero balance leaves it as
                // the layout has it.
                if (response.getBalance() > 0) {
                    view.showInviteReward(response);
                }
            }
        });
    }

    @Override
    public void submitInviteCode(String inviteCode) {
        exec(new Exec<InviteResponnse>() {
            @Override
            protected InviteResponnse doInBackground() {
                return InviteNewManager.submitInviteCode(inviteCode);
            }

            @Override
            protected void onSuccess(InviteResponnse response) {
                // Runs on both outcomes (see onError below), so the submit button the view
                // disabled is enabled again either way.
                view.hideLoading();
                view.showInviteResult(response);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                // The base handling of the error comes first; only then is the button released.
                super.onError(e);
                view.hideLoading();
            }
        });
    }

    @Override
    public void onClickShare() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // No invite loaded yet, or no link in it: the app itself is shared instead of the personal
        // invite link.
        if (invite == null || TextUtils.isEmpty(invite.getH5_url())) {
            ShareHelper.shareApp(activity, true, "setting", "invite");
        } else {
            ShareHelper.shareTextForResult(activity, invite.getH5_url(), inviteCodeOf(invite),
                    activity.getString(R.string.setting_share_desc), REQUEST_SHARE);
        }
    }

    @Override
    public void onClickLogout() {
        FMUtil.logoutSafely();
    }

    /** The server forgets the account and its sessions; then the app logs out. */
    @Override
    public void onClickDelete() {
        exec(new Exec<BaseResponse>() {
            @Override
            protected BaseResponse doInBackground() {
                return RestClient.builder()
                        .setUrl("/xchat/user/userApi/deleteAccount")
                        .syncClient(BaseResponse.class)
                        .create();
            }

            @Override
            protected void onSuccess(BaseResponse response) {
                // The logout only follows a successful delete call. If the request fails, the user
                // stays logged in.
                FMUtil.logoutSafely();
            }
        });
    }
}
