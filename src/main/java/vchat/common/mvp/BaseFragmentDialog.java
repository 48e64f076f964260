/*
 * Base dialog fragment for the MVP layer. It has one optional main presenter from createPresenter
 * and any number of extra ForegroundPresenters. All of them are attached once the view exists and
 * detached when it is destroyed. Loading calls from the presenters feed a per-type counter in
 * PresentersProxy, and its changes reach ForegroundViewProxy, which shows or hides a shared
 * loading dialog. Subclasses register extra presenters in onPreparePresenters, because
 * addExtendPresenter throws once the proxy is attached.
 */
package vchat.common.mvp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.R;

public abstract class BaseFragmentDialog<P extends BasePresenter> extends DialogFragment implements ForegroundView {

	/**
	 * Calls back onLoadingChanged whenever a loading count changes.
	 */
	private PresentersProxy               presentersProxy = new PresentersProxy(this::onLoadingChanged);
	/**
	 * Asks for the context each time it is needed, so the loading dialog is built against the
	 * fragment's current context.
	 */
	private ForegroundViewProxy           viewProxy       = new ForegroundViewProxy(this::getContext);
	protected P presenter;

	protected <EP extends ForegroundPresenter> void addExtendPresenter(@NonNull EP presenter) {
		// A presenter added after attach would never get the view, so it is refused with a
		// RuntimeException.
		if (presentersProxy.attached)
			throw new RuntimeException("\u8bf7\u5728onCreateExtendPresenters\u65b9\u6cd5\u4e2d\u8c03\u7528");
		else presentersProxy.addPresenter(presenter);

	}

	/**
	 * Returns without showing when the host activity is destroyed or finishing; a null activity,
	 * not yet attached, goes ahead.
	 */
	public void showDialog(FragmentManager manager) {
		try {
			//判断是否被回收
			if (null != getActivity()) {
				if (getActivity().isDestroyed()) {
					return;
				} else if (getActivity().isFinishing()) {
					return;
				}
			}
			//开启事务
			FragmentTransaction transaction = manager.beginTransaction();
			//是否已经存在一个相同Story的dialog
			if (isAdded()) {
				// Removing first lets the same instance be added again in this transaction without
				// an already-added error.
				transaction.remove(this);
			}
			//show
			transaction.add(this, "fragmentDialog");
			// Allows the commit after state is saved, so showing from a late callback does not
			// throw.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Lookup is by the exact class used at registration; an unregistered class throws instead of
	 * returning null.
	 */
	protected <EP extends ForegroundPresenter> EP getExtendPresenter(Class<EP> presenterClass) {
		ForegroundPresenter result = presentersProxy.getPresenter(presenterClass);
		if (result == null)
			throw new RuntimeException(presenterClass + "\u8fd9\u79cd\u7c7b\u578b\u7684\u6ce8\u518c\u8fc7\u4e86\uff1f\u5728onCreateExtendPresenters\u91cc\u9762\u6267\u884cregisterExtendPresenter\uff0c\u6ce8\u5165\u6269\u5c55Presenter");
		else
			return (EP) result;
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
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// With no dialog, showsDialog is turned off and the fragment dismissed, so it never tries
		// to put its view into a missing dialog.
		if (getDialog() == null) {
			setShowsDialog(false);
			dismiss();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.fragment_dialog_theme);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Both cancel on touch outside and back-press cancel follow isDialogCancelable.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(isDialogCancelable());
		setCancelable(isDialogCancelable());
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// Presenters are detached before the view goes away so their callbacks stop reaching it;
		// clear then dismisses any loading dialog and blocks later ones.
		if (presenter != null)
			presenter.detachView();
		presentersProxy.detach();
		viewProxy.clear();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupPresenters();
	}

	protected void setupPresenters() {
		// Order matters: extras are added, then attached, which locks further adds, then the main
		// presenter is created and attached.
		onPreparePresenters();
		presentersProxy.attach(this);
		//创建主Presenter
		presenter = createPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
	}

	protected void onPreparePresenters() {
	}

	/**
	 * Overridable hook; the default passes count changes on to the loading dialog.
	 */
	protected void onLoadingChanged(int id, int realCount) {
		viewProxy.onLoadingChanged(id, realCount);
	}

	protected P createPresenter() {
		return null;
	}

	protected boolean isDialogCancelable() {
		return true;
	}

}
