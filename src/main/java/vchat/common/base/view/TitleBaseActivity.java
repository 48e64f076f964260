package vchat.common.base.view;

import android.os.Bundle;
import android.view.ViewGroup;

import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.basemvp.BasePresenter;
import com.innotech.deercommon.ui.FaceToolbar;

import vchat.common.R;

/**
 * A screen with the app's title bar above its own content; the bar's back image closes it.
 */
public abstract class TitleBaseActivity<P extends BasePresenter> extends BaseActivity<P> {

    protected FaceToolbar toolbar;

    protected abstract int getContentLayoutId();

    protected void initContentViews(Bundle savedInstanceState) {
    }

    public FaceToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getLayoutResId() {
        return getContentLayoutId();
    }

    /**
     * The content goes under the title bar, so it is in place before ButterKnife binds.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.common_activity_title_base);
        toolbar = findViewById(R.id.title_base_toolbar);
        toolbar.setOnLeftClickListener(v -> finish());
        ViewGroup content = findViewById(R.id.title_base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initContentViews(savedInstanceState);
    }
}
