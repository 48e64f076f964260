/*
 * Shows a full-width menu dialog anchored to the bottom of the screen for a contact. Its
 * delete-friend row is hidden unless the constructor flag asks for it, and the cancel row
 * dismisses the dialog.
 */
package vchat.contacts.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import vchat.contacts.R;

public class ContactDetailMoreDialog extends AppCompatDialog {

    /**
     * Set once by the constructor and read in onCreate, which runs on first show, so the row's
     * visibility is fixed for the dialog's life.
     */
    private boolean showDeleteFriend;

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_dialog_more);

        // Pins the window to the bottom edge at full screen width, with its height following the
        // content.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        if (!showDeleteFriend) {
            findViewById(R.id.del_friend).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ContactDetailMoreDialog(Context context, boolean showDeleteFriend) {
        super(context);
        this.showDeleteFriend = showDeleteFriend;
    }
}
