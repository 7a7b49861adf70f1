package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment

/** A page of a [TabPagerAdapter] and the title its tab shows. */
class Tab(val fragment: Fragment, val title: String)
