package vchat.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vchat.common.R;
import vchat.common.widget.dialog.BaseDialog;

/**
 * An icon, a title, a message and two buttons: OK and a second ("more") button that cancels.
 * Each button calls its listener, then closes the dialog.
 */
public class UpgradeDialog extends BaseDialog {

    public interface OnOkListener {
        void onOk(UpgradeDialog dialog, View view);
    }

    public interface OnCancelListener {
        void onCancel(UpgradeDialog dialog, View view);
    }

    private UpgradeDialog(Context context, UpgradeDialogBuilder builder) {
        super(context);
        setContentView(R.layout.common_upgrade_dialog);
        ImageView icon = findViewById(R.id.upgrade_dialog_icon);
        TextView title = findViewById(R.id.upgrade_dialog_title);
        TextView content = findViewById(R.id.upgrade_dialog_content);
        TextView ok = findViewById(R.id.upgrade_dialog_ok);
        TextView more = findViewById(R.id.upgrade_dialog_more);

        if (builder.icon != 0) {
            icon.setImageResource(builder.icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(builder.title);
        content.setText(builder.content);
        ok.setText(builder.okText);
        more.setText(builder.moreText);
        if (builder.moreBackground != 0) {
            more.setBackgroundResource(builder.moreBackground);
        }
        if (builder.cancelTextColor != null) {
            more.setTextColor(builder.cancelTextColor);
        }
        more.setVisibility(builder.moreText == null ? View.GONE : View.VISIBLE);

        final OnOkListener okListener = builder.okListener;
        ok.setOnClickListener(v -> {
            if (okListener != null) {
                okListener.onOk(UpgradeDialog.this, v);
            }
            dismiss();
        });
        final OnCancelListener cancelListener = builder.cancelListener;
        more.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel(UpgradeDialog.this, v);
            }
            dismiss();
        });
    }

    public static class UpgradeDialogBuilder {
        private CharSequence title;
        private CharSequence content;
        private CharSequence okText;
        private CharSequence moreText;
        private int icon;
        private int moreBackground;
        private Integer cancelTextColor;
        private OnOkListener okListener;
        private OnCancelListener cancelListener;

        public UpgradeDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public UpgradeDialogBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public UpgradeDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public UpgradeDialogBuilder setOkText(CharSequence okText) {
            this.okText = okText;
            return this;
        }

        public UpgradeDialogBuilder setOkListener(OnOkListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public UpgradeDialogBuilder setMoreText(CharSequence moreText) {
            this.moreText = moreText;
            return this;
        }

        public UpgradeDialogBuilder setMoreBackground(int moreBackground) {
            this.moreBackground = moreBackground;
            return this;
        }

        public UpgradeDialogBuilder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public UpgradeDialogBuilder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public UpgradeDialog build(Context context) {
            return new UpgradeDialog(context, this);
        }
    }
}
