/*
 * Views that presenters tell when a piece of work starts and ends, so the view can show progress.
 */
package vchat.common.mvp;

import com.innotech.deercommon.basemvp.IBaseView;

public interface ForegroundView extends IBaseView {

	void showLoading(ExecPresenter.Exec<?> exec);

	void hideLoading(ExecPresenter.Exec<?> exec);

}
