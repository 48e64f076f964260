// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): SmartRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view, with an optional RefreshHeader above it and RefreshFooter below it
 * (its children in the layout). Pulling down past the header height at the top of the content
 * refreshes; pulling up at its end, or scrolling a RecyclerView content to its end, loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private final int defaultSpinnerHeight;
    private final int touchSlop;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downY;
    private boolean dragging;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * The kernel handed to headers and footers is empty in this stub, whereas the library's kernel
     * lets a header or footer move the spinner and set the layout's state itself.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultSpinnerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableLoadMore && !noMoreData && state == RefreshState.None
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadMore(true);
                    }
                }
            });
        }
    }

    private int heightOf(RefreshInternal part) {
        int height = part == null ? 0 : part.getView().getMeasuredHeight();
        return height > 0 ? height : defaultSpinnerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeight;
            if (child == content) {
                childHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                int lpHeight = child.getLayoutParams() == null ? 0 : child.getLayoutParams().height;
                childHeight = lpHeight > 0
                        ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(defaultSpinnerHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        int bottom = getMeasuredHeight() - getPaddingBottom() + spinner;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header != null) {
            header.onInitialized(kernel, heightOf(header), heightOf(header) * 2);
        }
        if (footer != null) {
            footer.onInitialized(kernel, heightOf(footer), heightOf(footer) * 2);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && state == RefreshState.None
                && (content == null || !content.canScrollVertically(1));
    }

    /**
     * Pulls start only from touches intercepted here; the library also reacts to nested scrolling
     * from its content, which this stub does not handle.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) * DRAG_RATE;
                if (dy > 0 && canPullDown()) {
                    moveSpinner((int) dy, header);
                    setState(dy >= heightOf(header) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (dy < 0 && canPullUp()) {
                    moveSpinner((int) dy, footer);
                    setState(-dy >= heightOf(footer) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    if (header != null) {
                        header.onReleased(this, heightOf(header), heightOf(header) * 2);
                    }
                    startRefresh(true);
                } else if (state == RefreshState.ReleaseToLoad) {
                    if (footer != null) {
                        footer.onReleased(this, heightOf(footer), heightOf(footer) * 2);
                    }
                    startLoadMore(true);
                } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
                    setState(RefreshState.None);
                    moveSpinner(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The spinner jumps to offset and the children are laid out again at once; the library
     * animates such moves, including the close after a finish, which this stub never does.
     */
    private void moveSpinner(int offset, RefreshInternal part) {
        spinner = offset;
        if (part != null) {
            int height = heightOf(part);
            part.onMoving(dragging, Math.abs(offset) / (float) height, Math.abs(offset), height, height * 2);
        }
        requestLayout();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void startRefresh(boolean notify) {
        setState(RefreshState.Refreshing);
        moveSpinner(heightOf(header), null);
        if (header != null) {
            header.onStartAnimator(this, heightOf(header), heightOf(header) * 2);
        }
        if (notify && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore(boolean notify) {
        setState(RefreshState.Loading);
        moveSpinner(-heightOf(footer), null);
        if (footer != null) {
            footer.onStartAnimator(this, heightOf(footer), heightOf(footer) * 2);
        }
        if (notify && loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns loading more on, unless setEnableLoadMore chose. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        // This stub ignores duration and dragRate and, after the delay, jumps straight to
        // Refreshing at the header height, whereas the library animates the header open over
        // duration.
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(() -> {
            if (state == RefreshState.None) {
                startRefresh(!animationOnly);
            }
        }, delayed);
        return true;
    }

    @Override
    public boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (state != RefreshState.None || !enableLoadMore) {
            return false;
        }
        postDelayed(() -> {
            if (state == RefreshState.None) {
                startLoadMore(false);
                if (!animationOnly && loadMoreListener != null) {
                    loadMoreListener.onLoadMore(this);
                }
            }
        }, delayed);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, @Nullable Boolean noMoreData) {
        postDelayed(() -> {
            if (state == RefreshState.Refreshing) {
                int wait = header != null ? header.onFinish(this, success) : 0;
                setState(RefreshState.RefreshFinish);
                postDelayed(this::closeSpinner, Math.max(0, wait));
            }
            if (noMoreData != null) {
                setNoMoreData(noMoreData);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoading(0, true, null);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        return finishLoading(delayed, success, noMoreData);
    }

    private RefreshLayout finishLoading(int delayed, boolean success, @Nullable Boolean noMoreData) {
        postDelayed(() -> {
            if (state == RefreshState.Loading) {
                int wait = footer != null ? footer.onFinish(this, success) : 0;
                setState(RefreshState.LoadFinish);
                postDelayed(this::closeSpinner, Math.max(0, wait));
            }
            if (noMoreData != null) {
                setNoMoreData(noMoreData);
            }
        }, delayed);
        return this;
    }

    private void closeSpinner() {
        setState(RefreshState.None);
        moveSpinner(0, null);
    }
}
