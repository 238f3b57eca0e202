package com.lorsaria.automovetosdcard.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The three app lists of the move-apps screen, in the order given.
 */
class AppPagerAdapter(lifecycle: Lifecycle, fragmentManager: FragmentManager, vararg pages: Fragment) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * createFragment hands back these caller-made instances, never new ones.
     */
    private val fragments = pages.toList()

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
