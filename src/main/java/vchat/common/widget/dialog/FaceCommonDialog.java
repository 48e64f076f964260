package vchat.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vchat.common.R;

/**
 * A title, a message (or, in edit mode, a text field holding it) and OK/Cancel. OK calls its
 * listener, then both buttons close the dialog.
 */
public class FaceCommonDialog extends BaseDialog {

    public interface OnOkListener {
        void onOk(FaceCommonDialog dialog, View okView);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final EditText editView;
    private final TextView okButton;
    private final TextView cancelButton;

    private FaceCommonDialog(Context context, FaceDialogBuilder builder) {
        super(context);
        setContentView(R.layout.common_face_dialog);
        titleView = findViewById(R.id.face_dialog_title);
        contentView = findViewById(R.id.face_dialog_content);
        editView = findViewById(R.id.face_dialog_edit);
        okButton = findViewById(R.id.face_dialog_ok);
        cancelButton = findViewById(R.id.face_dialog_cancel);

        titleView.setText(builder.title);
        titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        if (builder.editMode) {
            contentView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            editView.setText(builder.content);
        } else {
            contentView.setText(builder.content);
        }
        if (builder.okText != null) {
            okButton.setText(builder.okText);
        }
        if (builder.cancelText != null) {
            cancelButton.setText(builder.cancelText);
        }
        cancelButton.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);

        final OnOkListener okListener = builder.okListener;
        okButton.setOnClickListener(v -> {
            if (okListener != null) {
                okListener.onOk(FaceCommonDialog.this, v);
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> cancel());
    }

    public static FaceDialogBuilder builder() {
        return new FaceDialogBuilder();
    }

    public static class FaceDialogBuilder {
        private CharSequence title;
        private CharSequence content;
        private CharSequence okText;
        private CharSequence cancelText;
        private boolean hideCancel;
        private boolean editMode;
        private OnOkListener okListener;

        FaceDialogBuilder() {
        }

        public FaceDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public FaceDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public FaceDialogBuilder setOkText(CharSequence okText) {
            this.okText = okText;
            return this;
        }

        public FaceDialogBuilder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public FaceDialogBuilder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public FaceDialogBuilder setEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public FaceDialogBuilder setOkListener(OnOkListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public FaceCommonDialog build(Context context) {
            return new FaceCommonDialog(context, this);
        }
    }
}
