/*
 * Bottom-anchored option dialog: onCreate inflates the layout, pins the window to the bottom edge
 * at full width and content height, and makes the cancel text dismiss it.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;

public class VideoOptionDialog extends AppCompatDialog {
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected VideoOptionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_video_option);
        Window window = getWindow();
        // The params are changed on the returned object and then passed back through setAttributes
        // so the window applies the new gravity and size.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
