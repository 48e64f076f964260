/*
 * Turns loading counts into a single loading dialog per owner. The dialog is created on first need
 * against the context the listener supplies, shown while the count is positive and dismissed at
 * zero. After clear the proxy stays inert for good.
 */
package vchat.common.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kevin.core.R;
import com.kevin.core.http.ui.LoadingWidget;
import com.kevin.core.utils.LogUtil;

class ForegroundViewProxy {
	/**
	 * Once true it never resets, so the owner must build a new proxy to show loading again.
	 */
	private boolean cleared = false;
	private ForegroundViewProxyActionListener actionListener;
	private Dialog loadingDialog;

	ForegroundViewProxy(ForegroundViewProxyActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private Dialog dismissLoading() {
		// Only a dialog that is showing is dismissed; any error from the dismiss is logged and
		// dropped.
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable next) {
				LogUtil.error("devtag", "", next);
			}
		}
		return this.loadingDialog;
	}

	private void updateLoading(int realCount) {
		if (cleared) {
			LogUtil.info("devtag", "is cleared!!!");
		} else {
			// Any positive count shows the dialog; 0 hides it.
			if (realCount > 0)
				showLoadingDialog("");
			else
				dismissLoading();

		}
	}

	private void showLoadingDialog(String message) {
		Context context = actionListener.getContext();
		if (context == null) {
			return;
		}
		// A finishing or destroyed activity can't host a window, so nothing is shown.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
		}

		// Built once and reused; the text view inside the widget is hidden so only the animation
		// shows.
		if (loadingDialog == null) {
			Dialog dialog = new Dialog(context, R.style.dialog);
			// The user can't close it by touch or back; it goes away only when the count drops to
			// zero or the proxy is cleared.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			LoadingWidget rlLoading = new LoadingWidget(context);
			View tvLoading = rlLoading.findViewById(R.id.loading_anim_txt);
			tvLoading.setVisibility(View.GONE);
			dialog.setContentView(rlLoading);
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.CENTER;
			}
			this.loadingDialog = dialog;
		}

		try {
			//这里可能会抛出异常 android.view.WindowManager$BadTokenException
			//ignore the BadTokenException
			this.loadingDialog.show();
		} catch (WindowManager.BadTokenException ignored) {

		}
	}

	void clear() {
		if (!cleared) {
			cleared = true;
			dismissLoading();
		}
	}

	void onLoadingChanged(int id, int realCount) {
		// Only type 1 drives the dialog; counts for other exec types are ignored here.
		switch (id) {
			case 1:
				updateLoading(realCount);
				break;
			default:
				break;
		}

	}


	interface ForegroundViewProxyActionListener {

		Context getContext();

	}
}
