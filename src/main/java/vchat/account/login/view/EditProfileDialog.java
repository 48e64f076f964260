package vchat.account.login.view;

import android.content.Context;

import vchat.account.R;

/**
 * The signature's editor: as EditTextDialog, with a several-line field of up to 50 characters.
 */
public class EditProfileDialog extends EditTextDialog {

    public EditProfileDialog(Context context) {
        super(context, R.layout.account_dialog_edit_profile);
    }
}
