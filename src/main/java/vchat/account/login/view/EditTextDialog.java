/*
 * The constructor inflates the given layout and finds edit_input at once. setDoneListener looks up
 * edit_done on each call. showDialog places the window full width at the bottom before showing it.
 */
package vchat.account.login.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import vchat.account.R;
import vchat.common.widget.dialog.BaseDialog;

/**
 * A one-line text field with a done button, at the bottom of the screen; the caller reads the
 * text on done and closes the dialog.
 */
public class EditTextDialog extends BaseDialog {

    private final EditText input;

    public EditTextDialog(Context context) {
        this(context, R.layout.account_dialog_edit_text);
    }

    /**
     * Any layout passed here needs views with the ids edit_input and edit_done, the way
     * EditProfileDialog's does.
     */
    EditTextDialog(Context context, int layout) {
        super(context);
        setContentView(layout);
        input = findViewById(R.id.edit_input);
    }

    public void showDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // With no window the dialog still shows, just with the default placement and size.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void setInputText(String text) {
        input.setText(text);
        // Puts the caret after the last character, so the user keeps typing at the end of the
        // existing text.
        input.setSelection(input.getText().length());
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setDoneListener(View.OnClickListener listener) {
        findViewById(R.id.edit_done).setOnClickListener(listener);
    }
}
