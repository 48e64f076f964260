/*
 * Vertical layout that stacks a title bar, a thin progress bar and a WebView, and swaps the
 * WebView for an error view when a load fails. Every child but the WebView is created in the
 * constructor; the WebView is passed in. The add and show methods check each child's parent first,
 * so repeated calls do not add it twice. Two flags, error and reloading, record whether the last
 * load failed and whether a retry is in progress, and the delegate reads them to decide what to
 * show when a load ends.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import vchat.common.R;
import vchat.common.util.DisplayUtil;

public class WebviewContainer extends LinearLayout {
    public WebviewContainer(Context context){
        this(context,null);
    }
    private ProgressBar progressBar;
    public WebviewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    LayoutInflater inflater;
    WebTitleBarManager titleBar;
    WebErrorView errorView;
    Context context;
    WebView webView = null;
    View titleBarView = null;

    private boolean reloading = false;
    private boolean error = false;

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        //标题栏
        titleBar = new WebTitleBarManager(context);
        titleBarView = titleBar.getView();
        // Heights are fixed in dp, 49 for the bar and 2 for the progress bar, and converted to
        // pixels for the current screen.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this.context, 49));
        titleBarView.setLayoutParams(lp);
        //进度条
        progressBar = (ProgressBar) inflater.inflate(R.layout.common_webview_progressbar, null);
        LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this.context, 2));
        progressBar.setLayoutParams(plp);
        //error view
        errorView = new WebErrorView(context);
        this.setOrientation(VERTICAL);
    }


    public void addProgressBar(){
        // addView throws IllegalStateException for a view that already has a parent, which these
        // checks avoid.
        if (progressBar.getParent() == null){
           addView(progressBar);
        }
    }

    public void addTitleBar(){
        if (titleBarView.getParent() == null){
            addView(titleBarView);
        }
    }

    public void addWebView(WebView webView){
        // Kept even when the view already has a parent; it is then not added here.
        this.webView = webView;
        if (this.webView.getParent() == null){
            this.addView(this.webView);
        }
    }

    public void destroyWebView(){
        if (webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            // Cleared after destroy so a second call does nothing.
            this.webView = null;
        }
    }

    public void showWebView(){
        reloading = false;
        if (errorView.getParent() != null){
            removeView(errorView);
        }
        // Re-added at the end, after the progress bar, where addWebView first placed it.
        if (webView.getParent() == null){
            addView(webView);
        }
    }


    public void hideProgressBar(){
        progressBar.setVisibility(GONE);
    }

    public void hideTitleBar(){
        // Both removed from the layout and set GONE, so showTitleBar must re-add it and make it
        // visible again.
        if (titleBarView != null && titleBarView.getParent() != null){
            this.removeView(titleBarView);
        }
        titleBarView.setVisibility(GONE);
    }

    public boolean isError() {
        return error;
    }

    public boolean isReloading() {
        return reloading;
    }

    public void showError(){
        //移除webView
        if (webView.getParent() != null){
            removeView(webView);
        }
        if (errorView.getParent() == null){
            addView(errorView);
        }
    }

    public void showProgressBar(){
        progressBar.setVisibility(VISIBLE);
    }

    public void showTitleBar(){
        if (titleBarView.getParent() == null){
            // Index 0 puts the bar back above the progress bar and the page.
            addView(titleBarView, 0);
        }
        titleBarView.setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.d("changed:"+changed);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置返回按钮
     */

    public void setBackImg(final int id) {
        if (titleBar != null) {
            titleBar.setLeftIcon(id);
        }
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * 添加返回按钮事件
     */

    public void setLeftClickListener(final OnClickListener onClickListener) {
        if (titleBar != null) {
            titleBar.setLeftClickListener(onClickListener);
        }
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    /**
     * Clears error along with setting reloading, so the next load end counts as a success unless
     * onPageLoadError sets error again.
     */
    public void setReloadingFromError(boolean reloading){
        error = false;
        this.reloading = reloading;
    }

    public void setRightBtn(final int id) {
        if (titleBar != null) {
            titleBar.setRightIcon(id);
        }

    }


    public void setRightClickListener(final OnClickListener onClickListener) {
        if (titleBar != null) {
            titleBar.setRightClickListener(onClickListener);
        }
    }

    public void setTitleText(final String str) {
        if (titleBar != null) {
            titleBar.setTitle(str);
        }
    }

    public void setWebErrerReloadListener(WebErrorView.IErrorView ierrorView){
        errorView.setErrorViewListener(ierrorView);
    }

}
