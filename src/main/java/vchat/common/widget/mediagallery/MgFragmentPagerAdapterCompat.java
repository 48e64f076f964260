/*
 * A state-saving fragment adapter over the SmartTabLayout page list that links each created page
 * back to its gallery and makes every page rebuild after a data change. instantiateItem finds the
 * MediaGalleryView two parents above the pager container and hands each BaseMgFragment page its
 * position and that view as callback.
 */
package vchat.common.widget.mediagallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

public class MgFragmentPagerAdapterCompat extends FragmentStatePagerItemAdapter {

    public MgFragmentPagerAdapterCompat(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // 给新增的fragment赋值一个位置标识，以及所属的MediaGalleryView的引用
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // 检查所属的MediaGalleryView
        if (container.getParent() != null) {
            View view = (View) container.getParent().getParent();
            if (view != null && view instanceof MediaGalleryView) {
                if (fragment instanceof BaseMgFragment) {

                    BaseMgFragment mgFragment = (BaseMgFragment) fragment;

                    mgFragment.setPosition(position);
                    mgFragment.setCallback((MediaGalleryView) view);
                }
            }
        }

        return fragment;
    }


    /**
     * 禁止adapter重用，保证数据改变后能刷新
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone makes notifyDataSetChanged recreate them, so positions are
        // stamped again after an add or a remove.
        return POSITION_NONE;
    }
}
