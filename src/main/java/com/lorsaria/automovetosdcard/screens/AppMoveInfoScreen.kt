/*
 * Shows a paged series of info screens with previous and next arrows, a dot indicator and a label
 * that reads skip or done, and loads a banner and an interstitial ad. onCreate runs setup in a
 * fixed order: header title, click listeners, pager, ads, then the label's visibility. Selecting a
 * page changes which arrows show and the label's text, and tapping the label closes the screen
 * with RESULT_OK. When an ad reports completion through onComplete, both ads are loaded again.
 */
package com.lorsaria.automovetosdcard.screens

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.chahinem.pageindicator.PageIndicator
import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.adapter.InfoPagerAdapter
import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener
import com.lorsaria.automovetosdcard.utils.AdHelper
import com.lorsaria.automovetosdcard.utils.InfoPageProvider

class AppMoveInfoScreen : BaseScreen(), AdCompleteListener, View.OnClickListener {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_info_screen
    }

    private lateinit var infoPagerAdapter: InfoPagerAdapter
    /**
     * Filled by setupInfoPager; the page-change listener reads its size with a non-null assertion,
     * so it must be assigned before any page is selected.
     */
    private var infoPages: List<Int>? = null

    override fun getAdCompleteListener(): AdCompleteListener {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        setHeaderTitle()
        setClickListeners()
        setupInfoPager()
        setupAds()
        showDoneIfFromMoveApp()
    }

    /**
     * The extra must equal MoveAppActivity's simple class name exactly. A missing or null extra
     * makes the check false.
     */
    private fun showDoneIfFromMoveApp() {
        if (intent.hasExtra("fromScreen") &&
            intent.getStringExtra("fromScreen").equals(MoveAppActivity::class.java.simpleName)
        ) {
            findViewById<AppCompatTextView>(R.id.tvDone).visibility = View.VISIBLE
        }
    }

    private fun finishWithResult() {
        // Tells the launching screen the user finished with the walkthrough, whether by skip or
        // done.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupAds() {
        AdHelper.loadBannerAd(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
        AdHelper.loadInterstitialAd(this)
    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageButton>(R.id.iBtnPrevious).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.iBtnNext).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvDone).setOnClickListener(this)
    }

    private fun setHeaderTitle() {
        findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text =
            getString(R.string.move_app_info_title)
    }

    private fun setupInfoPager() {
        infoPages = InfoPageProvider().providePages(this)
        // The adapter and dot indicator are attached only when the provider returns pages, but the
        // page listener below is always added.
        if (infoPages!!.isNotEmpty()) {
            infoPagerAdapter = InfoPagerAdapter(this, infoPages!!, true)
            findViewById<ViewPager>(R.id.vpInfo).apply {
                adapter = infoPagerAdapter
            }
            findViewById<PageIndicator>(R.id.dotIndicator).attachTo(findViewById<ViewPager>(R.id.vpInfo))
        }
        findViewById<ViewPager>(R.id.vpInfo).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                // Branches are checked in order, so position 0 wins over the last-page branch.
                // With 3 pages, position 0 hides previous and shows skip, position 1 shows both
                // arrows, and position 2 hides next and shows done.
                when (position) {
                    0 -> {
                        findViewById<AppCompatImageButton>(R.id.iBtnPrevious).visibility = View.GONE
                        findViewById<AppCompatImageButton>(R.id.iBtnNext).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tvDone).setText(R.string.skip)
                    }
                    infoPages!!.size - 1 -> {
                        findViewById<AppCompatImageButton>(R.id.iBtnPrevious).visibility = View.VISIBLE
                        findViewById<AppCompatImageButton>(R.id.iBtnNext).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tvDone).setText(R.string.done)
                    }
                    else -> {
                        findViewById<AppCompatImageButton>(R.id.iBtnPrevious).visibility = View.VISIBLE
                        findViewById<AppCompatImageButton>(R.id.iBtnNext).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tvDone).setText(R.string.skip)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressed()
            // ViewPager clamps currentItem to the valid range, so pressing previous on page 0 or
            // next on the last page leaves the page unchanged.
            R.id.iBtnPrevious -> findViewById<ViewPager>(R.id.vpInfo).currentItem = findViewById<ViewPager>(R.id.vpInfo).currentItem - 1
            R.id.iBtnNext -> findViewById<ViewPager>(R.id.vpInfo).currentItem = findViewById<ViewPager>(R.id.vpInfo).currentItem + 1
            R.id.tvDone -> finishWithResult()
        }
    }

    /**
     * Called back through the AdCompleteListener returned by getAdCompleteListener, and reloads
     * both the banner and the interstitial.
     */
    override fun onComplete() {
        setupAds()
    }
}
