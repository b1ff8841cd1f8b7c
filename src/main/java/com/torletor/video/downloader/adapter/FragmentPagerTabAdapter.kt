/*
 * Supplies ViewPager tabs through FragmentPagerAdapter, with fragments in a SparseArray keyed by
 * position and titles in a list kept in add order. addFragment registers both, instantiateItem
 * replaces the stored fragment with the instance the base class returns, and destroyItem drops it.
 */
package com.torletor.video.downloader.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

internal class FragmentPagerTabAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = SparseArray<Fragment>()
    private val mFragmentTitle = ArrayList<String>()
    // Counts the added tabs; destroyItem drops a page from mFragmentList but not its tab.
    public override fun getCount(): Int {
        return mFragmentTitle.size
    }


    public override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        mFragmentList.remove(position)
        super.destroyItem(container, position, obj)
    }

    public override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }


    public override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitle[position]
    }

    public override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class may hand back a fragment already held by the FragmentManager, so storing
        // that instance keeps getItem pointing at the attached page.
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }

    fun addFragment(position: Int, fragment: Fragment, title: String) {
        mFragmentList.put(position, fragment)
        // The title goes to the list end whatever the position, so tabs must be added in order 0,
        // 1, 2 for titles to match their pages.
        mFragmentTitle.add(title)
    }

}
