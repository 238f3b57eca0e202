/*
 * Shows the images of internal or external storage grouped by folder, and lets the user select
 * images to delete or to hand to the move screen. loadFolders runs a FolderLoadTask. Its result
 * fills folderList, marks the first folder selected and makes that folder's image list the shown
 * mediaList, which MediaAdapter draws. Folder clicks swap mediaList in the same way. Selection
 * lives in four places that the methods keep in step: selectionMode, selectedCount, selectedList
 * and each MediaModel's selected flag. The search, delete, check-all and move controls belong to
 * the host activity, which must be InternalStorageScreen or StorageScreen to match storageType.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.tasks.FolderLoadTask;
import com.lorsaria.automovetosdcard.adapter.ImageFolderAdapter;
import com.lorsaria.automovetosdcard.adapter.MediaAdapter;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.BaseScreen;
import com.lorsaria.automovetosdcard.screens.StorageScreen;
import com.lorsaria.automovetosdcard.screens.ImagePreviewScreen;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.utils.DialogUtils;
import com.lorsaria.automovetosdcard.utils.FileOpener;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.lorsaria.automovetosdcard.utils.MediaUtils;
import com.lorsaria.automovetosdcard.utils.PreviewHolder;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment implements MediaItemListener, DirectoryClickListener {

    @BindView(R.id.rvImage)
    CustomRecyclerView rvImage;
    @BindView(R.id.rvSelected)
    CustomRecyclerView rvSelected;
    @BindView(R.id.rvImageDirectory)
    CustomRecyclerView rvImageDirectory;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;


    /**
     * Images of the folder on screen. updateMediaList stores the folder's own list here rather
     * than a copy, so selection flags set through it also mark the folder's models.
     */
    private ArrayList<MediaModel> mediaList = new ArrayList<>();
    private ArrayList<AllImageModel> folderList = new ArrayList<>();


    private SearchView svSearch;
    private ImageView ivDelete;
    private AppCompatCheckBox cbCheckAll;
    private ImageView ivMove;
    /**
     * Models the user has picked, shared with the adapter and kept alongside each model's selected
     * flag.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();
    private MediaAdapter mediaAdapter;
    public boolean selectionMode = false;
    /**
     * Counts selections made one at a time; reaching zero in toggleSelection ends selection mode.
     */
    private int selectedCount = 0;
    private Context context;
    /**
     * Compared case-insensitively with "internal" and "external" to choose the host activity class
     * to cast to and which delete call to use.
     */
    private String storageType = "";
    /**
     * Set only in deleteSelected and only when storageType is not "internal".
     */
    private DocumentFile treeDocument;
    private AppPref appPref;
    private ImageFolderAdapter folderAdapter;
    private Uri treeUri;
    /**
     * Read from preferences in onCreateView. When it is non-empty, startTransfer goes through the
     * SD card tree path.
     */
    private String sdcardPath = "";
    /**
     * Sent as "transferToType": 0 for internal, 1 for external.
     */
    private int transferType = 0;

    /**
     * Used when the system recreates the fragment; onAttach then restores the context and storage
     * type.
     */
    public ImageFragment() {

    }

    /**
     * Context and storageType live in fields, and the type in the arguments too. A fragment that
     * the system rebuilds through the empty constructor gets both back in onAttach.
     */
    public ImageFragment(Context context, String storageType) {
        this.context = context;
        this.storageType = storageType;
        // Kept in the arguments too, for a fragment the system recreates.
        setArguments(MediaUtils.storageArguments(storageType));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates through the empty constructor gets its host and its
        // storage type back here.
        this.context = context;
        storageType = MediaUtils.storageType(this, storageType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ButterKnife.bind(this, view);
        appPref = AppPref.getInstance(context);
        sdcardPath = appPref.getValue("sdcardPath", "");
        // The toolbar views come from the host activity, so that activity's own layout must
        // already be set when this runs.
        bindStorageViews(storageType);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter has to exist before loadFolders, because the load result is passed on
        // through mediaAdapter.updateData.
        setupMediaAdapter();
        loadFolders();
    }


    @SuppressLint("StaticFieldLeak")
    private void loadFolders() {

        folderList.clear();
        mediaList.clear();

        rvImageDirectory.setVisibility(View.GONE);
        if (getContext() == null)
            return;
        new FolderLoadTask(pbProgress, "folder", 0, storageType, getContext()) {
            @Override
            protected void onPostExecute(ArrayList<AllImageModel> allImageModels) {
                onFoldersLoaded(allImageModels);
            }

            // Runs on the main thread once the task finishes. It discards any selection, rebuilds
            // the folder list, and then shows the first folder's images or an empty message.
            protected void onFoldersLoaded(ArrayList<AllImageModel> allImageModels) {
                // Lets FolderLoadTask do its own post-load handling before the lists are rebuilt.
                super.onPostExecute(allImageModels);
                folderList.clear();
                mediaList.clear();
                selectedList.clear();
                selectionMode = false;
                selectedCount = 0;
                // State is already reset at this point, but views are not touched once the host
                // activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                pbProgress.setVisibility(View.GONE);
                folderList.addAll(allImageModels);
                AppLog.log("imageFolderSize", String.valueOf(folderList.size()));

                setupFolderAdapter();
                if (!folderList.isEmpty()) {
                    rvImageDirectory.setVisibility(View.VISIBLE);
                    folderList.get(0).setSelected(true);
                    updateMediaList(0, folderList.get(0).getLstImages());
                } else {
                    rvImageDirectory.setVisibility(View.GONE);
                    rvImage.showEmptyMessage(getString(R.string.image_not_available), false);
                }
            }

        }.execute(new FileOpener());
    }

    @SuppressLint("StaticFieldLeak")
    private void updateMediaList(int position, ArrayList<MediaModel> lstImage) {
        mediaList = lstImage;
        if (!mediaList.isEmpty()) {
            showDefaultControls();
        } else {
            rvImage.showEmptyMessage(getString(R.string.image_not_available), false);
        }

        if (!selectedList.isEmpty() && selectedList.containsAll(mediaList))
            cbCheckAll.setChecked(true);
        else
            cbCheckAll.setChecked(false);

        // The first folder entry aggregates all images.
        if (position == 0 && !mediaList.isEmpty()) {
            // Only the first model of the first folder's list gets the name "All".
            mediaList.get(0).setDirectoryName("All");
        }
        mediaAdapter.updateData(mediaList, selectedList, selectionMode);

    }


    /**
     * Builds a new ImageFolderAdapter on each load, with this fragment as its click listener. The
     * strip stays hidden when there are no folders or the first folder has no images.
     */
    private void setupFolderAdapter() {
        if (folderList.isEmpty() || folderList.get(0).getLstImages().isEmpty()) {
            rvImageDirectory.setVisibility(View.GONE);
        } else {
            rvImageDirectory.setVisibility(View.VISIBLE);

            folderAdapter = new ImageFolderAdapter(folderList, getContext(), "image", ImageFragment.this);
            rvImageDirectory.setAdapter(folderAdapter);
        }
    }

    /**
     * Any other storage type, or a missing context, leaves svSearch, ivDelete, cbCheckAll and
     * ivMove unset. Later code calls them without checking.
     */
    private void bindStorageViews(String storageType) {
        if (!TextUtils.isEmpty(storageType) && storageType.equalsIgnoreCase("internal")) {
            if (getContext() == null)
                return;
            svSearch = ((InternalStorageScreen) getContext()).findViewById(R.id.svSearch);
            ivDelete = ((InternalStorageScreen) getContext()).findViewById(R.id.ivDelete);
            cbCheckAll = ((InternalStorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            ivMove = ((InternalStorageScreen) getContext()).findViewById(R.id.ivMove);
        } else if (!TextUtils.isEmpty(storageType) && storageType.equalsIgnoreCase("external")) {
            if (getContext() == null)
                return;
            svSearch = ((StorageScreen) getContext()).findViewById(R.id.svSearch);
            ivDelete = ((StorageScreen) getContext()).findViewById(R.id.ivDelete);
            cbCheckAll = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            ivMove = ((StorageScreen) getContext()).findViewById(R.id.ivMove);
        }
    }

    /**
     * The adapter gets the same mediaList and selectedList objects as this fragment, and
     * llEmptyViewMain is registered as the list's empty view.
     */
    private void setupMediaAdapter() {
        if (mediaList != null) {
            mediaAdapter = new MediaAdapter(mediaList, selectedList, context, getString(R.string.device_image), this);
            rvImage.setEmptyView(llEmptyViewMain);
            rvImage.setAdapter(mediaAdapter);
        } else {
            hideViews();
        }
    }

    /**
     * Hides the image list along with the host's move, check-all, search and delete controls.
     */
    public void hideViews() {
        rvImage.setVisibility(View.GONE);
        ivMove.setVisibility(View.GONE);
        cbCheckAll.setVisibility(View.GONE);
        svSearch.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, String path) {
        if (!selectionMode) {
            if (storageType.equalsIgnoreCase("internal")) {
                assert getActivity() != null;
                ((InternalStorageScreen) getActivity()).collapseSearchView();
            } else {
                assert getActivity() != null;
                ((StorageScreen) getActivity()).closeSearch();
            }
            openPreview(path);
        } else {
            toggleSelection(position, path);
        }
    }

    /**
     * Finds the model by path through MediaUtils.indexOfPath, so the position argument is not
     * used. For example, with selectedCount at 1, deselecting brings it to 0, leaves selection
     * mode and restores the default controls.
     */
    private void toggleSelection(int position, String path) {
        if (!mediaList.get(MediaUtils.indexOfPath(mediaList, path)).isSelected()) {
            // Gets the count as it stood before this item is added.
            MediaUtils.updateCheckAll(selectedCount, cbCheckAll, mediaList);
            selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
            selectedCount++;
        } else {
            cbCheckAll.setChecked(false);
            selectedList.remove(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(false);
            selectedCount--;
            if (selectedCount == 0) {
                selectionMode = false;
                updateSelectionUi();
            }
        }
        AppLog.log("count", String.valueOf(selectedCount));
        mediaAdapter.updateData(mediaList, selectedList, selectionMode);

    }

    /**
     * Puts the shown list into the shared PreviewHolder.items and passes the index of the tapped
     * path. A RESULT_OK for request 800 reloads the folders in onActivityResult.
     */
    private void openPreview(String path) {
        PreviewHolder.items.addAll(mediaList);
        Intent intent = new Intent(getActivity(), ImagePreviewScreen.class);
        intent.putExtra("position", MediaUtils.indexOfPath(mediaList, path));
        intent.putExtra("type", storageType);
        startActivityForResult(intent, 800);
    }


    @Override
    public void onItemSelect(int position, String path) {
        if (ivMove.getVisibility() == View.VISIBLE) {
            if (!selectionMode) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // Without a granted tree URI, SD card access has to be requested first.
                    if (TextUtils.isEmpty(appPref.getValue("treeUri", "")) || appPref.getValue("treeUri", "").equalsIgnoreCase("null")) {
                        if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                            requestTreeAccess();
                        } else {
                            startSelection(path, position);
                        }
                    } else {
                        startSelection(path, position);
                    }
                } else {
                    startSelection(path, position);
                }
            } else {
                toggleSelection(position, path);
            }
        }
    }

    /**
     * Enters selection mode with this item as the first pick. updateSelectionUi runs before the
     * add, and sets check-all from the list size: ticked only when the folder holds one image.
     */
    private void startSelection(String path, int position) {
        selectionMode = true;
        MediaUtils.clearSearch(svSearch);
        updateSelectionUi();
        selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
        mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
        selectedCount++;
        AppLog.log("count", String.valueOf(selectedCount));
        mediaAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    @Override
    public void showSearchEmpty() {
        if (rvImage != null)
            rvImage.showEmptyMessage(getString(R.string.image_search_not_found), false);
    }

    @Override
    public void onItemOpen(int position, String path) {
        openPreview(path);
    }

    /**
     * The parameter only decides whether the dialog appears. startTransfer itself reads the
     * sdcardPath field that was loaded in onCreateView.
     */
    public void onMoveRequested(String sdcardPath) {
        if (mediaList.isEmpty())
            return;
        if (selectionMode) {
            // An empty SD card path goes straight to internal transfer (type 0). Otherwise the user
            // picks internal (0) or external (1) in a dialog.
            if (TextUtils.isEmpty(sdcardPath)) {
                transferType = 0;
                startTransfer();
            } else
                DialogUtils.showTransferDialog(getActivity(), this::onTransferInternalClick, this::onTransferExternalClick);
        } else {
            ((BaseScreen) getActivity()).showMessage(getString(R.string.start_selection_msg), true);
        }
    }

    private void onTransferInternalClick(View view) {
        transferType = 0;
        startTransfer();
    }

    private void onTransferExternalClick(View view) {
        transferType = 1;
        startTransfer();
    }

    /**
     * When the field sdcardPath is non-empty, the "internalTransfer" preference is set to false
     * and, above KitKat, a stored tree URI is required. Otherwise the move screen opens and the
     * preference is set to true. The selected files are collected inside the launch methods before
     * clearSelection wipes the flags.
     */
    private void startTransfer() {
        showDefaultControls();
        if (!TextUtils.isEmpty(sdcardPath)) {
            AppPref.getInstance(getContext()).setValue("internalTransfer", false);
            String treeUri = appPref.getValue("treeUri", "");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                launchMoveScreenWithTree(treeUri);
            } else {
                launchMoveScreen();
            }
        } else {
            launchMoveScreen();
            AppPref.getInstance(getContext()).setValue("internalTransfer", true);
        }
        clearSelection();
    }

    /**
     * Opens the move screen for the selected files under request 800. "autoTransfer" ends up as
     * boolean false, because the second put replaces the string value.
     */
    private void launchMoveScreen() {
        Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
        intent.putExtra("transferToType", transferType);
        intent.putExtra("type", storageType);
        intent.putExtra("selectedItem", collectSelectedFiles());
        intent.putExtra("autoTransfer", "");
        intent.putExtra("autoTransfer", false);
        startActivityForResult(intent, 800);
    }

    /**
     * With no stored tree URI, asks for tree access instead of opening the move screen.
     */
    private void launchMoveScreenWithTree(String treeUri) {
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
            intent.putExtra("transferToType", transferType);
            intent.putExtra("type", storageType);
            intent.putExtra("selectedItem", collectSelectedFiles());
            intent.putExtra("autoTransfer", "");
            intent.putExtra("autoTransfer", false);
            startActivityForResult(intent, 800);
        } else {
            requestTreeAccess();
        }
    }

    /**
     * Shows a dialog whose confirm action opens the system folder picker.
     */
    private void requestTreeAccess() {
        DialogUtils.showTreeAccessDialog(getActivity(), this::openDocumentTree);

    }

    private void openDocumentTree(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The persistable flag lets the result keep its URI grant after a restart, once the
            // receiver takes it.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("*/*");

            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null)
            MediaUtils.saveTreeUri(context, data.getData());
        if (requestCode == 800 && resultCode == Activity.RESULT_OK) {
            selectionMode = false;
            AppLog.log("Image Fragment", "onactivityResult");
            loadFolders();
        }
    }

    /**
     * Clears the mode and count before the empty check. Then it unflags every model and clears
     * selectedList before refreshing the controls and adapter.
     */
    public void clearSelection() {
        // A list that a delete emptied still leaves selection mode.
        selectionMode = false;
        selectedCount = 0;
        if (mediaList.isEmpty())
            return;
        for (MediaModel mediaModel : mediaList)
            if (mediaModel.isSelected()) {
                mediaModel.setSelected(false);
            }
        selectedCount = 0;
        selectionMode = false;
        selectedList.clear();
        updateSelectionUi();
        mediaAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    /**
     * Does the same reset as clearSelection, but an empty list hides the list and the toolbar
     * controls instead.
     */
    public void resetSelection() {
        if (!mediaList.isEmpty()) {
            for (MediaModel mediaModel : mediaList)
                if (mediaModel.isSelected()) {
                    mediaModel.setSelected(false);
                }
            selectedCount = 0;
            selectionMode = false;
            selectedList.clear();
            updateSelectionUi();
            mediaAdapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            hideViews();
        }
    }

    /**
     * Deletes the selected models from the shown list. For storage other than "internal", a
     * DocumentFile tree is built from the stored tree URI and passed along. Afterwards the
     * selection is cleared and folders are reloaded from storage.
     */
    public void deleteSelected() {
        if (mediaList.isEmpty())
            return;
        if (!storageType.equalsIgnoreCase("internal")) {
            // An empty preference parses to an empty Uri, and no tree is given.
            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
            treeDocument = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
            MediaUtils.deleteFiles(mediaList, selectedList, context, mediaAdapter, treeDocument);
        } else
            MediaUtils.deleteFiles(mediaList, selectedList, context, mediaAdapter);

        clearSelection();
        loadFolders();
    }

    public void showNotAvailable() {
        rvImage.showEmptyMessage(getString(R.string.image_not_available), false);
    }

    /**
     * The task does nothing in the background. Its selection work runs in onPostExecute on the
     * main thread.
     */
    public void selectAll() {
        new SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Set right away on the calling thread, before the task's selection has run.
        selectedCount = mediaList.size();
    }

    public void clearSelectionAsync() {
        new ClearSelectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows progress and hides search before it runs. The background step is empty, and all
     * clearing happens in onClearDone.
     */
    @SuppressLint("StaticFieldLeak")
    class ClearSelectionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            svSearch.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The flags are cleared in onClearDone, on the main thread that draws the rows.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {


                onClearDone(s);

        }

        protected void onClearDone(String s) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.deselectAll(mediaList);
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                cbCheckAll.setChecked(false);
                selectedCount = 0;
                selectionMode = false;
                selectedList.clear();
                // With selectionMode now false, this restores the default controls when images are
                // shown.
                if (!folderList.isEmpty())  updateSelectionUi();

                mediaAdapter.updateData(mediaList, selectedList, selectionMode);
            }
        }
    }

    /**
     * Shows progress and hides search, then selects everything in onSelectAllDone on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    class SelectAllTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            svSearch.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

                onSelectAllDone(s);

        }

        protected void onSelectAllDone(String s) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.selectAll(mediaList, selectedList);
            if (pbProgress != null) {
                cbCheckAll.setChecked(true);
                // selectedList was filled by MediaUtils.selectAll above. Only the mode and the
                // check-all state are set here.
                selectionMode = true;


                mediaAdapter.updateData(mediaList, selectedList, selectionMode);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops any fling first. Empty text puts the full mediaList back in the adapter; other text
     * goes to the adapter's filter.
     */
    public void filterMedia(String newText) {
        if (rvImage != null)
            rvImage.stopScroll();

        if (TextUtils.isEmpty(newText)) {
            mediaAdapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            mediaAdapter.getFilter().filter(newText);
        }
    }

    /**
     * Rebuilds selectedList from the flags and unflags each model. For example, with 5 images and
     * 2 flagged, it returns 2 files, selectedList holds those 2 models, and no flag stays set.
     */
    private ArrayList<File> collectSelectedFiles() {
        ArrayList<File> selectedFile = new ArrayList<>();
        selectedList.clear();
        for (MediaModel mediaModel : mediaList) {
            if (mediaModel.isSelected()) {
                selectedFile.add(mediaModel.getFile());
                selectedList.add(mediaModel);
                mediaModel.setSelected(false);
            }
        }
        mediaAdapter.updateData(mediaList, selectedList, selectionMode);
        return selectedFile;
    }

    /**
     * Does nothing when no images are shown. In selection mode it hides search and shows the
     * delete, check-all and move controls; the move control is shown whatever sdcardPath holds.
     */
    private void updateSelectionUi() {
        if (mediaList.isEmpty())
            return;
        if (selectionMode && !mediaList.isEmpty()) {
            svSearch.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            cbCheckAll.setVisibility(View.VISIBLE);
            if (mediaList.size() > 1)
                cbCheckAll.setChecked(false);
            else
                cbCheckAll.setChecked(true);
            if (!TextUtils.isEmpty(sdcardPath)) {
                ivMove.setVisibility(View.VISIBLE);
            } else {
                ivMove.setVisibility(View.VISIBLE);
            }
        } else {
            showDefaultControls();
        }
    }

    /**
     * Shows the move, delete and check-all controls with check-all unticked. The search view
     * appears only outside selection mode.
     */
    private void showDefaultControls() {
        ivMove.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
        cbCheckAll.setVisibility(View.VISIBLE);
        cbCheckAll.setChecked(false);
        if (selectionMode)
            svSearch.setVisibility(View.GONE);
        else
            svSearch.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onFolderSelected(int position, int folderIndex) {
        if (storageType.equalsIgnoreCase("internal")) {
            assert getActivity() != null;
            ((InternalStorageScreen) getActivity()).collapseSearchView();
        } else {
            assert getActivity() != null;
            ((StorageScreen) getActivity()).closeSearch();
        }
        // Only one folder is marked selected at a time. folderIndex picks the folder, and position
        // is passed on only for the "All" naming check.
        for (AllImageModel allImageModel : folderList) {
            allImageModel.setSelected(false);
        }
        folderList.get(folderIndex).setSelected(true);
        folderAdapter.notifyDataSetChanged();
        updateMediaList(position, folderList.get(folderIndex).getLstImages());
    }
}
