package com.lorsaria.automovetosdcard.utils

import android.content.Context
import com.lorsaria.automovetosdcard.R

/**
 * The pages of the move-apps how-to, in order.
 */
class InfoPageProvider {
    /**
     * The list order is the page order shown to the user.
     */
    fun providePages(context: Context): List<Int> =
        listOf(R.layout.info_page_select, R.layout.info_page_settings, R.layout.info_page_change)
}
