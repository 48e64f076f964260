/*
 * Shows a centered upsell dialog with the other user's avatar, a line built from the chat charge
 * info, and a price button that is filled in once a product arrives. onViewCreated binds the views
 * and asks the ProductPresenter to load product 8001. The presenter answers through
 * showSelectedProduct, which stores the product and writes its price into actionText. Tapping the
 * price opens a RoomPayListDialog for the stored product, and tapping the underlined continue text
 * closes the dialog. Each of these steps logs its own analytics event.
 */
package vchat.common.widget.dialog;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.ProductInfo;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.CenterFragmentDialog;
import vchat.common.pay.ProductContract;
import vchat.common.pay.ProductPresenter;

public class MsgToVipDialog extends CenterFragmentDialog<ProductPresenter>  implements ProductContract.View {

    private UserBase userBase;
    private ChargeInfo chargeInfo;
    private ProductInfo productInfo;

    /**
     * Kept as a field because showSelectedProduct runs after onViewCreated and writes the price
     * into it.
     */
    private AppCompatTextView actionText;

    public MsgToVipDialog() {
    }

    /**
     * onViewCreated reads the fields set here. The event is logged at construction, so it counts
     * even if the dialog is never shown.
     */
    public MsgToVipDialog(UserBase userBase, ChargeInfo chargeInfo) {
        this.userBase = userBase;
        this.chargeInfo = chargeInfo;
        Analytics.getInstance().logEvent("1005");
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    @Override
    protected ProductPresenter createPresenter() {
        return new ProductPresenter();
    }

    @Override
    public void showProducts(@Nullable List<ProductInfo> list, long count) {
    }

    private void showPayList(View v) {
        Analytics.getInstance().logEvent("1006");
        // productInfo stays null until showSelectedProduct runs, so a tap before the product has
        // loaded only logs the event and opens nothing.
        if (productInfo != null) {
            RoomPayListDialog dialog = new RoomPayListDialog(productInfo, "42");
            dialog.showDialog(getParentFragmentManager());
        }
    }

    private void onCloseClick(View v) {
        Analytics.getInstance().logEvent("1007");
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_msg_to_vip, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatTextView continueView = view.findViewById(R.id.continue_btn);
        AppCompatTextView tipsView = view.findViewById(R.id.tv_tips);
        actionText = view.findViewById(R.id.tv_action);

        FaceImageView imageView = view.findViewById(R.id.face_image_view);
        imageView.prepareImage();
        imageView.loadUrl(userBase.getAvatar());
        // setFlags replaces every existing paint flag with underline alone, so anti-aliasing has
        // to be turned back on in the next line.
        continueView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueView.getPaint().setAntiAlias(true);
        if (chargeInfo != null) {
            // Picks plural or singular wording from the per-message charge times three. A charge
            // of 2 gives 6, which is more than 1, so the plural string is used; a charge of 0
            // gives 0 and the singular one. The tips text is left as it is when chargeInfo is
            // null.
            if (chargeInfo.getNormal_message_charge_num() * 3L > 1L) {
                tipsView.setText(getString(R.string.you_ve_spent_diamonds_chatting, String.valueOf(chargeInfo.getNormal_message_charge_num() * 3L), userBase.getShowNickname()));
            } else {
                tipsView.setText(getString(R.string.you_ve_spent_diamond_chatting, String.valueOf(chargeInfo.getNormal_message_charge_num() * 3L), userBase.getShowNickname()));
            }
        }
        actionText.setOnClickListener(this::showPayList);

        continueView.setOnClickListener(this::onCloseClick);
        // Requested last, after actionText is bound, because the presenter's answer lands in
        // showSelectedProduct, which writes to actionText.
        presenter.loadProduct(8001);
    }

    @Override
    public void showSelectedProduct(ProductInfo product) {
        productInfo = product;

        String price = product.getDisplay_country_price();
        // Only prices longer than five characters are styled, and only their first five characters
        // turn bold: for "123456", characters 0 to 4 are bold and the final 6 stays plain.
        if (price.length() > 5) {
            SpannableString string = new SpannableString(price);
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionText.setText(string);
        } else {
            actionText.setText(product.getDisplay_country_price());
        }

    }
}
