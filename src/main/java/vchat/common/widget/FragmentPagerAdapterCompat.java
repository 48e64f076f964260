/*
 * Pager adapter that remembers the fragment at each position between instantiateItem and
 * destroyItem, so callers can reach the live page fragment through getFragment.
 */
package vchat.common.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FragmentPagerAdapterCompat extends FragmentPagerItemAdapter {

    /**
     * Field initialisers run after the super constructor, so getCount already sees the pages; the
     * size is only an initial capacity.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>(getCount());

    public FragmentPagerAdapterCompat(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    public Fragment getFragment(int position) {
        // Returns null for a position never instantiated or already destroyed.
        return fragmentCache.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentCache.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }
}
