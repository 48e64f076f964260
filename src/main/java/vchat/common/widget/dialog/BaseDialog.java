package vchat.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import vchat.common.R;

/**
 * The app's dialogs: no title bar, a see-through window so the layout draws its own card.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.common_base_dialog);
    }
}
