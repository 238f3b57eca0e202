/*
 * Feeds a ViewPager one inflated layout per resource id in pages, and uses each page's root view
 * as its own key object.
 */
package com.lorsaria.automovetosdcard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The pages of a how-to screen, one layout each.
 */
class InfoPagerAdapter(private val context: Context, private val pages: List<Int>, private val attachToPager: Boolean) :
    PagerAdapter() {

    override fun getCount(): Int = pages.size

    /**
     * This is an identity check, because instantiateItem returns the page's view itself as the
     * key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(pages[position], container, false)
        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // params. When attachToPager is false the view is returned without being added, but
        // destroyItem removes it in either case.
        if (attachToPager) container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
