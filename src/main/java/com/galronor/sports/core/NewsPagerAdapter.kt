/*
 * Backs a ViewPager with a list of daily-news fragments and titles each page by the same index in
 * a string array resource.
 */
package com.galronor.sports.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridazo.test.R
import com.bridazo.test.module.dailynews.fragmentpage.DailyNewsFragment
import com.tormerio.app.framework.HSApplication

/** The daily-news pages, one per category, titled by the category names. */
class NewsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val items = ArrayList<DailyNewsFragment>()

    fun setItems(fragments: List<DailyNewsFragment>) {
        // Replaces the list in place; a FragmentPagerAdapter only shows the change once
        // notifyDataSetChanged is called.
        items.clear()
        items.addAll(fragments)
    }

    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence? =
        HSApplication.getContext().resources.getStringArray(R.array.news_category_titles).getOrNull(position)
}
