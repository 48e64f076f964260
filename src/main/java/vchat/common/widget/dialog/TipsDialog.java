/*
 * Shows a non-cancelable tips dialog with a title, content, an OK button and a cancel or close
 * control, all set up through the nested TipsDialogBuilder. The constructor inflates tip_dialog
 * and binds the views. build then applies the collected texts and visibility and hands over the
 * two listeners. Each button goes through onOkAction or onCancelAction: a DialogBtnListener that
 * returns true keeps the dialog open, while false or no listener closes it.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.kevin.core.app.KlCore;

import vchat.common.R;

public class TipsDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    private DialogBtnListener<TipsDialog> okListener;
    private DialogBtnListener<TipsDialog> cancelListener;
    /**
     * The close icon and btn_cancel are alternatives, and build shows at most one of them.
     */
    private View closeButton;

    public TipsDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.tip_dialog);
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.content);
        okButton = findViewById(R.id.btn_ok);
        closeButton = findViewById(R.id.iv_close);

        if (okButton != null) {
            okButton.setOnClickListener(this::onOkAction);
        }
        // Unlike okButton, btn_cancel and iv_close are used without a null check, so tip_dialog
        // has to contain both.
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelBtnClick);
        closeButton.setOnClickListener(this::onCloseBtnClick);
    }

    /**
     * Shared by the cancel button and the close icon. It closes with cancel(), so the Dialog's
     * cancel notification fires before the dismissal; the OK path only dismisses.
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

    public static class TipsDialogBuilder {
        /**
         * These defaults are read from the application context when the builder is created: the
         * tips title and the OK and cancel texts, with the cancel control shown.
         */
        private CharSequence title = KlCore.getAppContext().getString(R.string.tips);
        private CharSequence content;
        private CharSequence okText = KlCore.getAppContext().getString(R.string.dialog_ok);
        private CharSequence cancelText = KlCore.getAppContext().getString(R.string.dialog_cancel);
        private boolean showCancel = true;

        private DialogBtnListener<TipsDialog> okListener;
        private DialogBtnListener<TipsDialog> cancelListener;

        TipsDialogBuilder() {
        }

        public TipsDialogBuilder setTitle(CharSequence titleText) {
            this.title = titleText;
            return this;
        }

        public TipsDialogBuilder setTitleRes(@StringRes int titleRes) {
            // The Res setters resolve the string at once through the application context, not
            // through the Context later passed to build.
            this.title = KlCore.getAppContext().getString(titleRes);
            return this;
        }

        public TipsDialogBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public TipsDialogBuilder setOkListener(DialogBtnListener<TipsDialog> okListener) {
            this.okListener = okListener;
            return this;
        }

        public TipsDialogBuilder setCancelListener(DialogBtnListener<TipsDialog> cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public TipsDialogBuilder setOkText(CharSequence okText) {
            this.okText = okText;
            return this;
        }

        public TipsDialogBuilder setOkTextRes(@StringRes int textRes) {
            this.okText = KlCore.getAppContext().getString(textRes);
            return this;
        }

        public TipsDialogBuilder setContent(CharSequence contentText) {
            this.content = contentText;
            return this;
        }

        public TipsDialogBuilder setContentRes(@StringRes int contentRes) {
            this.content = KlCore.getAppContext().getString(contentRes);
            return this;
        }

        /**
         * Null or empty text here does not hide the cancel control; build shows the close icon in
         * its place.
         */
        public TipsDialogBuilder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public TipsDialogBuilder setCancelTextRes(@StringRes int cancelTextRes) {
            this.cancelText = KlCore.getAppContext().getString(cancelTextRes);
            return this;
        }

        /**
         * The dialog is created first because its constructor binds the views that the rest of
         * this method writes to.
         */
        public TipsDialog build(Context ctx) {
            TipsDialog dialog = new TipsDialog(ctx);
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
            // Null or empty OK text keeps whatever text the layout gives btn_ok.
            if (!TextUtils.isEmpty(okText)) {
                dialog.okButton.setText(okText);
            }

            // There are three outcomes. showCancel false hides both controls. showCancel true with
            // null cancel text shows only the close icon. showCancel true with text such as
            // "Later" shows only the cancel button, labelled Later.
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
            // Back presses and outside taps are ignored, so only the dialog's own controls close
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }


    }


    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }
}
