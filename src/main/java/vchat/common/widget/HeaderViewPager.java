/*
 * ViewPager that decides per touch whether to take a gesture from its page fragments, and reports
 * the current page's isStatusBarVisible state to a ScrollListener. The page change listener
 * refreshes currentFragment from the adapter's map of instantiated pages. Touch handling falls
 * back to page 0 when none is selected yet. Interception is turned off while the current fragment
 * reports full screen, and for moves that are more vertical than horizontal.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vchat.common.base.view.StartFragment;

@Deprecated
public class HeaderViewPager extends ViewPager {

    private ScrollListener scrollListener;
    /**
     * Set by onPageSelected, or lazily to page 0 in onTouchEvent; it stays null until one of them
     * runs.
     */
    private StartFragment currentFragment;
    private HeadViewPagerAdapter adapter;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Scroller(getContext());
        initPageListener();
    }

    private void initPageListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (scrollListener != null) {
                    // Resets the bottom state to false on every page change; the next move reports
                    // the new page's state.
                    scrollListener.onBottomStateChanged(false);
                }
                currentFragment = adapter.getFragmentAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any disallow request left by a child, so this pager's onInterceptTouchEvent is
        // consulted again.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    private int lastX;
    private int lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Super is called on every event so its own drag tracking stays current, even when the
        // result is overridden below.
        boolean result = super.onInterceptTouchEvent(ev);
        if (currentFragment != null && currentFragment.isFullScreen()) {
            result = false;
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int deltaX = 0;
                int deltaY = 0;
                deltaX += Math.abs(x - lastX);
                deltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Compares only the step since the last event. For example, a step of 5 across and
                // 12 down gives false, leaving the gesture to the child, while equal steps keep
                // super's result.
                result = deltaX < deltaY ? false : result;
                if (scrollListener != null && currentFragment != null) {
                    scrollListener.onBottomStateChanged(currentFragment.isStatusBarVisible());
                }
                break;
            }

            default: {
                break;
            }


        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Falls back to page 0 when no page has been selected yet, which covers the initial page
        // before onPageSelected has fired.
        if (currentFragment == null && adapter != null) {
            currentFragment = adapter.getFragmentAt(0);
        }
        if (currentFragment == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (scrollListener != null && currentFragment != null) {
                    scrollListener.onBottomStateChanged(currentFragment.isStatusBarVisible());
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public static class HeadViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Source list for getCount and getItem; a null list reports zero pages.
         */
        private List<StartFragment> fragments;
        /**
         * fragmentMap holds each page instantiated so far, keyed by position.
         */
        private Map<Integer, StartFragment> fragmentMap = new HashMap<>();

        public StartFragment getFragmentAt(int position) {
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Super may return an existing fragment that the FragmentManager already holds, so the
            // map records whatever instance is actually attached.
            StartFragment fragment = (StartFragment) super.instantiateItem(container, position);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        protected HeadViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

    }

    public void setAdapter(@Nullable HeadViewPagerAdapter adapter) {
        // Only this overload records the adapter used for fragment lookups.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
