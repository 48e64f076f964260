package vchat.common.widget.dialog;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A dialog button's click; returning true keeps the dialog open.
 */
public interface DialogBtnListener<T extends BaseDialog> {

    boolean onClick(@NonNull T dialog, View view);
}
