package vchat.common.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kevin.core.app.AppHandler;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.utils.ToastUtil;

import vchat.common.R;

/**
 * The app's short messages: plain text, or text with a success or warning mark. Safe to call from
 * any thread.
 */
public class CommonToast {

    public static void show(String message) {
        ToastUtil.showToast(message);
    }

    public static void show(int resId) {
        show(KlCore.getAppContext().getString(resId));
    }

    public static void showSuccess(String message) {
        showWithIcon(message, R.drawable.common_toast_success);
    }

    public static void showWarning(String message) {
        showWithIcon(message, R.drawable.common_toast_warning);
    }

    private static void showWithIcon(final String message, final int iconRes) {
        AppHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(KlCore.getAppContext()).inflate(R.layout.common_toast_icon, null);
                ((ImageView) view.findViewById(R.id.common_toast_icon)).setImageResource(iconRes);
                ((TextView) view.findViewById(R.id.common_toast_text)).setText(message);
                Toast toast = new Toast(KlCore.getAppContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
