package com.innotech.deercommon.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.innotech.deercommon.R;
import com.innotech.deercommon.basemvp.BasePresenter;

/**
 * A screen that shows one fragment, made by createFragment, filling its content.
 */
public abstract class BaseFragmentActivity extends BaseActivity<BasePresenter> {

    protected abstract Fragment createFragment();

    @Override
    protected int getLayoutResId() {
        return R.layout.deer_activity_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After a recreation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentById(R.id.deer_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.deer_fragment_container, createFragment())
                    .commit();
        }
    }
}
