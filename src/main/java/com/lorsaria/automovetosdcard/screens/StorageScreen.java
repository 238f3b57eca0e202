/*
 * Shows a device's images, audio, video, documents and APKs as five pages of a ViewPager under a
 * tab strip, and sends every search, check-all, move and delete action to the fragment of the
 * visible page. selectedTab is the state all of these share: the page change listener sets it, and
 * each dispatcher switches on it to pick one of the five fragment fields. setupViewPager fills
 * those fields, so readIntent has to run before it, and the custom tab views have to exist before
 * selectTab restyles them. Check-all needs a stored "treeUri" first. If none is stored, it opens
 * the system folder picker with request code 100, and onActivityResult saves the result.
 */
package com.lorsaria.automovetosdcard.screens;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.adapter.MediaPagerAdapter;
import com.lorsaria.automovetosdcard.interfaces.BasePresenter;
import com.lorsaria.automovetosdcard.interfaces.FileActionListener;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.fragments.ApkFragment;
import com.lorsaria.automovetosdcard.fragments.AudioFragment;
import com.lorsaria.automovetosdcard.fragments.DocumentFragment;
import com.lorsaria.automovetosdcard.fragments.ImageFragment;
import com.lorsaria.automovetosdcard.fragments.VideoFragment;
import com.lorsaria.automovetosdcard.utils.DialogUtils;
import com.lorsaria.automovetosdcard.utils.MediaUtils;
import com.lorsaria.automovetosdcard.utils.AdHelper;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

/**
 * Three of the listener roles serve the search view. Opening the search calls onClick, which hides
 * the action icons. Typing calls onQueryTextChange, which filters the current page. Closing calls
 * onClose, which brings the icons back.
 */
public class StorageScreen extends BaseScreen implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, FileActionListener {

    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.tlInternal)
    TabLayout tlInternal;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.llHeaderMain)
    LinearLayout llHeader;
    @BindView(R.id.clMain)
    ConstraintLayout clMain;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.cbCheckAll)
    AppCompatCheckBox cbCheckAll;
    @BindView(R.id.ivMove)
    AppCompatImageView ivMove;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    /**
     * Value of the "screenType" intent extra, passed unchanged to the pager adapter. It stays null
     * when the extra is absent.
     */
    private String screenType;

    /**
     * These five fields stay null until setupViewPager fills them. Every dispatcher checks the one
     * it needs for null before calling it.
     */
    private ImageFragment imageFragment;
    private AudioFragment audioFragment;
    private VideoFragment videoFragment;
    private DocumentFragment documentFragment;
    private ApkFragment apkFragment;
    /**
     * Page index from 0 to 4, in the adapter's order (image, audio, video, document, apk). It
     * starts at 0, which matches the device_image header title set in initViews and the first tab
     * highlighted by setupTabs.
     */
    private int selectedTab = 0;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_storage_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setupAds();
        // Must come before setupViewPager, because the adapter is built with screenType.
        readIntent();
        // search_src_text is the text field inside the support SearchView. Its text colour is set
        // to white here.
        EditText searchEditText = svSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        // Turns on animation of size changes in clMain's children. This calls getLayoutTransition,
        // so it expects the layout to give clMain a LayoutTransition.
        clMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        tvHeaderTitle.setText(R.string.device_image);
        setupViewPager(vpMain);
        svSearch.setOnQueryTextListener(this);
        svSearch.setOnCloseListener(this);
        // Registers this activity's onClick, so opening the search field hides the move, check-all
        // and delete icons.
        svSearch.setOnSearchClickListener(this);
        // setupWithViewPager builds one tab per adapter page. setupTabs runs after it because
        // getTabAt must return those tabs; otherwise requireNonNull throws.
        tlInternal.setupWithViewPager(vpMain);
        setupTabs(tlInternal, selectedTab);
    }

    private void readIntent() {
        if (getIntent() != null) {
            screenType = getIntent().getStringExtra("screenType");
        }
    }

    /**
     * For each of the five tabs, inflates a custom_tab_view, sets an icon and a name, and installs
     * the view. It then styles the tab at selectedTab as selected: name visible, primary text
     * colour, selected background. Above API 19 (KITKAT) the icons come from the drawable_*
     * resources, otherwise from the *_below ones. The hard-coded indexes 0 to 4 mean the adapter
     * must create exactly these five pages in this order.
     */
    private void setupTabs(TabLayout tabLayout, int selectedTab) {
        if (tabLayout != null) {
            View customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null, false);
            AppCompatImageView ivTabIcon = customTabView.findViewById(R.id.ivTabImage);
            AppCompatTextView tvTabName = customTabView.findViewById(R.id.tvTabName);
            LinearLayout llMain = customTabView.findViewById(R.id.llMain);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawable_image));
            } else {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_below));
            }
            tvTabName.setText(getString(R.string.device_image));
            // If the tab strip has fewer than five tabs, requireNonNull throws a
            // NullPointerException here and at the later indexes.
            Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(customTabView);

            customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null, false);
            ivTabIcon = customTabView.findViewById(R.id.ivTabImage);
            tvTabName = customTabView.findViewById(R.id.tvTabName);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawable_audio));
            } else {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_audio_below));
            }
            tvTabName.setText(getString(R.string.device_audio));
            Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(customTabView);

            customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null, false);
            ivTabIcon = customTabView.findViewById(R.id.ivTabImage);
            tvTabName = customTabView.findViewById(R.id.tvTabName);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawable_video));
            } else {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_below));
            }
            tvTabName.setText(getString(R.string.device_video));
            Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(customTabView);

            customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null, false);
            ivTabIcon = customTabView.findViewById(R.id.ivTabImage);
            tvTabName = customTabView.findViewById(R.id.tvTabName);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawable_document));
            } else {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_doc_below));
            }
            tvTabName.setText(getString(R.string.device_document));
            Objects.requireNonNull(tabLayout.getTabAt(3)).setCustomView(customTabView);

            customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null, false);
            ivTabIcon = customTabView.findViewById(R.id.ivTabImage);
            tvTabName = customTabView.findViewById(R.id.tvTabName);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawable_apk));
            } else {
                ivTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_apk_below));
            }
            tvTabName.setText(getString(R.string.device_apk));
            Objects.requireNonNull(tabLayout.getTabAt(4)).setCustomView(customTabView);

            // selectedTab is the parameter, which at startup is 0 from the field, so the first
            // page starts highlighted.
            tvTabName = Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(selectedTab)).getCustomView())
                    .findViewById(R.id.tvTabName);
            llMain = Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(selectedTab)).getCustomView())
                    .findViewById(R.id.llMain);
            tvTabName.setVisibility(View.VISIBLE);
            tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            llMain.setBackgroundResource(R.drawable.tab_selected_bg);
        }
    }

    /**
     * Puts all five tabs into the unselected look (unselected background, name GONE), then gives
     * only the tab at selectedTab a visible name, primary colour and the selected background. For
     * example, moving to page 3 leaves only the document tab showing its name. It relies on
     * setupTabs having installed all five custom views.
     */
    private void selectTab(TabLayout tabLayout, int selectedTab) {
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getCustomView())
                .findViewById(R.id.llMain).setBackgroundResource(R.drawable.tab_un_selected_bg);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getCustomView())
                .findViewById(R.id.tvTabName).setVisibility(View.GONE);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1)).getCustomView())
                .findViewById(R.id.llMain).setBackgroundResource(R.drawable.tab_un_selected_bg);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1)).getCustomView())
                .findViewById(R.id.tvTabName).setVisibility(View.GONE);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2)).getCustomView())
                .findViewById(R.id.llMain).setBackgroundResource(R.drawable.tab_un_selected_bg);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2)).getCustomView())
                .findViewById(R.id.tvTabName).setVisibility(View.GONE);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3)).getCustomView())
                .findViewById(R.id.llMain).setBackgroundResource(R.drawable.tab_un_selected_bg);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3)).getCustomView())
                .findViewById(R.id.tvTabName).setVisibility(View.GONE);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4)).getCustomView())
                .findViewById(R.id.llMain).setBackgroundResource(R.drawable.tab_un_selected_bg);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4)).getCustomView())
                .findViewById(R.id.tvTabName).setVisibility(View.GONE);
        TextView tvTabName = Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(selectedTab)).getCustomView())
                .findViewById(R.id.tvTabName);
        LinearLayout llMain =
                Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(selectedTab)).getCustomView())
                        .findViewById(R.id.llMain);
        tvTabName.setVisibility(View.VISIBLE);
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        llMain.setBackgroundResource(R.drawable.tab_selected_bg);
    }

    private void setupAds() {
        // Loads a banner ad into rlAdLayout, passing this activity along.
        AdHelper.loadBannerAd(rlAdLayout, this);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The page count of 5 must match the five casts and the five tab indexes used in this
        // class.
        MediaPagerAdapter adapter = new MediaPagerAdapter(getSupportFragmentManager(), 5, this, screenType);
        viewPager.setAdapter(adapter);
        // With five pages and a limit of 4, every other page is always within range of the current
        // one, so the pager keeps all five pages created.
        viewPager.setOffscreenPageLimit(4);
        // The five fragments are taken from the adapter by position, so these casts rely on
        // MediaPagerAdapter ordering them image, audio, video, document, apk; changing that order
        // breaks the casts here and every selectedTab switch in this class. instantiateItem
        // hands back the fragment the pager shows, also one the system restored.
        imageFragment = (ImageFragment) adapter.instantiateItem(viewPager, 0);
        audioFragment = (AudioFragment) adapter.instantiateItem(viewPager, 1);
        videoFragment = (VideoFragment) adapter.instantiateItem(viewPager, 2);
        documentFragment = (DocumentFragment) adapter.instantiateItem(viewPager, 3);
        apkFragment = (ApkFragment) adapter.instantiateItem(viewPager, 4);
        // Ends the update that the instantiateItem calls opened on the adapter, as the
        // PagerAdapter contract requires after instantiateItem.
        adapter.finishUpdate(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Order on each page change: store the index, close any open search, restyle the
                // tabs, show the tab strip if it was hidden, then set the header title and reset
                // that page's selection. For example, swiping to page 2 sets the header to
                // device_video and calls videoFragment.clearSelectionOrHide.
                selectedTab = position;
                closeSearch();
                selectTab(tlInternal, selectedTab);
                if (tlInternal.getVisibility() == View.GONE) {
                    showTabs();
                }

                switch (selectedTab) {
                    case 0:
                        if (imageFragment != null) {
                            closeSearch();
                            tvHeaderTitle.setText(R.string.device_image);
                            imageFragment.resetSelection();
                        }
                        break;
                    case 1:
                        if (audioFragment != null) {
                            closeSearch();
                            tvHeaderTitle.setText(R.string.device_audio);
                            audioFragment.resetSelection();
                        }
                        break;
                    case 2:
                        if (videoFragment != null) {
                            closeSearch();
                            tvHeaderTitle.setText(R.string.device_video);
                            videoFragment.clearSelectionOrHide();
                        }
                        break;
                    case 3:
                        if (documentFragment != null) {
                            closeSearch();
                            tvHeaderTitle.setText(R.string.device_document);
                            documentFragment.resetOrHide();
                        }
                        break;
                    case 4:
                        if (apkFragment != null) {
                            closeSearch();
                            tvHeaderTitle.setText(R.string.device_apk);
                            apkFragment.clearAllSelection();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Needs two setIconified(true) calls. On the support SearchView, the first call only clears a
     * non-empty query, and the second collapses the field and triggers onClose, which restores the
     * action icons. If the field is already iconified, nothing happens.
     */
    public void closeSearch() {
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        }
    }

    /**
     * Clears the selection of the fragment at selectedTab.
     */
    private void refreshCurrentFragment() {
        // Each fragment type names its clear method differently. The document page uses
        // resetSelection here, the others clearSelection.
        if (selectedTab == 0 && imageFragment != null) {
            imageFragment.clearSelection();
        } else if (selectedTab == 1 && audioFragment != null) {
            audioFragment.clearSelection();
        } else if (selectedTab == 2 && videoFragment != null) {
            videoFragment.clearSelection();
        } else if (selectedTab == 3 && documentFragment != null) {
            documentFragment.resetSelection();
        } else if (selectedTab == 4 && apkFragment != null) {
            apkFragment.clearSelection();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen returns no presenter to BaseScreen.
        return null;
    }

    /**
     * The arguments are the View visibility constants for the move icon, the check-all box and the
     * delete icon, in that order.
     */
    private void setActionVisibility(int moveVisibility, int checkAllVisibility, int deleteVisibility) {
        ivMove.setVisibility(moveVisibility);
        cbCheckAll.setVisibility(checkAllVisibility);
        ivDelete.setVisibility(deleteVisibility);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle a submit its own way. Filtering already
        // happens on every change in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke and filters only the current page with the trimmed query. For
        // example, "  cat " reaches the fragment as "cat". Images and audio use filterMedia, the
        // other pages filterList.
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.filterMedia(newText.trim());
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.filterMedia(newText.trim());
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.filterList(newText.trim());
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.filterList(newText.trim());
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.filterList(newText.trim());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Shows again the three icons that onClick hid when the search opened. It then calls the
        // current page's empty-state method, whose name differs by fragment type.
        setActionVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.showNotAvailable();
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.showNotAvailable();
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.showNoVideos();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.showNoDocuments();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.showNoApk();
                }
                break;
        }
        // Returning false leaves the SearchView to carry out its normal close.
        return false;
    }

    /**
     * ButterKnife sends clicks from these four views here. The search view's own click goes to
     * onClick instead.
     */
    @OnClick({R.id.ivBack, R.id.cbCheckAll, R.id.ivDelete, R.id.ivMove})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.cbCheckAll:
                onCheckAllToggled();
                break;
            case R.id.ivMove:
                moveToSdCard();
                break;
            case R.id.ivDelete:
                onDeleteClicked();
                break;
        }
    }

    private void onCheckAllToggled() {
        // A CheckBox has already toggled when its click is delivered, so isChecked holds the new
        // state the user asked for.
        if (cbCheckAll.isChecked()) {
            // As a long press does, selecting asks for SD access first: deleting goes through it.
            if (TextUtils.isEmpty(AppPref.getInstance(this).getValue("treeUri", ""))) {
                // The box is unchecked again so it never shows checked without folder access.
                // After access is granted, the user has to tap check-all once more, because
                // nothing here repeats selectAll.
                cbCheckAll.setChecked(false);
                DialogUtils.showTreeAccessDialog(this,
                        view -> startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 100));
                return;
            }
            cbCheckAll.setChecked(true);
            selectAll();
        } else {
            cbCheckAll.setChecked(false);
            deselectAll();
        }
    }

    /**
     * Selects every item on the current page only. A page whose fragment field is null ignores the
     * request.
     */
    private void selectAll() {
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.selectAll();
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.selectAll();
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.selectAll();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.selectAll();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.selectAll();
                }
                break;
        }
    }

    /**
     * Clears the current page's selection. The image page does this through clearSelectionAsync,
     * the others through deselectAll.
     */
    private void deselectAll() {
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.clearSelectionAsync();
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.deselectAll();
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.deselectAll();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.deselectAll();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.deselectAll();
                }
                break;
        }
    }

    /**
     * For the current page, shows a confirm dialog with a type-specific title and message only if
     * that fragment's selectionMode is true. Otherwise it shows start_selection_msg. Confirming
     * calls deleteSelected on that fragment, and cancelling calls one of the empty cancel handlers
     * at the end of this class.
     */
    private void onDeleteClicked() {
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    if (imageFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.image_delete), getString(R.string.remove_image_multiple), view -> confirmDeleteImages(view), view -> cancelImageDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 1:
                if (audioFragment != null) {
                    if (audioFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.audio_delete), getString(R.string.remove_audio_multiple), view -> confirmDeleteAudio(view), view -> cancelAudioDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 2:
                if (videoFragment != null) {
                    if (videoFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.video_delete), getString(R.string.remove_video_multiple), view -> confirmDeleteVideos(view), view -> cancelVideoDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 3:
                if (documentFragment != null) {
                    if (documentFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.doc_delete), getString(R.string.remove_document_multiple), view -> confirmDeleteDocuments(view), view -> cancelDocumentDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 4:
                if (apkFragment != null) {
                    if (apkFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.apk_delete), getString(R.string.remove_apk_multiple), view -> confirmDeleteApks(view), view -> cancelApkDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
        }
    }

    /**
     * There is no null check here, because onDeleteClicked opens the dialog only after checking
     * this field. setupViewPager is the only place that assigns the field.
     */
    private void confirmDeleteImages(View view) {
        imageFragment.deleteSelected();
    }

    private void confirmDeleteAudio(View view) {
        audioFragment.deleteSelected();
    }

    private void confirmDeleteVideos(View view) {
        videoFragment.deleteSelected();
    }

    private void confirmDeleteDocuments(View view) {
        documentFragment.deleteSelected();
    }

    private void confirmDeleteApks(View view) {
        apkFragment.deleteSelected();
    }

    private void moveToSdCard() {
        // Falls back to an empty string when no "sdcardPath" is stored and passes that value on
        // unchanged. The fragment receives it whether or not a path is set.
        String sdcardPath = AppPref.getInstance(this).getValue("sdcardPath", "");
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.onMoveRequested(sdcardPath);
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.onMoveRequested(sdcardPath);
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.onMoveRequested(sdcardPath);
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.onMoveRequested(sdcardPath);
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.onMoveRequested(sdcardPath);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Opening the search hides the move, check-all and delete icons. onClose is the only call
        // in this class that shows them again.
        setActionVisibility(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close an open search, otherwise bring back a hidden tab
        // strip, otherwise leave the screen.
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        } else if (tlInternal.getVisibility() == View.GONE) {
            showTabs();
        } else {
            super.onBackPressed();
        }

        // The clearing runs after every back press, including the one that finishes the screen.
        refreshCurrentFragment();
    }

    @Override
    public void refreshData() {
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.filterMedia("");
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.filterMedia("");
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.filterList("");
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.filterList("");
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.filterList("");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 keeps the SD card tree that check-all asked for.
        if (requestCode == 100 && data != null) {
            MediaUtils.saveTreeUri(this, data.getData());
        }
        // Only a successful result with code 800 resets the current page's selection, using the
        // same per-page call as onPageSelected.
        if (requestCode == 800 && resultCode == Activity.RESULT_OK) {
            AppLog.log("onActivityResult", "result storage screen");
            switch (selectedTab) {
                case 0:
                    if (imageFragment != null) {
                        AppLog.log("imageFragment", "image");
                        imageFragment.resetSelection();
                    }
                    break;
                case 1:
                    if (audioFragment != null) {
                        audioFragment.resetSelection();
                    }
                    break;
                case 2:
                    if (videoFragment != null) {
                        videoFragment.clearSelectionOrHide();
                    }
                    break;
                case 3:
                    if (documentFragment != null) {
                        documentFragment.resetOrHide();
                    }
                    break;
                case 4:
                    if (apkFragment != null) {
                        apkFragment.clearAllSelection();
                    }
                    break;
            }
        }
    }

    /**
     * Slides the tab strip down by its own height and sets it GONE. onPageSelected and
     * onBackPressed check for GONE to decide whether to call showTabs.
     */
    public void hideTabs() {
        tlInternal.animate().translationY(tlInternal.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
        tlInternal.setVisibility(View.GONE);
    }

    public void showTabs() {
        // Reverses hideTabs by returning the translation to 0 and making the strip VISIBLE.
        tlInternal.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        tlInternal.setVisibility(View.VISIBLE);
    }

    /**
     * The five cancel handlers below are empty, so cancelling a delete dialog leaves the page's
     * selection as it was.
     */
    private static void cancelApkDelete(View view) {

    }

    private static void cancelDocumentDelete(View view) {

    }

    private static void cancelVideoDelete(View view) {

    }

    private static void cancelAudioDelete(View view) {

    }

    private static void cancelImageDelete(View view) {

    }
}
