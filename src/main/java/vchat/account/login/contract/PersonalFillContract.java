package vchat.account.login.contract;

import kotlin.Pair;

import vchat.common.entity.response.UploadImageResponse;
import vchat.common.mvp.ForegroundView;

public interface PersonalFillContract {

    /**
     * The selected value arrives as a kotlin Pair of two strings.
     */
    interface View extends ForegroundView {

        void showUploadProgress();

        void onSaveFinished();

        void onUploadSuccess(UploadImageResponse response);

        void showSelectedValue(Pair<String,String> selectInfo);

    }
}
