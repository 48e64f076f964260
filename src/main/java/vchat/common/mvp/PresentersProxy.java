/*
 * Keeps the extra presenters of one view, keyed by concrete class, and a loading count for each
 * exec type. attach and detach pass the view to every presenter and set the flag the owners check
 * before adding more. Each count change is reported to the listener with the new value.
 */
package vchat.common.mvp;

import android.util.ArrayMap;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.kevin.core.utils.LogUtil;

import java.util.Iterator;

class PresentersProxy {
	/**
	 * One presenter per class: adding a second of the same class replaces the first.
	 */
	private ArrayMap<Class<? extends ForegroundPresenter>, ForegroundPresenter> presenters = new ArrayMap();
	private PresenterActionListener listener;
	boolean attached = false;
	private SparseArray<Integer> loadingCounts = new SparseArray();

	PresentersProxy(PresenterActionListener listener) {
		this.listener = listener;
	}

	void attach(ForegroundView view) {
		Iterator iterator = this.presenters.values().iterator();

		while (iterator.hasNext()) {
			ForegroundPresenter presenter = (ForegroundPresenter) iterator.next();
			presenter.attachView(view);
		}

		this.attached = true;
	}

	void detach() {
		Iterator iterator = this.presenters.values().iterator();

		while (iterator.hasNext()) {
			ForegroundPresenter presenter = (ForegroundPresenter) iterator.next();
			presenter.detachView();
		}

		this.attached = false;
	}

	<EP extends ForegroundPresenter> EP getPresenter(Class<EP> presenterClass) {
		return (EP) this.presenters.get(presenterClass);  // 第一次get时,如果没有添加这个key,这里返回null
	}

	void decrementLoading(ExecPresenter.Exec<?> exec) {
		LogUtil.info("devtag", "");
		// Counts are kept per exec type, so overlapping jobs of one type keep the count positive
		// until the last one ends.
		int key = exec.getType();
		int val = this.loadingCounts.get(key, 0) - 1;
		// The count never goes below zero: going from 2 reports 1, going from 1 removes the key
		// and reports 0, and an unmatched decrement also reports 0.
		if (val <= 0) {
			this.loadingCounts.remove(key);
			val = 0;
		} else {
			this.loadingCounts.put(key, val);
		}

		this.notifyListener(key, val);
	}

	void incrementLoading(ExecPresenter.Exec<?> exec) {
		LogUtil.info("devtag", "");
		int key = exec.getType();
		// A missing key counts as 0, so the first start reports 1.
		int val = this.loadingCounts.get(key, 0) + 1;
		this.loadingCounts.put(key, val);
		this.notifyListener(key, val);
	}

	void notifyListener(int id, int realCount) {
		if (this.listener != null) {
			this.listener.onLoadingChanged(id, realCount);
		}
	}

	<EP extends ForegroundPresenter> void addPresenter(@NonNull EP presenter) {
		// Keyed by the runtime class, so getPresenter must be given that exact class, not a
		// superclass.
		this.presenters.put(presenter.getClass(), presenter);
	}

	interface PresenterActionListener {
		void onLoadingChanged(int id, int realCount);
	}
}
