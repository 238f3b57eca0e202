/*
 * Hosts three app lists (internal, SD card and internal-only) in a tabbed ViewPager2 and walks the
 * user through the system app settings screen once for each selected app. A tap on the move option
 * runs startMoveFlow, which on first use opens AppMoveInfoScreen for a result and otherwise calls
 * startMove. startMove snapshots the current page's apps into apps and resets currentAppIndex.
 * moveNextApp and onActivityResult then share those two fields, opening settings for the next
 * selected app after each return. The public methods showDefaultUi, showMoveOptions, setSelectAll
 * and setTitleText switch the toolbar between a plain title mode and a move mode with a select-all
 * checkbox.
 */
package com.lorsaria.automovetosdcard.screens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.adapter.AppPagerAdapter
import com.lorsaria.automovetosdcard.utils.AdHelper
import com.lorsaria.automovetosdcard.datawraper.model.AppListModel
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.fragments.AppListFragment
import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener
import com.lorsaria.automovetosdcard.utils.view.AppPageTransformer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MoveAppActivity : BaseScreen(), View.OnClickListener, AdCompleteListener {

    /**
     * Fragment references are kept so the page-change callback can refresh the other lists
     * directly, without looking them up by tag.
     */
    private var pagerAdapter: AppPagerAdapter? = null
    private var internalFragment: AppListFragment? = null
    private var sdFragment: AppListFragment? = null
    private var internalOnlyFragment: AppListFragment? = null

    /**
     * Mirrors the select-all checkbox; toggleSelectAll flips it and setSelectAll overwrites it, so
     * the next toggle starts from the latest state.
     */
    private var selectAll = false
    /**
     * Position in apps of the app being handled; it only has meaning after startMove has set apps.
     */
    private var currentAppIndex: Int = 0
    private var apps: List<AppListModel>? = null

    private val vpMoveApps: ViewPager2 by lazy { findViewById(R.id.vpMoveApps) }
    private val tabLayoutApp: TabLayout by lazy { findViewById(R.id.tabLayoutApp) }

    /**
     * The two request codes let onActivityResult tell a return from the info screen apart from a
     * return from system settings.
     */
    private val moveInfoRequestCode: Int = 9283
    private val settingsRequestCode: Int = 211

    /**
     * ViewPager2's FragmentStateAdapter tags each fragment it adds as "f" followed by its item id,
     * so this finds the fragment on the visible page. Any exception, including a failed cast to
     * AppListFragment, yields null.
     */
    private fun getCurrentFragment(): AppListFragment? {
        return try {
            supportFragmentManager.findFragmentByTag("f" + vpMoveApps.adapter?.getItemId(vpMoveApps.currentItem)) as AppListFragment?
        } catch (e: Exception) {
            null
        }
    }

    override fun getLayoutResId(): Int? = R.layout.activity_move_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
    }

    private fun setupUi() {
        // Ads are requested before the pager is built.
        showAds()

        setupViewPager()
        setClickListeners()
    }

    private fun setupViewPager() {
        internalFragment = AppListFragment.newInstance("internal")
        sdFragment = AppListFragment.newInstance("sd")
        internalOnlyFragment = AppListFragment.newInstance("internalOnly")

        pagerAdapter = AppPagerAdapter(
            lifecycle,
            supportFragmentManager,
            internalFragment!!,
            sdFragment!!,
            internalOnlyFragment!!
        )
        vpMoveApps.adapter = pagerAdapter
        vpMoveApps.setPageTransformer(AppPageTransformer())

        // The mediator callback records the first tab here so it can be selected after the
        // selection listener below is registered.
        var selectedTab: TabLayout.Tab? = null
        TabLayoutMediator(
            tabLayoutApp, vpMoveApps
        ) { tab, position ->
            val customTabView =
                LayoutInflater.from(this@MoveAppActivity)
                    .inflate(R.layout.custom_tab_view_for_media, null, false)

            // Position 0 is styled as selected from the start because it is the initial page; the
            // other tabs get the normal text style.
            when (position) {
                0 -> {
                    customTabView.findViewById<AppCompatImageView>(R.id.ivTabImage)
                        .setImageDrawable(
                            ContextCompat.getDrawable(this@MoveAppActivity, R.drawable.ic_internal_tab)
                        )
                    customTabView.findViewById<AppCompatTextView>(R.id.tvTabName).apply {
                        visibility = View.VISIBLE
                        TextViewCompat.setTextAppearance(this, R.style.CustomTabTextSelected)
                        typeface = ResourcesCompat.getFont(this@MoveAppActivity, R.font.bold)
                        text = getText(R.string.internal)
                    }
                }

                1 -> {
                    customTabView.findViewById<AppCompatImageView>(R.id.ivTabImage)
                        .setImageDrawable(
                            ContextCompat.getDrawable(this@MoveAppActivity, R.drawable.ic_sd_card_green)
                        )
                    customTabView.findViewById<AppCompatTextView>(R.id.tvTabName).apply {
                        visibility = View.VISIBLE
                        TextViewCompat.setTextAppearance(this, R.style.CustomTabText)
                        typeface = ResourcesCompat.getFont(this@MoveAppActivity, R.font.bold)
                        text = getString(R.string.sd_card)
                    }
                }

                else -> {
                    customTabView.findViewById<AppCompatImageView>(R.id.ivTabImage)
                        .setImageDrawable(
                            ContextCompat.getDrawable(this@MoveAppActivity, R.drawable.ic_internal_only)
                        )
                    customTabView.findViewById<AppCompatTextView>(R.id.tvTabName).apply {
                        visibility = View.VISIBLE
                        TextViewCompat.setTextAppearance(this, R.style.CustomTabText)
                        typeface = ResourcesCompat.getFont(this@MoveAppActivity, R.font.bold)
                        text = getString(R.string.internal_only)
                    }
                }
            }

            tab.customView = customTabView

            if (position == 0)
                selectedTab = tab
        }.attach()

        // Swaps the text style between selected and normal, and the image's selected state, as the
        // user changes tabs.
        tabLayoutApp.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                if (tab != null) {
                    (tab.customView!!.findViewById<View>(R.id.tvTabName) as TextView).apply {
                        TextViewCompat.setTextAppearance(this, R.style.CustomTabTextSelected)
                        typeface = ResourcesCompat.getFont(this@MoveAppActivity, R.font.bold)
                    }

                    // This marks the image of the tab just selected.
                    tab.customView?.findViewById<ImageView>(R.id.ivTabImage)?.isSelected =
                        true
                    tab.select()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    (tab.customView!!.findViewById<View>(R.id.tvTabName) as TextView).apply {
                        TextViewCompat.setTextAppearance(this, R.style.CustomTabText)
                        typeface = ResourcesCompat.getFont(this@MoveAppActivity, R.font.semi_bold)
                    }

                    // An unselected tab also gets the unselected background on its llMain view.
                    tab.customView?.findViewById<View>(R.id.llMain)
                        ?.setBackgroundResource(R.drawable.tab_un_selected_bg)
                    tab.customView?.findViewById<ImageView>(R.id.ivTabImage)?.isSelected = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Selecting the first tab after the listener is added lets the listener apply its styling
        // to it.
        selectedTab?.apply {
            tabLayoutApp.selectTab(this)
        }

        // On each page change the lists on the other pages are refreshed: page 0 refreshes the SD
        // list, page 1 the internal list, and any other page refreshes both.
        vpMoveApps.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> sdFragment?.refresh()
                    1 -> internalFragment?.refresh()
                    else -> {
                        internalFragment?.refresh()
                        sdFragment?.refresh()
                    }
                }
            }
        })
    }

    private fun showAds() {
        // Ads are shown only when the stored consent flag is true; the default is false.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.showAds(this)
        }
    }

    /**
     * The apps list is captured once, so later changes in the fragment do not affect a move
     * already in progress.
     */
    private fun startMove() {
        apps = getCurrentFragment()?.getApps()
        currentAppIndex = 0
        moveNextApp()
    }

    /**
     * The new state goes only to the fragment on the visible page.
     */
    private fun toggleSelectAll() {
        selectAll = !selectAll
        getCurrentFragment()?.selectAllItems(selectAll)
    }

    private fun openMoveInfo() {
        val intent = Intent(this, AppMoveInfoScreen::class.java)
        startScreen(intent)
    }

    private fun startMoveFlow() {
        // The flag is cleared before the info screen opens, so it appears automatically only once.
        // Its result reaches handleMoveInfoResult, and only RESULT_OK starts the move.
        if (AppPref.getInstance(this).getValue("isFirstAppMove", true)) {
            AppPref.getInstance(this)
                .setValue("isFirstAppMove", false)
            startActivityForResult(
                Intent(this, AppMoveInfoScreen::class.java).putExtra(
                    "fromScreen", MoveAppActivity::class.java.simpleName
                ), moveInfoRequestCode
            )
        } else {
            startMove()
        }
    }

    /**
     * If the current app is selected, the system all-apps settings screen opens and the walk
     * pauses until onActivityResult. Otherwise the index advances and the method calls itself,
     * once per unselected app in a row. Example: for [unselected, selected], index 0 is skipped,
     * index 1 opens settings. With an empty list the index becomes 1 and nothing else happens. If
     * settings cannot be opened, the error is printed and the index stays put.
     */
    private fun moveNextApp() {
        apps?.apply {
            if (currentAppIndex < this.size && this[currentAppIndex].isSelected) {
                val intent = Intent()
                intent.action = android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS
                try {
                    startActivityForResult(intent, settingsRequestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                currentAppIndex++
                if (currentAppIndex == this.size) {
                    // All remaining apps were unselected, so the screen behaves as if back were
                    // pressed.
                    onBackPressed()
                } else if (currentAppIndex < this.size) {
                    moveNextApp()
                }
            }
        }
    }

    private fun setClickListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.cbCheckAll).setOnClickListener(this)
        findViewById<View>(R.id.llMoveOption).setOnClickListener(this)
        findViewById<View>(R.id.ivInfo).setOnClickListener(this)
    }

    /**
     * Any view id other than these four is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.cbCheckAll -> toggleSelectAll()
            R.id.llMoveOption -> startMoveFlow()
            R.id.ivInfo -> openMoveInfo()
        }
    }

    /**
     * Restores title mode: the title text is reset, and the checkbox is unchecked and hidden along
     * with the move option, while the info icon is shown.
     */
    fun showDefaultUi() {
        findViewById<AppCompatTextView>(R.id.tvTitle).setText(R.string.move_apps)
        findViewById<AppCompatCheckBox>(R.id.cbCheckAll).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbCheckAll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMoveOption).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivInfo).visibility = View.VISIBLE
    }

    /**
     * Keeps the field and the checkbox in step so both show the same selection state.
     */
    fun setSelectAll(select: Boolean) {
        selectAll = select
        findViewById<AppCompatCheckBox>(R.id.cbCheckAll).isChecked = select
    }

    /**
     * The move label depends on the page: page 0 (internal) offers a move to the SD card, and
     * every other page offers a move to the phone.
     */
    fun showMoveOptions() {
        findViewById<AppCompatCheckBox>(R.id.cbCheckAll).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivInfo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMoveOption).visibility = View.VISIBLE

        if (vpMoveApps.currentItem == 0) {
            findViewById<AppCompatTextView>(R.id.tvMove).setText(R.string.move_to_sd_card)
        } else {
            findViewById<AppCompatTextView>(R.id.tvMove).setText(R.string.move_to_phone)
        }
    }

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings result code is ignored; returning from settings counts as that app being
        // handled. Example: with 3 apps and index 2, the index becomes 3, which equals the size,
        // so the toolbar returns to default mode.
        if (requestCode == settingsRequestCode) {
            apps?.apply {
                currentAppIndex++
                if (currentAppIndex == this.size) {
                    showDefaultUi()
                } else {
                    moveNextApp()
                }
            }
        } else if (requestCode == moveInfoRequestCode) {
            handleMoveInfoResult(resultCode)
        }
    }

    private fun handleMoveInfoResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            startMove()
        }
    }

    /**
     * Back on the first page refreshes its list, shows an interstitial ad and closes the screen.
     * On any other page it refreshes that list and returns to page 0 instead of leaving.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (vpMoveApps.currentItem == 0) {
            getCurrentFragment()!!.refresh()
            AdHelper.showInterstitialAd(this)
            finish()
        } else {
            getCurrentFragment()?.refresh()
            vpMoveApps.setCurrentItem(0)
        }
    }

    /**
     * The activity supplies itself, so a completed ad brings it back to onComplete, which requests
     * ads again.
     */
    override fun getAdCompleteListener(): AdCompleteListener {
        return this
    }

    override fun onComplete() {
        showAds()
    }
}
