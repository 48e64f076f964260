/*
 * Dialog that fills the window width, sizes its height to its content, and closes when the skip
 * view is tapped.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.faceme.message.R;

public class GroupInterestDialog extends AppCompatDialog {

    private TextView skipView;

    /**
     * Protected, so it can only be built from this package or from a subclass.
     */
    protected GroupInterestDialog(Context context) {super(context);}

    private void onSkipClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_dialog_group_intrest);

        // The new width and height take effect only when passed back through setAttributes below.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);


        com.google.android.material.internal.FlowLayout flowLayout =
                (com.google.android.material.internal.FlowLayout) findViewById(R.id.flow_layout);
        TextView nexView = (TextView) findViewById(R.id.next);
        skipView = findViewById(R.id.skip);
        // Skip only dismisses; nothing else happens before the dialog closes.
        skipView.setOnClickListener((v) -> onSkipClicked(v));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
