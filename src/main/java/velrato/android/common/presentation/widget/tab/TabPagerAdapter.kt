package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages a ViewPager through its tabs' fragments; a TabLayout set up with the pager shows their titles. */
class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabs: List<Tab> = emptyList()

    fun setTabs(tabs: List<Tab>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount() = tabs.size

    override fun getItem(position: Int) = tabs[position].fragment

    override fun getPageTitle(position: Int) = tabs[position].title
}
