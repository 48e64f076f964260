/*
 * Presenter that turns each exec's start and end into showLoading and hideLoading calls on its
 * view, and can run a log upload through exec with a toast for the outcome.
 */
package vchat.common.mvp;

import org.jetbrains.annotations.NotNull;

import vchat.common.manager.UploadManager;
import vchat.common.widget.CommonToast;

public class ForegroundPresenter<V extends ForegroundView> extends ExecPresenter<V> {

	@Override
	protected void onExecEnd(Exec exec) {
		super.onExecEnd(exec);
		// Copied to a local so the null check and the call see the same value.
		ForegroundView view = this.view;
		if (view != null) {
			view.hideLoading(exec);
		}
	}

	@Override
	protected void onExecStart(Exec exec) {
		super.onExecStart(exec);
		ForegroundView view = this.view;
		if (view != null) {
			view.showLoading(exec);
		}
	}

	public void uploadLog() {
		exec(new Exec<String>() {

			@Override
			protected void onError(@NotNull LocaleException e) {
				super.onError(e);
				CommonToast.show("Upload Failed");
			}

			@Override
			public String doInBackground() {
				// The string returned here is what onSuccess receives.
				return UploadManager.INSTANCE.uploadLog();
			}

			@Override
			public void onSuccess(String url) {
				CommonToast.show("Upload Success");
			}
		});
	}
}
