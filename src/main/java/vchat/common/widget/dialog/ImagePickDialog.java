package vchat.common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import vchat.common.R;

/**
 * Bottom chooser between taking a photo and picking one from the album; choosing tells the
 * listener, then closes.
 */
public class ImagePickDialog extends BaseDialog {

    public interface ClickListener {
        void onCameraSelected();

        void onAlbumSelected();
    }

    private ClickListener clickListener;

    public ImagePickDialog(Context context) {
        super(context);
        setContentView(R.layout.common_dialog_image_pick);
        findViewById(R.id.pick_camera).setOnClickListener(this::onCameraClick);
        findViewById(R.id.pick_album).setOnClickListener(this::onAlbumClick);
        findViewById(R.id.pick_cancel).setOnClickListener(v -> dismiss());
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows at the bottom of the screen; cancelable lets the back key close it, and
     * canceledOnTouchOutside a touch outside it.
     */
    public void showDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    private void onCameraClick(View v) {
        if (clickListener != null) {
            clickListener.onCameraSelected();
        }
        dismiss();
    }

    private void onAlbumClick(View v) {
        if (clickListener != null) {
            clickListener.onAlbumSelected();
        }
        dismiss();
    }
}
