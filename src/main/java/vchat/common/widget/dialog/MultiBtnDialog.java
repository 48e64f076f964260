package vchat.common.widget.dialog;

/**
 * Protected, and passes a null context to BaseDialog.
 */
public class MultiBtnDialog extends BaseDialog {
    protected MultiBtnDialog() {
        super(null);
    }

}
