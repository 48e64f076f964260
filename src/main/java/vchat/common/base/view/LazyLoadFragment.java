package vchat.common.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.innotech.deercommon.basemvp.BasePresenter;
import com.innotech.deercommon.basemvp.IBaseView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base: inflates its layout, binds ButterKnife and attaches its presenter when the view
 * is made, and calls initViews once the page is both made and visible (a page a ViewPager keeps
 * off screen waits until it is shown). Everything is undone when the view goes.
 */
public abstract class LazyLoadFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected P presenter;
    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean viewsInitialized;

    protected abstract int getLayoutResId();

    protected P createPresenter() {
        return null;
    }

    protected void initViews(View root) {
    }

    protected void attachPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        attachPresenter();
        viewCreated = true;
        initViewsIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initViewsIfVisible();
    }

    private void initViewsIfVisible() {
        if (viewCreated && !viewsInitialized && getUserVisibleHint()) {
            viewsInitialized = true;
            initViews(getView());
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        viewCreated = false;
        viewsInitialized = false;
        super.onDestroyView();
    }
}
