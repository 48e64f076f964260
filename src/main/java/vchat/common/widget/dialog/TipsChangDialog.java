/*
 * Shows a non-cancelable tips dialog built from the tip_change_dialog layout and set up through
 * its nested TipsDialogBuilder. The constructor inflates and binds the views. build then sets the
 * title, content, button texts and close or cancel visibility, and copies the listeners over. The
 * OK button goes through onOkAction, and both the cancel button and the close icon go through
 * onCancelAction. A listener that returns true keeps the dialog open; otherwise OK dismisses it
 * and cancel calls cancel().
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kevin.core.app.KlCore;

import vchat.common.R;

public class TipsChangDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    private DialogBtnListener<TipsChangDialog> okListener;
    private DialogBtnListener<TipsChangDialog> cancelListener;
    private View closeButton;

    public TipsChangDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs in the constructor so that build can reach every view field directly. okButton is
     * null-checked but the cancel button and close icon are not, so the layout has to provide
     * btn_cancel and iv_close.
     */
    private void initViews() {
        setContentView(R.layout.tip_change_dialog);
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.content);
        okButton = findViewById(R.id.btn_ok);
        closeButton = findViewById(R.id.iv_close);

        if (okButton != null) {
            okButton.setOnClickListener(this::onOkAction);
        }
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelBtnClick);
        closeButton.setOnClickListener(this::onCloseBtnClick);
    }

    /**
     * Shared by the cancel button and the close icon. Unlike the OK path it calls cancel(), which
     * fires the Dialog's cancel notification before dismissing.
     */
    private void onCancelAction(View v) {
        if (cancelListener != null) {
            if (!cancelListener.onClick(this, v)) {
                cancel();
            }
        } else {
            cancel();
        }
    }

    private void onOkAction(View v) {
        if (okListener != null) {
            if (!okListener.onClick(this, v)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    private void onCancelBtnClick(View v) {
        onCancelAction(v);
    }

    private void onCloseBtnClick(View v) {
        onCancelAction(v);
    }

    /**
     * The builder has setters only for the title and the OK listener, so the other fields keep
     * their defaults: content stays null, which makes build hide the content view, and showCancel
     * stays true.
     */
    public static class TipsDialogBuilder {
        private CharSequence title = KlCore.getAppContext().getString(R.string.tips);
        private CharSequence content;
        private CharSequence okText = KlCore.getAppContext().getString(R.string.dialog_ok);
        private CharSequence cancelText = KlCore.getAppContext().getString(R.string.dialog_cancel);
        private boolean showCancel = true;

        private DialogBtnListener okListener;
        private DialogBtnListener cancelListener;

        /**
         * Package-private, so code outside this package gets a builder through
         * TipsChangDialog.builder().
         */
        TipsDialogBuilder() {
        }

        public TipsChangDialog.TipsDialogBuilder setTitle(CharSequence titleText) {
            this.title = titleText;
            return this;
        }

        public TipsChangDialog.TipsDialogBuilder setOkListener(DialogBtnListener<TipsChangDialog> okListener) {
            this.okListener = okListener;
            return this;
        }

        public TipsChangDialog build(Context ctx) {
            TipsChangDialog dialog = new TipsChangDialog(ctx);
            // A null title hides the title view and gives the content text the title colour
            // instead.
            dialog.titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            if (title != null) {
                dialog.titleView.setText(title);
            } else {
                dialog.contentView.setTextColor(ctx.getResources().getColor(R.color.common_text_color_dialog_title));
            }

            dialog.contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
            if (content != null) {
                dialog.contentView.setText(content);
            }
            if (!TextUtils.isEmpty(okText)) {
                dialog.okButton.setText(okText);
            }

            if (showCancel) {
                if (TextUtils.isEmpty(cancelText)) {
                    dialog.closeButton.setVisibility(View.VISIBLE);
                    dialog.cancelButton.setVisibility(View.GONE);
                } else {
                    dialog.closeButton.setVisibility(View.GONE);
                    dialog.cancelButton.setVisibility(View.VISIBLE);
                    dialog.cancelButton.setText(cancelText);
                }

            } else {
                dialog.closeButton.setVisibility(View.GONE);
                dialog.cancelButton.setVisibility(View.GONE);
            }
            dialog.okListener = this.okListener;
            dialog.cancelListener = this.cancelListener;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }


    }


    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }
}
