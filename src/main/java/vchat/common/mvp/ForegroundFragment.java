/*
 * Lazy-loading fragment base with the same extra-presenter and loading-dialog wiring as the
 * activity and dialog bases. onInitViews runs before the extras are attached, so registration
 * belongs there, and getExtendPresenter finds them by exact class.
 */
package vchat.common.mvp;

import androidx.annotation.NonNull;

import vchat.common.base.view.LazyLoadFragment;

public abstract class ForegroundFragment<P extends ForegroundPresenter> extends LazyLoadFragment<P> implements ForegroundView {

	private PresentersProxy     presentersProxy = new PresentersProxy(this::onLoadingChanged);
	private ForegroundViewProxy viewProxy       = new ForegroundViewProxy(this::getContext);


	protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> presenterClass) {
		ForegroundPresenter result = presentersProxy.getPresenter(presenterClass);
		// Throws instead of returning null for an unregistered class.
		if (result == null)
			throw new RuntimeException(presenterClass + "\u8fd9\u79cd\u7c7b\u578b\u7684\u6ce8\u518c\u8fc7\u4e86\uff1f\u5728onCreateExtendPresenters\u91cc\u9762\u6267\u884cregistExtendPresenter\uff0c\u6ce8\u5165\u6269\u5c55Presenter");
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

	@Override
	public final void showLoading(ExecPresenter.Exec<?> exec) {
		presentersProxy.incrementLoading(exec);
	}

	@Override
	public final void hideLoading(ExecPresenter.Exec<?> exec) {
		presentersProxy.decrementLoading(exec);
	}

	@Override
	protected final void attachPresenter() {
		// Extras must be registered in onInitViews; once attach runs, addExtendPresenter throws.
		onInitViews();
		presentersProxy.attach(this);
		super.attachPresenter();
	}

	protected void onInitViews() {
	}

	@Override
	public void onDestroyView() {
		presentersProxy.detach();
		viewProxy.clear();
		// A fresh proxy replaces the cleared one, because a cleared proxy ignores all later
		// loading changes and the fragment's view may be created again.
		viewProxy = new ForegroundViewProxy(this::getContext);
		super.onDestroyView();
	}
}
