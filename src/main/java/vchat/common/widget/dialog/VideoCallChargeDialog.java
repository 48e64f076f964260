/*
 * Shows a charge prompt with the given user's avatar plus a diamond count and a call charge, each
 * formatted into a string resource, above a continue button and a close icon. The constructor
 * stores the user and amounts before initViews() reads them to fill the views. Both clicks are
 * forwarded to the IVideoCallCharge listener, and neither handler closes the dialog itself, so the
 * listener decides what happens next.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.greendao.user.UserBase;

public class VideoCallChargeDialog extends BaseDialog {
    UserBase user;
    long     callCharge;
    long     diamonds;
    IVideoCallCharge chargeListener;

    /**
     * Fields are assigned before initViews() because it reads them; user must not be null, since
     * its avatar is loaded immediately.
     */
    public VideoCallChargeDialog(Context context, UserBase user, long callCharge, long diamonds) {
        super(context);
        this.user = user;
        this.callCharge = callCharge;
        this.diamonds = diamonds;
        initViews();
    }

    private void initViews() {
        super.setContentView(R.layout.dialog_videocallcharge);

        FaceImageView userAvatar = findViewById(R.id.user_avatar);
        TextView dialogTitle = findViewById(R.id.dialog_title);
        TextView content = findViewById(R.id.content);

        FrameLayout continueBtn = findViewById(R.id.continue_btn);
        AppCompatImageView ivClose = findViewById(R.id.iv_close);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        userAvatar.reset();
        userAvatar.placeholder(R.drawable.default_avatar);
        userAvatar.load(user.getThumbnailAvatar());
        dialogTitle.setText(String.format(KlCore.getAppContext().getString(R.string.you_have_diamonds), diamonds));
        content.setText(String.format(KlCore.getAppContext().getString(R.string.privat_call_charge), callCharge));

        continueBtn.setOnClickListener(this::onContinueClick);
        ivClose.setOnClickListener(this::onCloseClick);
    }

    /**
     * The listener is read at click time, so setChargeListener may be called after construction;
     * with none set, clicks do nothing and the dialog stays open.
     */
    private void onContinueClick(View v) {
        if (chargeListener != null) {
            chargeListener.onContinue();
        }
    }

    private void onCloseClick(View v) {
        if (chargeListener != null) {
            chargeListener.onClose();
        }
    }

    public void setChargeListener(IVideoCallCharge chargeListener) {
        this.chargeListener = chargeListener;
    }

    public interface IVideoCallCharge {
        void onContinue();
        void onClose();
    }
}
