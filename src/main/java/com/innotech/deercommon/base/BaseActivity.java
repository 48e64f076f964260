package com.innotech.deercommon.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.innotech.deercommon.basemvp.BasePresenter;
import com.innotech.deercommon.basemvp.IBaseView;
import com.innotech.deercommon.utils.StatusBarUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen base: sets the layout, binds ButterKnife, tints the status bar, attaches the presenter,
 * then runs initData and initView; the presenter is detached on destroy.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    protected P presenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
            bindButterKnife();
        }
        initStatusBar();
        attachPresenter();
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * 0 means the screen sets its content itself.
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected P createPresenter() {
        return null;
    }

    protected void attachPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void bindButterKnife() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * A colour resource for the status bar; 0 leaves the theme's.
     */
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * An immersive screen (isImmersive) draws under a transparent status bar.
     */
    private void initStatusBar() {
        int color = getStatusBarColor();
        if (isImmersive()) {
            StatusBarUtil.setTransparent(this);
        } else if (color != 0) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, color));
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
