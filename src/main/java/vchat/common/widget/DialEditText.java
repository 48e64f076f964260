/*
 * Phone-number input that reformats its whole text after a paste from the text context menu. It
 * shows a toast, strips plain spaces, passes the digits to CharUtil.insertSeparator with 3, 4 and
 * a space, and puts the result back with the cursor at the end.
 */
package vchat.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;

import vchat.common.R;
import vchat.common.util.CharUtil;

public class DialEditText extends AppCompatEditText implements MenuItem.OnMenuItemClickListener {

    private final Context context;

    public DialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // Super runs first so the pasted text is already in the field when handlePaste reads it.
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            handlePaste();
        }

        return consumed;
    }

    public void handlePaste() {
        Toast.makeText(context, StringUtils.getString(R.string.common_paste), Toast.LENGTH_SHORT).show();

        CharSequence content = getText();

        if (!TextUtils.isEmpty(content)) {
            String phoneNumber = content.toString().replaceAll(" ", "").toString();

            String insert = CharUtil.insertSeparator(phoneNumber, 3, 4, " ");

            if (!TextUtils.isEmpty(insert)) {
                setText(insert);
                // Caps the cursor at 25; for example, a 13-character result puts it at 13.
                int cursor = Math.min(25, insert.length());
                setSelection(cursor);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Routes menu items into the same path, so a paste chosen from a menu is reformatted too.
        return onTextContextMenuItem(item.getItemId());
    }

}
