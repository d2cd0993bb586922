/*
 * A pager adapter using the default behavior, which calls setUserVisibleHint on pages as they
 * change and so feeds BaseLazyLoadFragment's visibility check.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a ViewPager; each page is told through setUserVisibleHint when it shows. */
@Suppress("DEPRECATION")
class LazyFragmentAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
