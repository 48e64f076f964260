/*
 * Shows a confirm dialog with a title, an optional subtitle, and OK and cancel buttons, filled in
 * through a builder. The constructor inflates the layout and wires the button clicks. build then
 * creates the dialog and overwrites only the texts and listeners that were set, so anything unset
 * keeps the layout's defaults. Either button calls its listener, if there is one, and then
 * dismisses the dialog.
 */
package vchat.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.utils.TextUtils;

import vchat.common.R;

public class MessageConfirmDialog extends AppCompatDialog {
    TextView titleView;
    TextView subtitleView;
    TextView okButton;
    TextView cancelButton;

    OnOkListener okListener;

    OnCancelListener cancelListener;

    public MessageConfirmDialog(Context context) {
        super(context, R.style.common_dialog);
        initViews();
    }

    public static class MessageConfirmDialogBuilder{
        private OnCancelListener cancelListener;
        private OnOkListener okListener;
        private String cancelText;
        private String okText;
        private String title;
        private String subtitle;

        /**
         * The dialog's views exist once the constructor returns, so build can set texts directly.
         * Null or empty strings are skipped, and the caller still has to show the returned dialog.
         */
        public MessageConfirmDialog build(Context context) {
            MessageConfirmDialog dialog = new MessageConfirmDialog(context);
            if (!TextUtils.isEmpty(title)){
                dialog.titleView.setText(title);
            }
            if (!TextUtils.isEmpty(subtitle)){
                // The subtitle view is made visible only here, so with no subtitle it stays as the
                // layout declares it.
                dialog.subtitleView.setVisibility(View.VISIBLE);
                dialog.subtitleView.setText(subtitle);
            }

            if (!TextUtils.isEmpty(okText)){
                dialog.okButton.setText(okText);
            }

            if (!TextUtils.isEmpty(cancelText)){
                dialog.cancelButton.setText(cancelText);
            }

            if (okListener != null){
                dialog.okListener = okListener;
            }

            if (cancelListener != null){
                dialog.cancelListener = cancelListener;
            }

            return dialog;
        }

        public MessageConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public MessageConfirmDialogBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public MessageConfirmDialogBuilder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public MessageConfirmDialogBuilder setOkListener(OnOkListener okListener) {
            this.okListener = okListener;
            return this;
        }


        public MessageConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

    private void initViews(){
        setContentView(R.layout.common_confirm_dialog);
        titleView = findViewById(R.id.title_message);
        subtitleView = findViewById(R.id.title_message2);

        okButton = findViewById(R.id.btn_ok);
        // Each button is wired only if the layout actually contains it.
        if (okButton != null){
            okButton.setOnClickListener(v -> onOkClicked(v));
        }

        cancelButton = findViewById(R.id.btn_cancel);
        if (cancelButton != null){
            cancelButton.setOnClickListener(v -> onCancelClicked(v));
        }
    }

    private void onOkClicked(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing. With no listener,
        // the click just closes the dialog.
        if (okListener != null){
            okListener.onOk(v);
        }
        dismiss();
    }


    private void onCancelClicked(View v) {
        if (cancelListener != null){
            cancelListener.onCancel(v);
        }
        dismiss();
    }

    /**
     * Each call returns a new builder, so settings never carry over between dialogs.
     */
    public static MessageConfirmDialogBuilder builder(){
        return new MessageConfirmDialogBuilder();
    }

    public interface OnCancelListener{
        void onCancel(View v);
    }
    public interface OnOkListener{
        void onOk(View v);
    }

}
