/*
 * Lets the user edit a group name passed in under the "key" extra, and returns the trimmed result
 * to the caller under the same extra. onCreate wires up the toolbar's save action, the edit field
 * and a clear button. A text watcher keeps the clear button's visibility and the "n/20" counter in
 * step with the field. Saving is refused with a toast when the trimmed text is empty, and the
 * screen closes at once if no name was passed in.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ContactTitleBar;
import vchat.faceme.message.R;

public class ChangeGroupNameActivity extends ForegroundActivity {

    public EditText editText;

    public TextView countText;

    private FaceToolbar toolbar;

    private ImageView clearButton;

    /**
     * Name received from the caller; when it is null, onCreate finishes the activity before any
     * view is looked up.
     */
    private String originalName;

    private void onSaveClick(View view) {
        saveGroupName();
    }

    /**
     * Trims before both the emptiness check and the result, so "  Team " is returned as "Team",
     * and a name made only of spaces shows the must-fill toast instead of closing.
     */
    private void saveGroupName() {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            Intent data = new Intent();
            data.putExtra("key", editText.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        } else {
            CommonToast.show(getString(R.string.text_group_must_fill));
        }
    }

    /**
     * Shows the length of the given text against 20, e.g. "Team" gives "4/20", and recolors the
     * toolbar save text each time it runs.
     */
    private void updateCount(String text) {
        toolbar.getRightText().setTextColor(0xFFFF2D53);
        countText.setText(text.length() + "/20");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        originalName = getIntent().getStringExtra("key");

        if (originalName == null) {
            finish();
            return;
        }

        ContactTitleBar contactTitleBar = findViewById(R.id.title_bar);
        toolbar = contactTitleBar.getToolbar();

        clearButton = findViewById(R.id.clear);
        toolbar.setTitleText(getString(R.string.edit_group_name));


        toolbar.getRightText().setText(getString(R.string.common_save));
        toolbar.getRightText().setVisibility(View.VISIBLE);
        toolbar.getRightText().setOnClickListener(this::onSaveClick);
        editText = findViewById(R.id.edit);
        countText = findViewById(R.id.number);


        // Swallow the Enter key so the name stays on one line
        editText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only a key event carrying Enter is consumed; editor actions delivered without a key
            // event (event is null) fall through and return false.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            } else {
                return false;
            }
        });
        // The counter is primed from the original name here because the watcher is attached only
        // after setText, so this initial fill does not pass through it.
        updateCount(originalName);
        editText.setText(originalName);
        editText.addTextChangedListener(new TextWatcher() {
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, and keeps it so
                // afterTextChanged updates the counter from the same value.
                lastText = editText.getText().toString();
                if (TextUtils.isEmpty(lastText)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount(lastText);
            }
        });

        editText.requestFocus();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which hides this button and sets the counter
                // to "0/20".
                editText.setText("");
            }
        });
    }

}
