/*
 * A dialog with an optional title and a progress bar, fed through the UploadManager.IProgress
 * callback onProgress. The constructor finds the views, so the builder can set the title straight
 * after creating the dialog and then make it non-cancelable.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;
import vchat.common.manager.UploadManager;
import vchat.common.widget.ProgressView;

public class ProgressDialog extends AppCompatDialog implements UploadManager.IProgress {

    private TextView titleView;
    private ProgressView progressView;

    public ProgressDialog(Context context) {
        super(context, R.style.common_dialog_with_mini);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.progress_dialog);
        titleView = findViewById(R.id.dialog_title);
        progressView = findViewById(R.id.progress_bar);
    }

    @Override
    public void onProgress(float progress) {
        // Ignores updates if no progress_bar view was found in the layout.
        if (progressView != null) {
            progressView.setProgress(progress, true);
        }
    }

    public static class ProgressDialogBuilder {

        private CharSequence title = null;

        public ProgressDialog build(Context ctx) {
            ProgressDialog dialog = new ProgressDialog(ctx);
            // A null title hides the title view; any other value shows it.
            dialog.titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            if (title != null) {
                dialog.titleView.setText(title);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        public ProgressDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }


    }

    public static ProgressDialogBuilder builder() {
        return new ProgressDialogBuilder();
    }
}
