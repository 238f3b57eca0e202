/*
 * Base fragment for browsing storage. It holds a directory list, the file list of the chosen
 * directory and a set of selected files, and keeps the hosting StorageScreen's toolbar controls
 * (search, delete, move, check-all) in step with that state. onCreateView binds the layout views
 * before initialize() reads stored preferences and looks up the toolbar views on the host
 * activity. loadDirectories fills arrDirectory in the background and resets all selection state,
 * and setFiles swaps in the current file list. Clicks pass through onItemClicked, which starts a
 * selection, toggles an item or first asks for SD card access. moveFiles and requestMoveLocation
 * then hand the selection to ThumbnailLoader.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.asynctask.LoadDirectoriesTask;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.helper.ThumbnailLoader;
import com.lorsaria.automovetosdcard.interfaces.FileActionListener;
import com.lorsaria.automovetosdcard.interfaces.PostExecuteListener;
import com.lorsaria.automovetosdcard.screens.StorageScreen;
import com.lorsaria.automovetosdcard.utils.AppUtils;
import com.lorsaria.automovetosdcard.utils.FileChecker;
import com.lorsaria.automovetosdcard.utils.HidingScrollListener;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ParentFragment extends Fragment {

    FileChecker fileChecker;
    AppPref appPref;

    ImageView ivDelete;
    ImageView ivMove;
    CheckBox cbCheckAll;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    SearchView svSearch;

    ThumbnailLoader thumbnailLoader;

    /**
     * Notified by setFiles each time the file list is replaced, before the check-all box is
     * refreshed.
     */
    FileActionListener callback;

    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    /**
     * Holds the directory-loading task most recently started by loadDirectories.
     */
    AsyncTask loadTask;
    @BindView(R.id.rvAllFiles)
    CustomRecyclerView rvAllFiles;
    @BindView(R.id.rvDirectory)
    CustomRecyclerView rvDirectory;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;

    /**
     * Files of the current directory. setFiles replaces this reference rather than copying into
     * it, and it is kept sorted with AppUtils.FILE_COMPARATOR.
     */
    ArrayList<File> f_Files = new ArrayList<>();
    ArrayList<AllImageModel> arrDirectory = new ArrayList<>();
    /**
     * The files chosen by the user out of f_Files. Check-all is ticked only when this contains
     * every entry of f_Files.
     */
    ArrayList<File> f_SelectedFiles = new ArrayList<>();
    /**
     * True while multi-select is active. toggleSelection clears it when the count reaches zero,
     * and deselectAll, resetSelection and each finished directory load clear it too.
     */
    public boolean sf_SelectionMode = false;
    /**
     * Moved by increments and decrements as items are toggled, so it tracks the size of
     * f_SelectedFiles only if every change goes through these methods.
     */
    int sf_iSelectedCount = 0;
    /**
     * A value of "internal" (any case) makes moveFiles pass plain files; any other value makes it
     * use the stored document tree.
     */
    String storageType = "";
    String sdcardPath = "";

    /**
     * Passed to the move screen as the selected position.
     */
    int iPositionSelected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_type_of_data, container, false);
        // Binding has to happen first, because initialize() adds a scroll listener to rvAllFiles.
        ButterKnife.bind(this, view);
        initialize();
        return view;
    }

    /**
     * The toolbar views belong to the host activity, so the host must be a StorageScreen or the
     * cast throws. With no context these fields stay null.
     */
    private void findToolbarViews() {
        if (getContext() != null) {
            svSearch = ((StorageScreen) getContext()).findViewById(R.id.svSearch);
            ivDelete = ((StorageScreen) getContext()).findViewById(R.id.ivDelete);
            cbCheckAll = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            ivMove = ((StorageScreen) getContext()).findViewById(R.id.ivMove);
        }
    }

    private void initialize() {
        appPref = AppPref.getInstance(getContext());
        sdcardPath = appPref.getValue("sdcardPath", "");
        thumbnailLoader = new ThumbnailLoader();
        fileChecker = new FileChecker();
        findToolbarViews();

        // The context check stops the tab toggling once the fragment is detached while a scroll is
        // still being delivered.
        rvAllFiles.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                if (getContext() != null) {
                    ((StorageScreen) getContext()).hideTabs();
                }
            }

            @Override
            public void onShow() {
                if (getContext() != null) {
                    ((StorageScreen) getContext()).showTabs();
                }
            }
        });
    }

    void selectAll() {
        svSearch.setVisibility(View.GONE);
        // The selection is filled by AppUtils, and the count is then set to the full list size,
        // for example 12 files selected gives a count of 12.
        AppUtils.selectAllFiles(f_Files, f_SelectedFiles);
        sf_SelectionMode = true;
        cbCheckAll.setChecked(true);
        sf_iSelectedCount = f_Files.size();
    }

    /**
     * Selection mode ends only if the selection list ends up empty. The toolbar is refreshed only
     * once directories have loaded.
     */
    @SuppressLint("StaticFieldLeak")
    void deselectAll() {
        svSearch.setVisibility(View.GONE);
        AppUtils.deselectAllFiles(f_SelectedFiles, f_Files);
        cbCheckAll.setChecked(false);
        sf_iSelectedCount = 0;
        if (f_SelectedFiles.isEmpty()) {
            sf_SelectionMode = false;
        }
        if (!arrDirectory.isEmpty()) {
            updateToolbar();
        }
    }

    void updateToolbar() {

        // With no files there is nothing to select, so the toolbar is left as showEmptyState set
        // it.
        if (f_Files.isEmpty()) {
            return;
        }

        if (sf_SelectionMode) {
            svSearch.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            cbCheckAll.setVisibility(View.VISIBLE);

            if (f_SelectedFiles.isEmpty()) {
                cbCheckAll.setChecked(false);
            } else {
                // For example, 3 of 3 files selected ticks the box, and 2 of 3 leaves it unticked.
                if (f_SelectedFiles.containsAll(f_Files)) {
                    cbCheckAll.setChecked(true);
                } else {
                    cbCheckAll.setChecked(false);
                }
            }
        } else {
            // Outside selection mode the normal move/delete/search layout is restored.
            updateActionButtons();
        }
    }

    void toggleSelection(int i) {
        if (getContext() != null) {
            // An index outside the list is ignored instead of throwing.
            if (i < 0 || f_Files.size() <= i) {
                return;
            }

            // A file that is not yet selected is added, and one already selected is removed.
            // Removing any file always unticks check-all.
            if (!f_SelectedFiles.contains(f_Files.get(i))) {
                AppUtils.updateCheckAllState(f_SelectedFiles.size(), cbCheckAll, f_Files);
                f_SelectedFiles.add(f_Files.get(i));
                sf_iSelectedCount++;
            } else {
                cbCheckAll.setChecked(false);
                f_SelectedFiles.remove(f_Files.get(i));
                sf_iSelectedCount--;
                // Deselecting the last item ends selection mode. For example, a count of 1 toggled
                // drops to 0, and updateToolbar then shows the search view again.
                if (sf_iSelectedCount == 0) {
                    sf_SelectionMode = false;
                }
            }
            updateToolbar();
        }
    }

    /**
     * Starts selection mode with item i as the first pick. The index must be valid, because
     * f_Files.get is called without a range check.
     */
    void selectItem(int i) {
        sf_SelectionMode = true;
        AppUtils.hideSearchView(svSearch);
        updateToolbar();
        f_SelectedFiles.add(f_Files.get(i));
        sf_iSelectedCount++;
        updateToolbar();
    }

    void moveFiles(RecyclerView.Adapter adapter) {

        // An empty file list means there is nothing to move.
        if (f_Files.isEmpty()) {
            return;
        }
        if (!storageType.equalsIgnoreCase("internal") && getContext() != null) {

            // Non-internal storage is written through the document tree URI granted earlier and
            // stored in preferences.
            Uri mTreeUri = Uri.parse(appPref.getValue("treeUri", ""));
            DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), mTreeUri);
            thumbnailLoader.processSelectedFiles(f_Files, f_SelectedFiles, getContext(), adapter, pickedDir, sf_SelectionMode);
        } else {
            // Internal storage needs no document tree, so null is passed as the target directory.
            thumbnailLoader.processSelectedFiles(f_Files, f_SelectedFiles, getContext(), adapter, null, sf_SelectionMode);
        }

    }

    /**
     * Every call replaces the earlier listeners with a new pair, so they do not build up with each
     * item click or directory change.
     */
    void attachScrollListeners() {
        rvAllFiles.clearOnScrollListeners();
        rvAllFiles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        if (getContext() != null) {
            ((StorageScreen) getContext()).showTabs();
        }

        rvAllFiles.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                if (getContext() != null) {
                    ((StorageScreen) getContext()).hideTabs();
                }
            }

            @Override
            public void onShow() {
                if (getContext() != null) {
                    ((StorageScreen) getContext()).showTabs();
                }
            }
        });

    }

    void onItemClicked(int pos, String path) {
        // Clicks act only while the move button is shown, which showEmptyState hides when the list
        // is empty.
        if (ivMove.getVisibility() == View.VISIBLE) {
            if (!sf_SelectionMode) {

                attachScrollListeners();

                // Above KitKat, a stored SD card path with no stored tree URI sends the user to
                // the storage picker instead of selecting the item.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // An SD card is known but no tree access was granted yet
                    if (TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {
                        if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                            openStoragePicker();
                        } else {
                            selectItem(pos);
                        }
                    } else {
                        selectItem(pos);
                    }
                } else {
                    selectItem(pos);
                }
            } else {
                toggleSelection(pos);
            }
        }
    }

    void requestMoveLocation(String path) {
        if (!path.equalsIgnoreCase("")) {
            // A non-empty path opens the move screen with request code 800 for the current
            // selection. An empty path asks for storage access instead.
            thumbnailLoader.openMoveScreen(getActivity(), iPositionSelected, storageType, f_SelectedFiles, 800);
        } else {
            openStoragePicker();
        }

    }

    void openStoragePicker() {
        thumbnailLoader.openStoragePicker(getActivity());
    }

    void showEmptyState(String error) {
        // Skipped when the fragment is detached or its activity is closing, since the toolbar
        // views belong to that activity.
        if (getActivity() == null || !isAdded() || getActivity().isFinishing()) {
            return;
        }

        // An empty list hides every toolbar control and shows the empty view carrying the given
        // error text.
        if (f_Files.isEmpty()) {
            ivMove.setVisibility(View.GONE);
            cbCheckAll.setVisibility(View.GONE);
            svSearch.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            rvAllFiles.setEmptyView(llEmptyViewMain);
            rvAllFiles.setEmptyMessage(error, false);
        } else {
            updateActionButtons();
        }
    }

    void updateActionButtons() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ivMove.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
        // Check-all is unticked on every call, whatever was selected before.
        cbCheckAll.setChecked(false);

        // In selection mode check-all takes the place of the search view, and otherwise the search
        // view is shown.
        if (sf_SelectionMode) {
            cbCheckAll.setVisibility(View.VISIBLE);
            svSearch.setVisibility(View.GONE);

        } else {
            cbCheckAll.setVisibility(View.GONE);
            svSearch.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    void loadDirectories(PostExecuteListener listener, String fileType, String error) {
        // The directory strip stays hidden until the load finishes.
        rvDirectory.setVisibility(View.GONE);
        loadTask = new LoadDirectoriesTask(pbProgress, storageType, getContext(), fileType) {
            @Override
            protected void onPostExecute(ArrayList<AllImageModel> arrData) {
                super.onPostExecute(arrData);
                // All state is reset before the activity check, so an old selection does not
                // remain after the fragment's activity has closed.
                arrDirectory.clear();
                f_SelectedFiles.clear();
                sf_SelectionMode = false;
                sf_iSelectedCount = 0;
                f_Files.clear();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                pbProgress.setVisibility(View.GONE);
                arrDirectory.addAll(arrData);
                // The listener runs after arrDirectory is filled, so it sees the new directories.
                listener.onPostExecute();
                // A first directory with no images counts as no data. Otherwise the first
                // directory is marked as the selected one.
                if (arrDirectory.isEmpty() || arrDirectory.get(0).getLstImages().isEmpty()) {
                    rvDirectory.setVisibility(View.GONE);
                    rvAllFiles.setEmptyMessage(error, false);
                } else {
                    rvDirectory.setVisibility(View.VISIBLE);
                    arrDirectory.get(0).setSelected(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FileChecker());
    }

    @SuppressLint("StaticFieldLeak")
    void setFiles(ArrayList<File> files) {
        this.f_Files = files;
        // Collections.sort sorts in place, so the caller's list is sorted as well.
        Collections.sort(f_Files, AppUtils.FILE_COMPARATOR);
        if (callback != null) {
            callback.onFilesUpdated();
        }
        // cbCheckAll can still be null if the toolbar lookup has not run, so the check-all refresh
        // is skipped then.
        if (cbCheckAll != null) {
            if (f_SelectedFiles.isEmpty()) {
                cbCheckAll.setChecked(false);
            } else {
                if (f_SelectedFiles.containsAll(f_Files)) {
                    cbCheckAll.setChecked(true);
                } else {
                    cbCheckAll.setChecked(false);
                }
            }
        }

    }

    void resetSelection() {
        thumbnailLoader.clearSelection(f_Files, f_SelectedFiles);
        sf_iSelectedCount = 0;
        sf_SelectionMode = false;
        updateToolbar();
    }

    /**
     * An out-of-range position is ignored. Otherwise exactly one directory ends up marked as
     * selected.
     */
    void selectDirectory(int pos) {
        if (pos < 0 || arrDirectory.size() <= pos) {
            return;
        }
        attachScrollListeners();
        thumbnailLoader.refreshDirectory(getActivity());
        for (AllImageModel allImageModel : arrDirectory) {
            allImageModel.setSelected(false);
        }
        arrDirectory.get(pos).setSelected(true);
    }
}
