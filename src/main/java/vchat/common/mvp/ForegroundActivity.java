/*
 * Base activity for the MVP layer that adds extra presenters, a shared loading dialog, status-bar
 * styling and a screenshot prompt. Before the main presenter is attached, onBeforeInit lets
 * subclasses register extras, and all extras are then attached. Loading counts from the presenters
 * flow through PresentersProxy to ForegroundViewProxy. Screenshots are caught two ways: a listener
 * created in onCreate that runs only between resume and pause, and a weakly held callback handed
 * to the shared observer manager on each start. Both lead to showUploadLogDialog, which offers MCN
 * users a log upload through the main presenter.
 */
package vchat.common.mvp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.innotech.deercommon.base.BaseActivity;
import com.kevin.core.utils.LogUtil;

import vchat.common.R;
import vchat.common.manager.UserManager;
import vchat.common.screenshot.ScreenShotFileObserver;
import vchat.common.screenshot.ScreenShotFileObserverManager;
import vchat.common.screenshot.ScreenShotListener;
import vchat.common.widget.dialog.TipsNormalDialog;

public abstract class ForegroundActivity<P extends ForegroundPresenter> extends BaseActivity<P> implements ForegroundView {

	/**
	 * Created on first use and kept, so repeated screenshots reuse one dialog.
	 */
	TipsNormalDialog                      tipsDialog;
	/**
	 * Guards start and stop, so the listener is started at most once per resume and stopped only
	 * if it was started.
	 */
	boolean                               isListening     = false;
	private PresentersProxy               presentersProxy = new PresentersProxy(this::onLoadingChanged);
	private ForegroundViewProxy           viewProxy       = new ForegroundViewProxy(this::getActivityContext);
	private ScreenShotListener screenShotListener;

	private void startScreenShotObserver() {
		// Must run before onResume, because startScreenShotListening calls methods on this
		// listener.
		screenShotListener = ScreenShotListener.Companion.newInstance(this);
	}

	private void onScreenShot(String mediaName) {
		LogUtil.debug("ScreenShotLog", "onScreenShot  ========" + mediaName);
		showUploadLogDialog();
	}

	private void showUploadLogDialog() {
		// Only users flagged as MCN see the prompt; for others a screenshot does nothing here.
		if (UserManager.getInstance().getUserInfo().isMcnUser()) {
			if (tipsDialog == null) {
				tipsDialog = new TipsNormalDialog(this, "Do you meet problems?");
			}
			tipsDialog.setOkText("Yes, Upload Log Now");
			tipsDialog.setCloseVisible(true);
			// Confirming starts the upload on the main presenter, which reports success or failure
			// with a toast.
			tipsDialog.setListener(new TipsNormalDialog.Listener() {
				@Override
				public void onConfirm() {
					((ForegroundPresenter) ForegroundActivity.this.presenter).uploadLog();
				}

				@Override
				public void cancel() {

				}
			});
			// Avoids a second show when screenshots come in quickly.
			if (!tipsDialog.isShowing()) {
				tipsDialog.show();
			}

		}

	}

	private final void startScreenShotListening() {
		if (!isListening) {
			screenShotListener.setListener(this::onScreenShot);
			screenShotListener.startListen();
			isListening = true;
		}
	}

	private final void stopScreenShotListening() {
		if (isListening) {
			screenShotListener.stopListen();
			isListening = false;
		}
	}

	@Override
	protected final void attachPresenter() {
		// Subclasses add extras in onBeforeInit; attach then locks registration before the base
		// class attaches the main presenter.
		onBeforeInit();
		presentersProxy.attach(this);
		super.attachPresenter();
	}


	@Override
	protected int getStatusBarColor() {
		return R.color.white;
	}

	/**
	 * 状态栏风格和着色
	 * bit 1: transparent status bar, bit 2: translucent navigation bar
	 */
	protected void setStatusBarStyle(int flag) {
		Window window = getWindow();
		View      decor  = window.getDecorView();

		// Bit 1 set: on Lollipop and later the status bar is drawn transparent and content is laid
		// out under it, and earlier versions use the translucent flag instead. Bit 1 clear undoes
		// both. Flag 3 gives a transparent status bar and a translucent navigation bar.
		if ((flag & 1) != 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
				decor.setSystemUiVisibility(decor.getSystemUiVisibility()
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			} else {
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attrs.flags);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// Clears only these two layout flags and keeps other system UI bits, such as the
				// light status bar.
				decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
			} else {
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.flags = (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & attrs.flags);
			}
		}

		// Bit 2 turns the translucent navigation bar on or off on every version.
		if ((flag & 2) != 0)
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Deprecated
	public ForegroundPresenter getPresenter() {
		return (ForegroundPresenter) presenter;
	}

	protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> presenterClass) {
		ForegroundPresenter result = presentersProxy.getPresenter(presenterClass);
		if (result == null)
			throw new RuntimeException(presenterClass + "\u8fd9\u79cd\u7c7b\u578b\u7684\u6ce8\u518c\u8fc7\u4e86\uff1f\u5728onCreateExtendPresenters\u91cc\u9762\u6267\u884cregisterExtendPresenter\uff0c\u6ce8\u5165\u6269\u5c55Presenter");
		else
			return (EP) result;
	}

	protected void onLoadingChanged(int id, int realCount) {
		viewProxy.onLoadingChanged(id, realCount);
	}

	protected <EP extends ForegroundPresenter> void addExtendPresenter(@NonNull EP presenter) {
		if (presentersProxy.attached)
			throw new RuntimeException("\u8bf7\u5728onCreateExtendPresenters\u65b9\u6cd5\u4e2d\u8c03\u7528");
		else presentersProxy.addPresenter(presenter);

	}

	/**
	 * Left empty, so the base class's own binding call does nothing; binding happens only through
	 * setContentViewInternal.
	 */
	@Override
	protected void bindButterKnife() {
	}

	protected void setContentViewInternal(int layoutResId, boolean bindButterKnife) {
		super.setContentView(layoutResId);
		// Passing false sets the layout without view binding.
		if (bindButterKnife) {
			super.bindButterKnife();
		}
	}

	protected void setLightStatusBar(boolean dark) {
		// Below Marshmallow the call has no effect. True sets dark status bar icons, for a light
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int  ui         = decorView.getSystemUiVisibility();
			if (dark) {
				ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decorView.setSystemUiVisibility(ui);
		}
	}

	/**
	 * The default, true, gives dark status bar icons from onCreate on; subclasses override it for
	 * dark backgrounds.
	 */
	protected boolean isLightStatusBar() {
		return true;
	}

	@Override
	public final void showLoading(ExecPresenter.Exec<?> exec) {
		presentersProxy.incrementLoading(exec);
	}

	@Override
	public final void hideLoading(ExecPresenter.Exec<?> exec) {
		presentersProxy.decrementLoading(exec);
	}

	protected void onBeforeInit() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLightStatusBar(isLightStatusBar());
		startScreenShotObserver();
	}

	@Override
	protected void onDestroy() {
		// Extras are detached and the loading dialog dismissed before the base teardown.
		presentersProxy.detach();
		viewProxy.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listening only while resumed keeps a backgrounded activity from reacting.
		stopScreenShotListening();
	}


	@Override
	protected void onResume() {
		super.onResume();
		startScreenShotListening();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start replaces the manager's listener, so the most recently started activity gets
		// the callbacks.
		ScreenShotFileObserverManager.getInstance().setListener(newScreenShotLister(this));
	}

	private static ScreenShotFileObserver.ScreenShotLister newScreenShotLister(ForegroundActivity<?> activity) {
		// A weak reference lets the shared manager hold the callback without keeping the activity
		// alive; a collected, finishing or destroyed activity is skipped.
		final WeakReference<ForegroundActivity<?>> activityRef = new WeakReference<>(activity);
		return new ScreenShotFileObserver.ScreenShotLister() {
			@Override
			public void onScreenShotFinish(@Nullable String mediaName) {
				LogUtil.debug("ScreenShotLog", "finishScreenShot  ========" + mediaName);
				ForegroundActivity<?> target = activityRef.get();
				if (target != null && !target.isFinishing() && !target.isDestroyed()) {
					target.showUploadLogDialog();
				}
			}

			@Override
			public void onScreenShotBegan(@Nullable String mediaName) {
				LogUtil.debug("ScreenShotLog", "beganScreenShot  ========" + mediaName);
			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setContentView(int layoutResId) {
		setContentViewInternal(layoutResId, true);
	}

	private Context selfContext() {
		return this;
	}

	public Context getActivityContext() {
		selfContext();
		return this;
	}
}
