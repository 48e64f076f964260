/*
 * Starts a Google Play purchase for one product as soon as the view is created, then reacts to
 * what the PayPresenter reports. A success sets paySucceeded and dismisses, and hideLoading
 * dismisses as well. A payment error shows a toast and hands the failure to the presenter, while
 * an order result asks the presenter to consume that purchase. Whatever closes the dialog,
 * onDismiss calls the optional CallBack's onCancel unless a success was recorded first.
 */
package vchat.common.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.entity.ProductInfo;
import vchat.common.mvp.BaseFragmentDialog;
import vchat.common.pay.GooglePayContract;
import vchat.common.pay.PayPresenter;

public class PayDialog extends BaseFragmentDialog<GooglePayContract.Presenter> implements GooglePayContract.View {

    private String payType;
    private ProductInfo productInfo;
    /**
     * Written only by showPayResult and read by onDismiss.
     */
    private boolean paySucceeded;

    public PayDialog() {
    }

    public PayDialog(ProductInfo productInfo, String payType) {
        this.productInfo = productInfo;
        this.payType = payType;
    }

    @Override
    protected GooglePayContract.Presenter createPresenter() {
        return new PayPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_dialog, null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs on every dismissal, including after a successful payment through
        // showPayResult, so onCancel is skipped once the payment has succeeded.
        if (callBack != null && !paySucceeded) {
            callBack.onCancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // payType is both an analytics event name and a parsed integer. It must hold a numeric
        // string, or parseInt throws. The null default after recreation closes the dialog instead.
        if (payType == null || productInfo == null) {
            dismiss();
            return;
        }
        Analytics.getInstance().logEvent(payType);
        presenter.startGooglePay(productInfo, Integer.parseInt(payType), getActivity());
    }

    @Override
    public void showPayError(String orderId, int responseCode, String msg, PayPresenter.FailRes failRes) {
        LogUtil.debug("robin_web", "谷歌支付失败=》code:" + responseCode + " msg:" + GsonUtil.toJson(failRes));
        ToastUtil.showToast(getString(R.string.payment_failed));
        // The presenter gets the order id and the failure details. This method does not close the
        // dialog.
        presenter.handlePayFailure(orderId, failRes);
    }

    @Override
    public void showOrderResult(String result) {
        LogUtil.debug("robin_web", "用户取消支付");
        presenter.consumePurchase(result);
    }

    @Override
    public void showPayResult(String result) {
        // Set before dismiss() so that onDismiss, which follows from that call, already sees the
        // success.
        paySucceeded = true;
        dismiss();
    }

    @Override
    public void hideLoading() {
        // Any hideLoading call from the presenter closes the dialog, and that fires onCancel
        // unless paySucceeded is already true.
        dismiss();
    }

    private CallBack callBack;

    /**
     * Has to be set before the dialog is dismissed; with none set, dismissal notifies no one.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    public interface CallBack {

        void onCancel();

    }
}
