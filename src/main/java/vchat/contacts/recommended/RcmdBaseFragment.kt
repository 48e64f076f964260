package vchat.contacts.recommended

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import vchat.common.mvp.ForegroundFragment
import vchat.common.mvp.ForegroundPresenter
import vchat.contacts.R

/**
 * A page of tabs: the layout's `tab_layout` over its `view_pager`, one child fragment a title.
 * A page change ends the tracking of the page left and starts that of the page shown.
 */
abstract class RcmdBaseFragment<P : ForegroundPresenter<*>> : ForegroundFragment<P>() {

    protected lateinit var mTabLayout: TabLayout
    protected lateinit var mViewPager: ViewPager

    abstract fun getPageFragmentClass(position: Int): Class<out Fragment>

    abstract fun getPageTitles(): Array<String>

    override fun initViews(root: View?) {
        super.initViews(root)
        val view = root ?: return
        mTabLayout = view.findViewById(R.id.tab_layout)
        mViewPager = view.findViewById(R.id.view_pager)
        val titles = getPageTitles()
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int = titles.size

            override fun getItem(position: Int): Fragment = getPageFragmentClass(position).newInstance()

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var current = mViewPager.currentItem

            override fun onPageSelected(position: Int) {
                onPageSelectedStat(current)
                current = position
                onPageTracked(position)
                onPageChanged(position)
            }
        })
        onPageTracked(mViewPager.currentItem)
    }

    /** The page at [position] is left. */
    open fun onPageSelectedStat(position: Int) {
    }

    /** The page at [position] is shown. */
    open fun onPageTracked(position: Int) {
    }

    open fun onPageChanged(currentPos: Int) {
    }
}
