/*
 * Wraps one server call in exec: the background step posts the recipient's id to the pay center
 * and parses a ChargeInfo, and onSuccess hands it to the view unchanged.
 */
package vchat.faceme.message.presenter;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import vchat.common.entity.ChargeInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.contract.GiftContract;

/**
 * Loads what sending to one user costs and the diamonds the user has.
 */
public class GiftsPresenter extends GiftContract.Presentr {

    public void loadChargeInfo(final long userId) {
        exec(new ExecPresenter.Exec<ChargeInfo>(false) {
            @Override
            protected ChargeInfo doInBackground() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.paycenter/payCenterApi/getChargeInfoAndDiamond");
                // The id goes in the request body as to_user_id and names the user whose price is
                // asked.
                builder.putBodyParam("to_user_id", userId);
                return builder.syncClient(ChargeInfo.class).create();
            }

            @Override
            protected void onSuccess(ChargeInfo chargeInfo) {
                view.showChargeInfo(chargeInfo);
            }
        });
    }
}
