/*
 * Lays out three children as two pages: a center page (child 0) with a background (child 2), and a
 * head page (child 1) placed above them, with vertical drags moving between the pages. A drag
 * scrolls the container and adds the same amount to the center and background translations, so
 * those two stay put on screen and only the head slides in. On release a Scroller snaps to scrollY
 * 0 or to minus the head height, chosen by velocity and distance, and computeScroll applies each
 * frame. Listeners are told the target scroll position, whether that target is the center, and
 * where a touch lands.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class PullUpToLoadMore extends ViewGroup {
    /**
     * Does nothing with canShow.
     */
    public void showContacts(boolean canShow) {
    }

    /**
     * 头部View
     */
    private View mHeadView;

    /**
     * Filled from ViewConfiguration in setupViews.
     */
    public int scaledTouchSlop;
    /**
     * 中部View
     */
    private View mCenterView;

    /**
     * Receives the touch-down position through focused.
     */
    private FocusListener mFocusListener;

    /**
     * 背景View
     */
    private View mHomeBg;

    /**
     * Obtained in every constructor, recycled and nulled on detach, and obtained again on attach.
     */
    VelocityTracker velocityTracker;

    /**
     * Drives the snap animations; computeScroll copies its current y into scrollY and into both
     * translations.
     */
    Scroller scroller;

    public PullUpToLoadMore(Context context) {
        super(context);
        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(getContext());
        init();
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(getContext());
        init();
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(getContext());
        init();
    }

    /**
     * 当前属于第几页
     */
    int mCurrentPage = 0;

    /**
     * 中部位置大小值
     */
    int mPositionY;

    /**
     * 上一次触摸的y坐标
     */
    int lastY;

    /**
     * 判定快速滑动的速度阈值
     */
    int speed = ScreenUtils.getScreenHeight() / 2;

    /**
     * 状态栏的高度
     */
    private int mStatusBarHeight;

    /**
     * centerIsFront、topIsFront: 中部/头部View是否可以拦截滑动
     * bottomIsTop: 底部是否处于顶部（直接赋值）
     */
    public boolean centerIsFront = true;
    /**
     * Set true only when a release on the head page springs back to the head.
     */
    private boolean topIsFront = false;
    public boolean bottomIsTop = false;

    //是否拦截滑动
    boolean mIsIntercept;

    /**
     * Only written by setAppbarExpanded.
     */
    private boolean isAppbarExpanded = true;

    /**
     * When true, interception is refused and onTouchEvent returns false after reporting the down
     * position.
     */
    boolean isForbiddenScroll;
    private ScrollPositionListener mListener;
    private ScrollCenterListener mScrollCenterListener;

    private float translatePercent;

    public boolean isForbiddenScroll() {
        return isForbiddenScroll;
    }

    public void forbiddenScroll(boolean forbiddenScroll) {
        isForbiddenScroll = forbiddenScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured with this view's specs; their measured heights set the layout and
        // the scroll limit.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getViews();
        if (mPositionY == 0) {
            setPositionYValue();
        }
        // Refreshes the scroll limit from the center's measured height on every layout pass.
        setPositionYValue();

        mStatusBarHeight = BarUtils.getStatusBarHeight();

        // The head sits entirely above the top edge, from minus its height to 0, so it shows only
        // while scrollY is negative; center and background both start at 0 and overlap.
        mHeadView.layout(l, -mHeadView.getMeasuredHeight(), r, 0);
        mCenterView.layout(l, 0, r, mCenterView.getMeasuredHeight());
        mHomeBg.layout(l, 0, r, mHomeBg.getMeasuredHeight());
    }

    /**
     * 先实例化View，获取对应的View对象
     */
    private void getViews() {
        // Each child is cached once by index (0 center, 1 head, 2 background), so a child
        // reordered later keeps its first cached reference.
        if (mHeadView == null) {
            mHeadView = getChildAt(1);
        }
        if (mCenterView == null) {
            mCenterView = getChildAt(0);
        }
        if (mHomeBg == null) {
            mHomeBg = getChildAt(2);
        }
    }

    private void init() {
        // Posted so that getViews runs after the children from XML inflation have been added,
        // since the constructor runs before they exist.
        post(() -> setupViews());
    }

    private void setupViews() {
        getViews();

        mCenterView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the scroll limit in step with the center height; if the head page is
                // showing, scrollToTop re-snaps to the current head height.
                mPositionY = mCenterView.getMeasuredHeight();
                if(mCurrentPage == -1) {
                    scrollToTop();
                }
            }
        });

        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setCurrentPosition(0);
    }

    /**
     * 设置中部滚动的监听
     *
     * @param scrollCenterListener
     */
    public void addScrollCenterListener(ScrollCenterListener scrollCenterListener) {
        mScrollCenterListener = scrollCenterListener;
    }

    public void addScrollListener(ScrollPositionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-obtains the tracker after a detach recycled it, so the view works again when
        // reattached.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame sets scrollY and both translations to the same y;
        // keeping them equal holds the center and background in place while the head moves, and
        // postInvalidate requests the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            mCenterView.setTranslationY(scroller.getCurrY());
            mHomeBg.setTranslationY(scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Forbidden scrolling leaves every event to the children.
        if (isForbiddenScroll) {
            return false;
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down time feeds the 300 ms gate below.
                mTouchTime = System.currentTimeMillis();
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                float xVelocity = velocityTracker.getXVelocity();

                // Once a move arrives while either flag is set, mIsIntercept stays true until
                // ACTION_UP or setRvPosition clears it.
                if (centerIsFront || topIsFront) {
                    mIsIntercept = true;
                }
                break;
        }
        // On any page other than 1, interception also waits until more than 300 ms after the last
        // down; for example, a move 200 ms after the down still goes to the child.
        if (mCurrentPage != 1) {
            return mIsIntercept && System.currentTimeMillis() - mTouchTime > 300;
        }
        return mIsIntercept;
    }

    public void directScrollToCenter() {
        // Jumps with zero duration and notifies listeners even when the view is already at the
        // target.
        directScroll(0);
        setCurrentPosition(0);
    }

    public void directScrollTop() {
        directScroll(-mHeadView.getHeight());
        setCurrentPosition(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any disallow-intercept request before each event, so a child cannot stop
        // onInterceptTouchEvent from being consulted.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down position is reported before the forbidden check, so the focus listener fires
        // even while scrolling is forbidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            focused(event, false);
        }
        if (isForbiddenScroll) {
            return false;
        }
        int y = (int) event.getY();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a negative dy, which lowers scrollY and pulls the
                // head into view; for example, lastY 500 and y 540 give dy -40.
                int dy = lastY - y;
                // On the head page, clamps dy so scrollY never drops below minus the center
                // height; for example, with a center of 1800, scrollY -1780 and dy -40, dy becomes
                // -20.
                if (mCurrentPage == -1 && getScrollY() + dy <= -mCenterView.getHeight()) {
                    dy = -mCenterView.getHeight() - getScrollY();
                }
                // A move past the upper limit (center height minus status bar height) is dropped
                // whole rather than clamped, and lastY is still updated.
                if (getScrollY() + dy <= mPositionY - mStatusBarHeight) {//先确认在定位内
                    scrollWhenTouch(dy);
                    if (mListener != null) {
                        // Only downward drags are reported while moving.
                        if (dy < 0) {
                            mListener.onPositionChanged(getScrollY());
                        }
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Release clears the intercept flag; the next move sets it again if a front flag
                // is on.
                mIsIntercept = false;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                if (mCurrentPage == 0) {
                    // From the center, a downward fling faster than speed while the head is partly
                    // showing, or a drag past half the head, opens the head; for example, with a
                    // 2000 screen (speed 1000 px/s) and a 1600 head, a slow release at -900 passes
                    // -800 and opens it, while -700 springs back to 0.
                    if ((yVelocity > speed && getScrollY() < 0) || getScrollY() < -mHeadView.getHeight() / 2) {
                        smoothScroll(-mHeadView.getHeight());
                        setCurrentPosition(-1);
                        reportTop();
                        // Both front flags turn false, so later moves do not switch interception
                        // on while the head page shows.
                        centerIsFront = topIsFront = false;
                    } else {
                        smoothScroll(0);
                    }
                } else {
                    // From the head, an upward fling faster than speed or a position above half
                    // the head returns to the center; otherwise it springs back to the head, and
                    // topIsFront lets later moves be intercepted.
                    if (yVelocity < -speed || getScrollY() > -mHeadView.getHeight() / 2) {
                        smoothScroll(0);
                        setCurrentPosition(0);
                        centerIsFront = true;
                        topIsFront = false;
                    } else {
                        smoothScroll(-mHeadView.getHeight());
                        topIsFront = true;
                        centerIsFront = false;
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel restores only the center page; on the head page scrollY stays where the
                // drag left it.
                if (mCurrentPage == 0) {
                    smoothScroll(0);
                }
                break;
            default:
                break;
        }
        // Every event is consumed unless scrolling is forbidden.
        return true;
    }

    /**
     * 当前滚动位置
     */
    public int getCurrentPosition() {
        return mCurrentPage;
    }

    /**
     * 根据按压滚动的距离
     */
    private void scrollWhenTouch(int dy) {
        scrollBy(0, dy);
        // Adding dy to both translations cancels the scroll for these two views, so only the head
        // appears to move.
        mCenterView.setTranslationY(mCenterView.getTranslationY() + dy);
        mHomeBg.setTranslationY(mHomeBg.getTranslationY() + dy);
    }

    /**
     * 滚动到中部
     */
    public void scrollToCenter() {
        smoothScroll(0);
        setCurrentPosition(0);
    }

    public void scrollToTop() {
        smoothScroll(-mHeadView.getHeight());
        setCurrentPosition(-1);
    }

    public void scrollToBottom() {
    }

    public void loadClick() {
    }

    /**
     * 计算mPositionY得出滑动上限大小
     */
    private void setPositionYValue() {
        // The limit is the center's measured height; touch moves compare against it minus the
        // status bar height.
        mPositionY = mCenterView.getMeasuredHeight();
    }

    private void reportTop() {
    }

    private void report() {
    }


    private long mTouchTime;

    /**
     * 平滑滚动到指定的y位置
     *
     * @param targetY 目标滚动位置
     */
    private void smoothScroll(int targetY) {
        int dst = targetY - getScrollY();
        // A zero distance returns before any listener is told.
        if (dst == 0) {
            return;
        }
        // Uses the Scroller's default duration; the invalidate below makes computeScroll run the
        // frames.
        scroller.startScroll(getScrollX(), getScrollY(), 0, dst);
        if (mListener != null) {
            // Listeners get the final position once, at the start, not on each frame.
            mListener.onPositionChanged(getScrollY() + dst);
        }
        if (mScrollCenterListener != null) {
            mScrollCenterListener.onCenterScroll(targetY == 0);
        }
        invalidate();
    }

    private void directScroll(int pos) {
        int dst = pos - getScrollY();
        // With zero duration, the first computeScroll finishes the scroll and lands on pos in a
        // single frame.
        scroller.startScroll(getScrollX(), getScrollY(), 0, dst, 0);
        if (mListener != null) {
            mListener.onPositionChanged(getScrollY() + dst);
        }
        if (mScrollCenterListener != null) {
            mScrollCenterListener.onCenterScroll(pos == 0);
        }
        invalidate();
    }

    /**
     * 当前所处的页数
     *
     * @param currentPosition 0 中部, -1 头部
     */
    public void setCurrentPosition(int currentPosition) {
        mCurrentPage = currentPosition;
    }

    /**
     * 设置AppBar是否展开
     *
     * @param appbarExpanded isAppBarExpand or no
     */
    public void setAppbarExpanded(boolean appbarExpanded) {
        this.isAppbarExpanded = appbarExpanded;
        // A collapsed app bar clears bottomIsTop; expanding never sets it.
        bottomIsTop = bottomIsTop & appbarExpanded;
    }

    public void setBottomScrollViewIsInTop(boolean respInScroll, int offSet) {
        // On the false-to-true change, lastY is shifted by offSet, so the next move's dy grows by
        // the same amount.
        if (respInScroll && !bottomIsTop) {
            bottomIsTop = respInScroll;
            lastY += offSet;
        }
        bottomIsTop = respInScroll;
    }

    public void setRvPosition(int state) {
        // Any nonzero state clears bottomIsTop and the intercept flag; state 0 leaves both
        // unchanged.
        if (state != 0) {
            bottomIsTop = false;
            mIsIntercept = false;
        }
    }

    public int getBottomScrollTotalHeight() {
        // The same bound that onTouchEvent checks scrollY plus dy against.
        return mPositionY - mStatusBarHeight;
    }

    public interface ScrollPositionListener {
        void onPositionChanged(int scrollDst);
    }
    public interface ScrollCenterListener {
        void onCenterScroll(boolean isScrollCenter);
    }
    public void bindFocusListener(FocusListener focusListener) {
        mFocusListener = focusListener;
    }

    public interface FocusListener{
        void onFocus(float x, float y);
    }

    private void focused(MotionEvent event, boolean isUp) {
        if (mFocusListener != null) {
            // Touches are reported only on the center page and not while scaleY is 0; the
            // coordinates are relative to this view.
            if(mCurrentPage != 0) {
                return;
            }
            if(this.getScaleY() == 0) {
                return;
            }
            float x = event.getX();
            float y = event.getY();
            mFocusListener.onFocus(x,y);
        }
    }
}
