/*
 * Shows the device's internal-storage media in five tabs (image, audio, video, document, apk)
 * inside a ViewPager and routes each toolbar action to the fragment of the tab on screen.
 * currentPosition is the shared state: onPageSelected sets it, and search filtering, search close,
 * select-all, delete, move and back all switch on it to choose a fragment. The five fragment
 * references are fetched once in setupViewPager and then used by every one of those handlers.
 * Opening the search hides the move, delete and check-all icons, and closing it restores them. A
 * banner ad is loaded at start and again after each ad completion.
 */
package com.lorsaria.automovetosdcard.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.adapter.MediaPagerAdapter;
import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.fragments.ApkFragment;
import com.lorsaria.automovetosdcard.fragments.AudioFragment;
import com.lorsaria.automovetosdcard.fragments.DocumentFragment;
import com.lorsaria.automovetosdcard.fragments.ImageFragment;
import com.lorsaria.automovetosdcard.fragments.VideoFragment;
import com.lorsaria.automovetosdcard.utils.AdHelper;
import com.lorsaria.automovetosdcard.utils.DialogUtils;
import com.lorsaria.automovetosdcard.utils.FileOpener;
import com.google.android.material.tabs.TabLayout;

/**
 * Listens for the search view's open clicks, query changes and close, and for ad completion; the
 * bound view fields are package-visible so the binding class in the same package can assign them.
 */
public class InternalStorageScreen extends BaseScreen implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, AdCompleteListener {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivMove)
    ImageView ivMove;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    @BindView(R.id.tlInternal)
    TabLayout tlInternal;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.cbCheckAll)
    AppCompatCheckBox cbCheckAll;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;

    /**
     * Fragment of each tab, fetched once from the adapter in setupViewPager; the filter, select,
     * delete and move handlers below all call into these five references.
     */
    private ImageFragment imageFragment;
    private AudioFragment audioFragment;
    private VideoFragment videoFragment;
    private DocumentFragment documentFragment;
    private ApkFragment apkFragment;
    /**
     * Attached to the tab layout at startup and attached again with the selected tab index on each
     * page change.
     */
    private FileOpener tabIndicatorHelper;
    /**
     * Index of the tab on screen, 0 image through 4 apk; it starts at 0 to match the pager's first
     * page and changes only in onPageSelected.
     */
    private int currentPosition = 0;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.screen_internal_storage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // context is set before the banner ad and the pager adapter below use it.
        context = InternalStorageScreen.this;
        tabIndicatorHelper = new FileOpener();
        AdHelper.loadBannerAd(rlAdLayout, context);
        // The search view's inner text field is found by its AppCompat id so the typed text can be
        // coloured white.
        EditText searchEditText = svSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        // The header starts with the image title because tab 0 is shown first.
        tvHeaderTitle.setText(R.string.device_image);
        setupViewPager(vpMain);
        svSearch.setOnQueryTextListener(this);
        svSearch.setOnCloseListener(this);
        // A click on the search icon reaches onClick, which hides the selection icons until
        // onClose shows them again.
        svSearch.setOnSearchClickListener(this);
        // Tabs are built from the pager's pages, so setupViewPager must already have set the
        // adapter.
        tlInternal.setupWithViewPager(vpMain);
        tabIndicatorHelper.attach(tlInternal);
    }

    private void setupViewPager(ViewPager viewPager) {
        MediaPagerAdapter adapter = new MediaPagerAdapter(getSupportFragmentManager(),
                5, context, "internal");
        viewPager.setAdapter(adapter);
        // With five pages, a limit of four keeps every other page alive, so the fragment
        // references fetched below stay the ones the pager shows.
        viewPager.setOffscreenPageLimit(4);
        // Tabs: 0 image, 1 audio, 2 video, 3 document, 4 apk. instantiateItem hands back the
        // fragment the pager shows, also one the system restored after a recreation.
        imageFragment = (ImageFragment) adapter.instantiateItem(viewPager, 0);
        audioFragment = (AudioFragment) adapter.instantiateItem(viewPager, 1);
        videoFragment = (VideoFragment) adapter.instantiateItem(viewPager, 2);
        documentFragment = (DocumentFragment) adapter.instantiateItem(viewPager, 3);
        apkFragment = (ApkFragment) adapter.instantiateItem(viewPager, 4);
        // Completes the update that the instantiateItem calls above opened on the adapter.
        adapter.finishUpdate(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first because the search, select, delete and move handlers all read it,
                // including the query change that collapsing the search can cause.
                currentPosition = position;
                collapseSearchView();
                tabIndicatorHelper.attach(tlInternal, position);
                // Every fragment is told to hide its views, and the switch then resets only the
                // newly selected one.
                imageFragment.hideViews();
                audioFragment.showEmptyState();
                videoFragment.hideViews();
                documentFragment.hideAll();
                apkFragment.hideViews();
                // Example: picking the third tab gives position 2, so the header shows the video
                // title and the video fragment clears its selection or hides.
                switch (currentPosition) {
                    case 0:
                        if (imageFragment != null) {
                            collapseSearchView();
                            tvHeaderTitle.setText(R.string.device_image);
                            imageFragment.resetSelection();
                        }
                        break;
                    case 1:
                        if (audioFragment != null) {
                            collapseSearchView();
                            tvHeaderTitle.setText(R.string.device_audio);
                            audioFragment.resetSelection();
                        }
                        break;
                    case 2:
                        if (videoFragment != null) {
                            collapseSearchView();
                            tvHeaderTitle.setText(R.string.device_video);
                            videoFragment.clearSelectionOrHide();
                        }
                        break;
                    case 3:
                        if (documentFragment != null) {
                            collapseSearchView();
                            tvHeaderTitle.setText(R.string.device_document);
                            documentFragment.resetOrHide();
                        }
                        break;
                    case 4:
                        if (apkFragment != null) {
                            collapseSearchView();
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

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view; filtering already happens as
        // the text changes.
        return false;
    }

    // Filters the list of the current tab by the search text.
    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimmed text goes to the current tab's fragment; for example, typing "  song " on tab 1
        // filters audio by "song". Image and audio use filterMedia, the other tabs use filterList.
        switch (currentPosition) {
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
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Brings back the icons that onClick hid when the search opened.
        ivMove.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
        cbCheckAll.setVisibility(View.VISIBLE);
        // The current tab's fragment is then reset through its own method.
        switch (currentPosition) {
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
            default:
                break;
        }
        // Returning false lets the search view clear and collapse itself as it normally does.
        return false;
    }

    /**
     * Returns this screen so that ad completion reaches onComplete.
     */
    @Override
    public AdCompleteListener getAdCompleteListener() {
        return this;
    }

    @Override
    public void onComplete() {
        // A new banner is loaded into the same container after each completed ad.
        AdHelper.loadBannerAd(rlAdLayout, context);
    }

    @Override
    public void onClick(View v) {
        // In the code shown, this screen is registered only as the search view's open-click
        // listener, so this runs when the search expands.
        hideSelectionIcons();
    }


    /**
     * setIconified(true) acts like the close button: when there is query text, the first call
     * clears it and the second call then collapses the view. An already iconified search is left
     * untouched.
     */
    public void collapseSearchView() {
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same two-step collapse as collapseSearchView; the screen is left only when no
        // search is open.
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        } else {
            super.onBackPressed();

        }
        // Runs in both branches, so the current tab's selection is cleared even when back only
        // closed the search.
        refreshCurrentFragment();
    }

    private void refreshCurrentFragment() {
        // The fragment of the current tab gets cleared.
        if (currentPosition == 0 && imageFragment != null) {
            imageFragment.clearSelection();
        } else if (currentPosition == 1 && audioFragment != null) {
            audioFragment.clearSelection();
        } else if (currentPosition == 2 && videoFragment != null) {
            videoFragment.clearSelection();
        } else if (currentPosition == 3 && documentFragment != null) {
            documentFragment.resetSelection();
        } else if (currentPosition == 4 && apkFragment != null) {
            apkFragment.clearSelection();
        }
    }

    @OnClick({R.id.ivBack,
            R.id.ivMove,
            R.id.cbCheckAll,
            R.id.ivDelete})
    public void itemClick(View view) {
        // Targets of the @OnClick bindings. ivBack goes through onBackPressed, so it also
        // collapses the search and clears the selection.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivMove:
                moveToSdCard();
                break;
            case R.id.cbCheckAll:
                toggleCheckAll();
                break;
            case R.id.ivDelete:
                confirmDelete();
                break;
        }
    }

    private void hideSelectionIcons() {
        ivMove.setVisibility(View.GONE);
        cbCheckAll.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
    }

    private void toggleCheckAll() {
        // The checkbox has already toggled when the click arrives, so isChecked holds the new
        // state. Checked selects every item of the current tab and unchecked clears them.
        if (cbCheckAll.isChecked()) {
            cbCheckAll.setChecked(true);
            selectAll();
        } else {
            cbCheckAll.setChecked(false);
            deselectAll();
        }
    }

    /**
     * Relies on the fragment references set in setupViewPager during onCreate.
     */
    private void selectAll() {
        switch (currentPosition) {
            case 0:
                imageFragment.selectAll();
                break;
            case 1:
                audioFragment.selectAll();
                break;
            case 2:
                videoFragment.selectAll();
                break;
            case 3:
                documentFragment.selectAll();
                break;
            case 4:
                apkFragment.selectAll();
                break;
            default:
                break;
        }
    }

    private void deselectAll() {
        switch (currentPosition) {
            case 0:
                // The image tab clears through clearSelectionAsync; the other tabs use
                // deselectAll.
                imageFragment.clearSelectionAsync();
                break;
            case 1:
                audioFragment.deselectAll();
                break;
            case 2:
                videoFragment.deselectAll();
                break;
            case 3:
                documentFragment.deselectAll();
                break;
            case 4:
                apkFragment.deselectAll();
                break;
            default:
                break;
        }
    }

    /**
     * A confirm dialog opens only when the current tab's fragment reports selectionMode; otherwise
     * a message asks the user to start a selection. Confirm calls that fragment's deleteSelected
     * and cancel does nothing.
     */
    private void confirmDelete() {
        switch (currentPosition) {
            case 0:
                if (imageFragment != null) {
                    if (imageFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(InternalStorageScreen.this, getString(R.string.image_delete), getString(R.string.remove_image_multiple),
                                view -> deleteSelectedImages(view), view -> cancelImageDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 1:
                if (audioFragment != null) {
                    if (audioFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(InternalStorageScreen.this, getString(R.string.audio_delete), getString(R.string.remove_audio_multiple),
                                view -> deleteSelectedAudio(view), view -> cancelAudioDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 2:
                if (videoFragment != null) {
                    if (videoFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(InternalStorageScreen.this, getString(R.string.video_delete), getString(R.string.remove_video_multiple),
                                view -> deleteSelectedVideos(view), view -> cancelVideoDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 3:
                if (documentFragment != null) {
                    if (documentFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(InternalStorageScreen.this, getString(R.string.doc_delete), getString(R.string.remove_document_multiple),
                                view -> deleteSelectedDocuments(view), view -> cancelDocumentDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 4:
                if (apkFragment != null) {
                    if (apkFragment.selectionMode) {
                        DialogUtils.showConfirmDialog(InternalStorageScreen.this, getString(R.string.apk_delete), getString(R.string.remove_apk_multiple),
                                view -> deleteSelectedApks(view), view -> cancelApkDelete(view));
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancel callbacks receive the dialog's view and do nothing, so the selection stays as it was.
     */
    private static void cancelImageDelete(View view) {

    }

    /**
     * Confirm callbacks ignore the view and pass deletion to the fragment, which acts on its own
     * selection.
     */
    private void deleteSelectedImages(View view) {
        imageFragment.deleteSelected();
    }

    private static void cancelAudioDelete(View view) {

    }

    private void deleteSelectedAudio(View view) {
        audioFragment.deleteSelected();
    }

    private static void cancelVideoDelete(View view) {

    }

    private void deleteSelectedVideos(View view) {
        videoFragment.deleteSelected();
    }

    private static void cancelDocumentDelete(View view) {

    }

    private void deleteSelectedDocuments(View view) {
        documentFragment.deleteSelected();
    }

    private static void cancelApkDelete(View view) {

    }

    private void deleteSelectedApks(View view) {
        apkFragment.deleteSelected();
    }

    private void moveToSdCard() {
        // SD card path stored under "sdcardPath", or an empty string when none is stored; the
        // current tab's fragment receives it and handles the move.
        String sdCard = AppPref.getInstance(context).getValue("sdcardPath", "");
        switch (currentPosition) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.onMoveRequested(sdCard);
                }
                break;
            case 1:
                if (audioFragment != null) {
                    audioFragment.onMoveRequested(sdCard);
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.onMoveRequested(sdCard);
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.onMoveRequested(sdCard);
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.onMoveRequested(sdCard);
                }
                break;
            default:
                break;
        }
    }
}
