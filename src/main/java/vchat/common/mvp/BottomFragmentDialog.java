package vchat.common.mvp;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.innotech.deercommon.basemvp.BasePresenter;

/**
 * A dialog fragment shown as a sheet along the bottom of the screen, full width.
 */
public abstract class BottomFragmentDialog<P extends BasePresenter> extends BaseFragmentDialog<P> {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
