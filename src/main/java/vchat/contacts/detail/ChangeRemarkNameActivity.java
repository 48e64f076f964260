/*
 * Lets the user edit a contact's remark passed in through the "key" extra and hands the trimmed
 * result back under the same key. onCreate finishes at once when the extra is missing. Otherwise
 * it puts the remark in the edit box and wires the toolbar's right-hand text as the save action. A
 * text watcher then keeps the length counter current as the user types, and saving sets RESULT_OK
 * and closes the screen.
 */
package vchat.contacts.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.innotech.deercommon.ui.FaceToolbar;

import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;

@Route(path = "/contacts/remark")
public class ChangeRemarkNameActivity extends ForegroundActivity {
    /**
     * Toolbar of the title bar; its right-hand text is the save button, recoloured by
     * updateRemarkCount.
     */
    private FaceToolbar titleToolbar;
    private String initialRemark;
    public EditText remarkEdit;
    public TextView remarkCountText;

    private void onSaveClick(View v) {
        saveRemark();
    }

    /**
     * Returns the trimmed text with RESULT_OK. When the edit box has no text object the activity
     * closes without setting a result, so the caller gets the default cancelled result.
     */
    private void saveRemark() {
        if (remarkEdit.getText() != null) {
            Intent intent = new Intent();
            intent.putExtra("key", remarkEdit.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Shows the untrimmed length against 20, so "Alice " gives "6/20". It also recolours the save
     * text on every call, including the first one from onCreate.
     */
    private void updateRemarkCount(String remark) {
        titleToolbar.getRightText().setTextColor(0xffff2d53);
        remarkCountText.setText(remark.length() + "/20");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_change_remark_name);


        initialRemark = getIntent().getStringExtra("key");
        if (initialRemark == null) {
            finish();
            return;
        }

        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleToolbar = titleBar.getToolbar();

        titleToolbar.getRightText().setText(getString(R.string.common_save));
        titleToolbar.getRightText().setVisibility(View.VISIBLE);
        titleToolbar.getRightText().setOnClickListener(v -> onSaveClick(v));

        remarkEdit = findViewById(R.id.contacts_remark_edit);
        remarkCountText = findViewById(R.id.contacts_remark_txt_num);
        // Consumes editor actions that arrive together with an Enter key event; other actions
        // return false and fall through to default handling.
        remarkEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });

        // The counter is set by hand because the watcher is attached after setText, so the initial
        // text never reaches it.
        updateRemarkCount(initialRemark);
        remarkEdit.setText(initialRemark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text seen in onTextChanged so afterTextChanged can update the counter with
            // it.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRemarkCount(lastText);
            }
        });
        remarkEdit.clearFocus();
    }
}
