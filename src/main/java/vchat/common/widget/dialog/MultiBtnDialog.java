/*
 * A BaseDialog subclass that adds nothing; its protected constructor only passes the context on.
 */
package vchat.common.widget.dialog;

import android.content.Context;

public class MultiBtnDialog extends BaseDialog {
    protected MultiBtnDialog(Context context) {
        super(context);
    }

}
