/*
 * Shows a swipeable gallery of picture and video pages with a row of dot indicators, built from a
 * list of MediaGalleryInfo. setData keeps the list and, when it is non-null, runs setViewPager.
 * That turns each entry into a video or picture fragment page carrying the entry and the preview
 * flag, wraps the pages in the adapter and binds the pager to the SmartTabLayout, whose tab
 * provider draws the dots. The infos list and pagerItems must stay index-aligned, and addItem,
 * removeItem and updateItem change both. Those three methods need setData to have run first with a
 * non-null list, since pagerItems and pagerAdapter are only created there.
 */
package vchat.common.widget.mediagallery;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

import vchat.common.R;
import vchat.common.entity.MediaGalleryInfo;

public class MediaGalleryView extends LinearLayout implements BaseMgFragment.IBaseMg {

    /**
     * The caller's list is kept by reference, so addItem, removeItem and updateItem also change
     * the list the caller passed in.
     */
    ArrayList<MediaGalleryInfo> infos = null;

    MediaGalleryViewPager viewPager;
    SmartTabLayout tabLayout;

    FragmentPagerItems.Creator itemsCreator;
    FragmentPagerItems        pagerItems;
    MgFragmentPagerAdapterCompat pagerAdapter;

    /**
     * Dot views keyed by page position; createTabView fills it and updateTabs reads it to recolor
     * the dots.
     */
    private SparseArray<View> tabViews;

    /**
     * Height-to-width ratio used by onMeasure; 0 leaves the height to normal measuring.
     */
    private float   ratio = 0.0f;
    /**
     * Copied into each page bundle as "key_mode" when the page is built, so a change only reaches
     * pages built afterwards; call it before setData to affect the first pages. It also decides
     * what onMediaClick does.
     */
    private boolean isPreviewMode = true; // 预览模式，默认是预览模式

    public MediaGalleryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MediaGalleryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initPagerItems() {

        itemsCreator = FragmentPagerItems.with(this.getContext());

        // Needs infos to be non-null, which setData checks before calling here; page i always
        // shows infos.get(i).
        int dataCount = infos.size();
        for (int i = 0; i < dataCount; i++) {

            MediaGalleryInfo mediaInfo = infos.get(i);

            Bundle bundle = new Bundle();
            bundle.putParcelable("media_gallery_info", mediaInfo);
            bundle.putBoolean("key_mode", isPreviewMode);

            // Video entries get MGVideoFragment and all others get MGPicFragment; titles are empty
            // because the tabs are drawn as dots.
            if (mediaInfo.isVideo()) {
                itemsCreator.add("", MGVideoFragment.class, bundle);

            } else {
                itemsCreator.add("", MGPicFragment.class, bundle);

            }

        }

        // Recreated on each build so dots from an earlier setData are dropped; the count is only a
        // capacity hint.
        tabViews = new SparseArray<View>(dataCount);
        // 如果此时的数据为0或者就一个那就不显示tabs
        if (infos.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    private void initView() {

        // Inflating with this as root attaches the layout inside this view, so the lookups below
        // search this view's own children.
        View mediagalleryView = LayoutInflater.from(getContext()).inflate(R.layout.view_mediagallery, this);

        viewPager = mediagalleryView.findViewById(R.id.viewpager);
        tabLayout = mediagalleryView.findViewById(R.id.viewpagertab);

        RelativeLayout mgRoot = mediagalleryView.findViewById(R.id.mg_root);
    }


    /**
     * Builds one 6dp by 6dp round dot with 4.5dp side margins and records it under its position.
     * Position 0 starts white because the pager starts on page 0; the others start gray.
     */
    private View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

        View tabView = new View(this.getContext());
        int w = DensityUtil.dp2px(this.getContext(), 6);
        int h = DensityUtil.dp2px(this.getContext(), 6);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // The cast works because LinearLayout.LayoutParams extends MarginLayoutParams.
        MarginLayoutParams margin = (MarginLayoutParams) params;
        margin.leftMargin = DensityUtil.dp2px(this.getContext(), 4.5f);
        margin.rightMargin = DensityUtil.dp2px(this.getContext(), 4.5f);
        tabView.setLayoutParams(params);

        tabViews.put(position, tabView);
        if (position == 0) {
            tabView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.common_circle_white_bg));
        } else {
            tabView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.common_circle_gray_bg));
        }
        return tabView;
    }

    /**
     * Walks keys 0 to size-1 and colours the dot at checkedId white and the rest gray; for
     * example, with 3 dots and checkedId 1, dot 1 turns white and dots 0 and 2 turn gray.
     */
    private void updateTabs(int checkedId) {
        int tabCount = tabViews.size();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabViews.get(i);
            if (tabView != null) {
                if (i == checkedId) {
                    tabView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.common_circle_white_bg));
                } else {
                    tabView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.common_circle_gray_bg));
                }
            }
        }
    }

    /**
     * The provider and the listener are set before tabLayout.setViewPager so that the tabs it
     * builds are the dot views and page changes recolor them.
     */
    private void setViewPager(FragmentManager fragmentManager) {

        initPagerItems();

        pagerItems = itemsCreator.create();

        pagerAdapter = new MgFragmentPagerAdapterCompat(fragmentManager, pagerItems);

        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                return MediaGalleryView.this.createTabView(container, position, adapter);
            }

        });


        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the white dot on the selected page.
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

    }

    @Override
    public boolean onMediaClick(int position) {
        if (isPreviewMode) {
            MediaGalleryActivity.start(getContext(), this.infos, position);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts the same entry at the same index in pagerItems and infos; position must be in
     * 0..size. For example, adding to a one-item gallery makes the size 2 and shows the dots.
     */
    public void addItem(int position, MediaGalleryInfo data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_gallery_info", data);
        bundle.putBoolean("key_mode", isPreviewMode);

        if (data.isVideo()) {
            pagerItems.add(position, FragmentPagerItem.of("", MGVideoFragment.class, bundle));
        } else {
            pagerItems.add(position, FragmentPagerItem.of("", MGPicFragment.class, bundle));
        }

        this.infos.add(position, data);

        // With the adapter returning POSITION_NONE, this recreates every page rather than reusing
        // old ones.
        pagerAdapter.notifyDataSetChanged();
        // Rebinding rebuilds the dot row through createTabView, which marks dot 0 white, so the
        // pager is moved back to page 0 to match.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // 如果此时的数据为0或者就一个那就不显示tabs
        if (infos.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the same index from both lists; shrinking to one item or none hides the dots.
     */
    public void removeItem(int position) {
        pagerItems.remove(position);
        this.infos.remove(position);

        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // 如果此时的数据为0或者就一个那就不显示tabs
        if (infos.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    public void setData(ArrayList<MediaGalleryInfo> infos, FragmentManager fragmentManager) {
        this.infos = infos;

        if (this.infos != null) {
            setViewPager(fragmentManager);
        }
    }

    /**
     * Builds a fresh page spec from data, so an entry can switch between picture and video; the
     * tabs and page are reset as in addItem.
     */
    public void updateItem(int position, MediaGalleryInfo data) {

        // 更新item的数据
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_gallery_info", data);
        bundle.putBoolean("key_mode", isPreviewMode);

        if (data.isVideo()) {
            pagerItems.set(position, FragmentPagerItem.of("", MGVideoFragment.class, bundle));
        } else {
            pagerItems.set(position, FragmentPagerItem.of("", MGPicFragment.class, bundle));
        }

        this.infos.set(position, data);

        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtil.debug("dev_media","onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtil.debug("dev_media","onDetachedFromWindow");
    }


    /**
     * With a non-zero ratio the height is forced to width times ratio, cut to an int; for example,
     * width 1080 and ratio 0.75 give an exact height of 810. The width size is used whatever the
     * width mode is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (ratio != 0) { // 等于0则选择默认高度值，否则就乘以指定比率来得到高度值
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (nWidth * ratio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentItem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setIsPreviewMode(boolean isPreviewMode) {
        this.isPreviewMode = isPreviewMode;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

}
