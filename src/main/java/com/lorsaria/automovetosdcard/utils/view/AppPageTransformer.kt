/*
 * Fades each page by its distance from the centre: position 0 keeps alpha 1, and ±1 or beyond
 * gives 0.5.
 */
package com.lorsaria.automovetosdcard.utils.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Fades the pages as they slide.
 */
class AppPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f - abs(position).coerceAtMost(1f) * 0.5f
    }
}
