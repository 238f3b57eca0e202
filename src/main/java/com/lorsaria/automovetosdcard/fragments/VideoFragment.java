/*
 * Loads the video folders of one storage root in a background task, shows a strip of folders and
 * the videos of the chosen one, and drives multi-select, delete and move through toolbar views
 * owned by the host activity. Each folder load resets the selection state and shows the first
 * folder. Folder clicks and adapter callbacks then change mediaList, selectedList, selectedCount
 * and selectionMode, and pass the lists back to the adapter through updateData. A move goes
 * through a destination choice, possibly a document-tree permission request, and then
 * MoveSelectionScreen started for result 800, whose return reloads the folders. setupSearchViews,
 * called from onCreateView, must fill the toolbar fields before any selection or control method
 * runs.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.annotation.SuppressLint;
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
import com.lorsaria.automovetosdcard.adapter.VideoAdapter;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.BaseScreen;
import com.lorsaria.automovetosdcard.screens.StorageScreen;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.utils.DialogUtils;
import com.lorsaria.automovetosdcard.utils.FileOpener;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.lorsaria.automovetosdcard.utils.MediaUtils;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one storage root's videos grouped by folder, with multi-select, delete and move.
 * storageType decides which host activity the toolbar views and search collapse are cast to:
 * "internal" means InternalStorageScreen, anything else means StorageScreen.
 */
public class VideoFragment extends Fragment implements MediaItemListener, DirectoryClickListener {

    @BindView(R.id.rvVideo)
    CustomRecyclerView rvVideo;

    @BindView(R.id.rvVideoDirectory)
    CustomRecyclerView rvVideoDirectory;

    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;

    private boolean isResumed;

    private VideoAdapter videoAdapter;
    private ImageFolderAdapter folderAdapter;
    private FileOpener fileOpener;

    /**
     * Videos of the folder now shown. showMediaList stores the folder's own list object here, so
     * selected flags set through this field also change the model held in folderList.
     */
    private ArrayList<MediaModel> mediaList = new ArrayList<>();
    /**
     * Folders from the last load. The first entry is highlighted and shown when a load finishes.
     */
    private ArrayList<AllImageModel> folderList = new ArrayList<>();
    /**
     * Chosen videos. Switching folder does not clear it, so it can hold videos from other folders.
     * showMediaList ticks check-all only when this list contains every video of the shown folder.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();

    public boolean selectionMode = false;
    /**
     * Kept apart from selectedList. selectAll sets it to the folder size before the task marks
     * anything, and a count of zero after a deselect ends selection mode.
     */
    private int selectedCount = 0;
    private ImageView deleteButton;

    /**
     * Compared case-insensitively with "internal" to choose which host activity to cast to.
     * setupSearchViews binds views only for "internal" or "external".
     */
    private String storageType = "";
    private Context context;
    private SearchView searchView;
    private AppCompatCheckBox checkAllBox;

    /**
     * Read from preferences when the view is created. startTransfer checks this field to choose
     * between the tree-based and internal move paths.
     */
    private String sdcardPath = "";
    /**
     * Destination sent as transferToType: 0 for internal, 1 for external.
     */
    private int transferType = 0;
    private ImageView moveButton;
    private AppPref prefs;
    /**
     * Both of these are rebuilt from preferences on each non-internal delete.
     */
    private Uri treeUri;
    private DocumentFile documentFile;

    public VideoFragment() {
    }

    /**
     * The system recreates fragments through the no-arg constructor; onAttach then takes the
     * context and storageType back, so setupSearchViews binds the toolbar views.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(Context context, String type) {
        this.context = context;
        this.storageType = type;
        // Kept in the arguments too, for a fragment the system recreates.
        setArguments(MediaUtils.storageArguments(type));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates through the empty constructor gets its host and its
        // storage type back here.
        this.context = context;
        // Receives the value the two-argument constructor set. A fragment recreated through the
        // empty constructor passes the empty default instead.
        storageType = MediaUtils.storageType(this, storageType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, view);

        // prefs must be set before any long press, move or delete, because those paths read
        // treeUri and sdcardPath from it.
        prefs = AppPref.getInstance(context);
        sdcardPath = prefs.getValue("sdcardPath", "");
        // Casts context to the host activity, so the host must be InternalStorageScreen for
        // "internal" and StorageScreen for "external". Any other host throws ClassCastException
        // here.
        setupSearchViews(storageType);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadFolders starts before setupRecycler creates videoAdapter. This works because the
        // task's result is delivered later on the main thread, after setupRecycler has already
        // returned.
        loadFolders();
        setupRecycler();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFolders() {
        rvVideoDirectory.setVisibility(View.GONE);
        if (getContext() != null) {
            new FolderLoadTask(pbProgress, "folder", FolderLoadTask.VIDEO, storageType, getContext()) {
                @Override
                protected void onPostExecute(ArrayList<AllImageModel> object) {
                    // Passes the result on to onFoldersLoaded, which calls the task's own
                    // onPostExecute first.
                    onFoldersLoaded(object);
                }

                protected void onFoldersLoaded(ArrayList<AllImageModel> folders) {
                    super.onPostExecute(folders);
                    // Every load resets all selection state, including the reload after a move or
                    // a delete, so no selection survives a reload.
                    folderList.clear();
                    mediaList.clear();
                    selectedList.clear();
                    selectionMode = false;
                    selectedCount = 0;

                    // The lists above are cleared even when the host is finishing; only the UI
                    // work is skipped.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        pbProgress.setVisibility(View.GONE);
                        folderList.addAll(folders);
                        updateFolderAdapter();

                        if (!folderList.isEmpty()) {
                            rvVideoDirectory.setVisibility(View.VISIBLE);
                            // Highlights the first folder and shows its videos. With three
                            // folders, for example, the first one is marked and its videos fill
                            // rvVideo.
                            folderList.get(0).setSelected(true);
                            showMediaList(0, folderList.get(0).getLstImages());
                        } else {
                            rvVideo.showEmptyMessage(getString(R.string.videos_not_available), false);
                        }
                    }
                }
            }.execute(new FileOpener());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void showMediaList(int position, ArrayList<MediaModel> videos) {
        mediaList = videos;

        if (!mediaList.isEmpty()) {
            showControls();
        } else {
            rvVideo.showEmptyMessage(getString(R.string.videos_not_available), false);
        }

        // For example, if selectedList holds this folder's 3 videos and the folder has 3, the box
        // is ticked; if the folder has 4, it is cleared. An empty selection never ticks the box.
        if (!selectedList.isEmpty() && selectedList.containsAll(mediaList)) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }

        // Renames only the first video of the list shown for position 0. Because the list is
        // shared, the model inside folderList changes too.
        if (position == 0 && !mediaList.isEmpty()) {
            mediaList.get(0).setDirectoryName("All");
        }
        videoAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    private void updateFolderAdapter() {
        // The strip and a new adapter appear only when the first folder has videos. Otherwise the
        // strip stays hidden, even if later folders hold videos.
        if (!folderList.isEmpty() && !folderList.get(0).getLstImages().isEmpty()) {
            rvVideoDirectory.setVisibility(View.VISIBLE);
            folderAdapter = new ImageFolderAdapter(folderList, getContext(), "video", this);
            rvVideoDirectory.setAdapter(folderAdapter);
        } else {
            rvVideoDirectory.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the search view, delete button, check-all box and move button in the host activity.
     * Only "internal" and "external" fill these fields, and the control methods rely on them.
     */
    private void setupSearchViews(String type) {
        if (type.equalsIgnoreCase("internal")) {
            searchView = ((InternalStorageScreen) context).findViewById(R.id.svSearch);
            deleteButton = ((InternalStorageScreen) context).findViewById(R.id.ivDelete);
            checkAllBox = ((InternalStorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            moveButton = ((InternalStorageScreen) context).findViewById(R.id.ivMove);

        } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("external")) {
            searchView = ((StorageScreen) context).findViewById(R.id.svSearch);
            deleteButton = ((StorageScreen) context).findViewById(R.id.ivDelete);
            checkAllBox = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            moveButton = ((StorageScreen) context).findViewById(R.id.ivMove);
        }
    }

    private void setupRecycler() {
        if (mediaList != null) {
            fileOpener = new FileOpener();
            // The adapter starts with the same list objects that the fragment changes. Later
            // changes reach it through updateData.
            videoAdapter = new VideoAdapter(mediaList, selectedList, context, getString(R.string.device_video), this);
            rvVideo.setEmptyView(llEmptyViewMain);
            rvVideo.setAdapter(videoAdapter);
        } else {
            hideViews();
        }
    }

    /**
     * Hides the video list and all toolbar controls. It is used when a delete or a clear leaves
     * the shown list empty.
     */
    public void hideViews() {
        rvVideo.setVisibility(View.GONE);
        moveButton.setVisibility(View.GONE);
        checkAllBox.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, String path) {
        if (!selectionMode) {
            if (storageType.equalsIgnoreCase("internal")) {
                if (getActivity() != null) {
                    ((InternalStorageScreen) getActivity()).collapseSearchView();
                }
            } else {
                if (getActivity() != null) {
                    ((StorageScreen) getActivity()).closeSearch();
                }
            }
            fileOpener.openFile(context, path);
        } else {
            toggleSelection(position, path);
        }
    }

    @Override
    public void onItemOpen(int position, String path) {
        fileOpener.openFile(context, path);
    }

    @Override
    public void onItemSelect(int position, String path) {
        if (moveButton.getVisibility() == View.VISIBLE) {
            if (!selectionMode) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (TextUtils.isEmpty(prefs.getValue("treeUri", ""))) {
                        if (!TextUtils.isEmpty(prefs.getValue("sdcardPath", ""))) {
                            requestTreePermission();
                        } else {
                            startSelectionMode(path, position);
                        }
                    } else {
                        startSelectionMode(path, position);
                    }
                } else {
                    startSelectionMode(path, position);
                }
            } else {
                toggleSelection(position, path);
            }
        }
    }

    private void toggleSelection(int position, String path) {
        // Finds the video by path through MediaUtils.indexOfPath, and the position argument is not
        // used. The lookup is repeated for each access.
        if (!mediaList.get(MediaUtils.indexOfPath(mediaList, path)).isSelected()) {
            // updateCheckAll receives the count from before this selection is added.
            MediaUtils.updateCheckAll(selectedCount, checkAllBox, mediaList);
            selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));

            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
            selectedCount++;
        } else {
            checkAllBox.setChecked(false);
            selectedList.remove(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));

            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(false);
            selectedCount--;

            // Deselecting the last video leaves selection mode and brings back the normal
            // controls.
            if (selectedCount == 0) {
                selectionMode = false;
                refreshControls();
            }
        }

        AppLog.log("count", String.valueOf(selectedCount));
        videoAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    private void startSelectionMode(String path, int position) {
        selectionMode = true;
        MediaUtils.clearSearch(searchView);
        // refreshControls runs with selectionMode already true, so it hides search and shows
        // delete before the first video is added.
        refreshControls();

        selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
        mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
        selectedCount++;

        AppLog.log("count", String.valueOf(selectedCount));

        videoAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    @Override
    public void showSearchEmpty() {
        if (rvVideo != null) {
            rvVideo.showEmptyMessage(getString(R.string.video_search_not_found), false);
        }
    }

    public void showNoVideos() {
        rvVideo.showEmptyMessage(getString(R.string.videos_not_available), false);
    }

    /**
     * In selection mode, this hides search, shows delete and move, and ticks check-all only for a
     * one-video folder, where the single selection is everything. Outside selection mode it uses
     * showControls. For an empty folder it does nothing.
     */
    private void refreshControls() {
        if (!mediaList.isEmpty()) {
            if (selectionMode) {
                searchView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);

                if (mediaList.size() > 1) {
                    checkAllBox.setChecked(false);
                } else {
                    checkAllBox.setChecked(true);
                }

                if (!TextUtils.isEmpty(sdcardPath)) {
                    moveButton.setVisibility(View.VISIBLE);
                } else {
                    moveButton.setVisibility(View.VISIBLE);
                }
            } else {
                showControls();
            }
        }
    }

    private void showControls() {
        // Shows move, delete and check-all and unticks check-all. The search view is shown only
        // outside selection mode.
        moveButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        checkAllBox.setVisibility(View.VISIBLE);
        checkAllBox.setChecked(false);

        if (selectionMode) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void filterList(String searchedText) {
        if (rvVideo != null) {
            rvVideo.stopScroll();
        }
        // Empty text puts the full folder list back into the adapter. Any other text goes through
        // the adapter's filter.
        if (TextUtils.isEmpty(searchedText)) {
            videoAdapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            videoAdapter.getFilter().filter(searchedText);
        }
    }

    private ArrayList<File> collectSelectedFiles() {
        // Rebuilds selectedList from the flags of the shown folder only, clearing each flag on the
        // way, and returns those files. Selections made in other folders drop out of selectedList
        // here.
        ArrayList<File> selectedFiles = new ArrayList<>();
        selectedList.clear();
        for (MediaModel mediaModel : mediaList) {
            if (mediaModel.isSelected()) {
                selectedFiles.add(mediaModel.getFile());
                selectedList.add(mediaModel);
                mediaModel.setSelected(false);
            }
        }
        videoAdapter.updateData(mediaList, selectedList, selectionMode);
        return selectedFiles;
    }

    public void selectAll() {
        new SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // This is set right away, while the flags themselves are set when the task completes.
        selectedCount = mediaList.size();
    }

    public void deselectAll() {
        new DeselectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onMoveRequested(String sdcardPath) {
        // Without selection mode, only a message is shown. The sdcardPath argument decides whether
        // to ask for a destination, while startTransfer checks the field of the same name.
        if (selectionMode) {
            // An empty SD card path moves straight to internal (0). Otherwise a dialog chooses
            // internal (0) or external (1).
            if (TextUtils.isEmpty(sdcardPath)) {
                transferType = 0;
                startTransfer();
            } else {
                DialogUtils.showTransferDialog(getActivity(), this::onDestinationInternal, this::onDestinationExternal);
            }
        } else {
            ((BaseScreen) getActivity()).showMessage(getString(R.string.start_selection_msg), true);
        }
    }

    private void onDestinationInternal(View view) {
        transferType = 0;
        startTransfer();
    }

    private void onDestinationExternal(View view) {
        transferType = 1;
        startTransfer();
    }

    /**
     * With an SD card path, devices above KitKat need a saved tree URI, or tree access is
     * requested instead. Without a path, the move screen opens and an internal transfer is
     * recorded in preferences.
     */
    private void startTransfer() {
        showControls();
        if (!TextUtils.isEmpty(sdcardPath)) {
            String treeUri = prefs.getValue("treeUri", "");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                launchMoveScreenForTree(treeUri);
            } else {
                launchMoveScreen();
            }
        } else {
            launchMoveScreen();
            AppPref.getInstance(getContext()).setValue("internalTransfer", true);
        }
        // Runs after collectSelectedFiles has read the flags; running it earlier would send an
        // empty list. It also runs when tree access was requested instead, so the user has to
        // select again.
        clearSelection();
    }

    private void launchMoveScreen() {
        Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
        intent.putExtra("transferToType", transferType);
        intent.putExtra("type", storageType);
        // Must run while the flags are still set, because collectSelectedFiles clears each one it
        // reads.
        intent.putExtra("selectedItem", collectSelectedFiles());
        intent.putExtra("autoTransfer", "");
        intent.putExtra("autoTransfer", false);
        // Result code 800 makes onActivityResult reload the folders.
        startActivityForResult(intent, 800);
    }

    private void launchMoveScreenForTree(String treeUri) {
        // An empty saved URI means no tree has been granted yet, so access is requested instead of
        // moving.
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
            intent.putExtra("transferToType", transferType);
            intent.putExtra("type", storageType);
            intent.putExtra("selectedItem", collectSelectedFiles());
            intent.putExtra("autoTransfer", "");
            intent.putExtra("autoTransfer", false);
            startActivityForResult(intent, 800);
        } else {
            requestTreePermission();
        }
    }

    private void requestTreePermission() {
        DialogUtils.showTreeAccessDialog(getActivity(), this::openDocumentTree);
    }

    /**
     * Opens the system folder picker with read, write and persistable grant flags, using result
     * code 100. A failure to start inside the inner try is only logged. The outer fallback runs
     * only if building the first intent throws.
     */
    private void openDocumentTree(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
        // Code 100 is the document-tree picker.
        if (requestCode == 100 && data != null) {
            Uri treeUri = data.getData();
            // Only the presence of data is checked, not resultCode, before the picked tree goes to
            // MediaUtils.saveTreeUri.
            MediaUtils.saveTreeUri(context, treeUri);
        }

        // Any return from the move screen, whatever its result, ends selection mode and reloads
        // all folders.
        if (requestCode == 800) {
            selectionMode = false;
            loadFolders();
        }
    }

    public void deleteSelected() {
        // An empty folder returns before anything is deleted. After a delete, the folders reload,
        // which resets the selection again.
        if (mediaList.isEmpty()) {
            return;
        } else {
            if (!storageType.equalsIgnoreCase("internal")) {
                // Non-internal storage deletes through the saved document tree URI, when one is
                // saved.
                treeUri = Uri.parse(prefs.getValue("treeUri", ""));
                documentFile = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
                MediaUtils.deleteFiles(mediaList, selectedList, context, videoAdapter, documentFile);
            } else {
                MediaUtils.deleteFiles(mediaList, selectedList, context, videoAdapter);
            }
        }
        // The controls are hidden only when the delete left the shown list empty.
        if (mediaList.isEmpty()) {
            hideViews();
        }
        loadFolders();
        clearSelection();
    }

    public void clearSelection() {
        // A list that a delete emptied still leaves selection mode.
        selectionMode = false;
        selectedCount = 0;
        // Only a non-empty list gets its flags reset, its controls refreshed and the adapter
        // updated.
        if (!mediaList.isEmpty()) {
            for (MediaModel mediaModel : mediaList) {
                if (mediaModel.isSelected()) {
                    mediaModel.setSelected(false);
                }
            }

            selectedCount = 0;
            selectionMode = false;
            selectedList.clear();

            refreshControls();
            videoAdapter.updateData(mediaList, selectedList, selectionMode);
        }
    }

    public void clearSelectionOrHide() {
        // Resets the selection in the same way as clearSelection. For an empty list it hides the
        // controls instead and leaves selectionMode and selectedCount unchanged.
        if (!mediaList.isEmpty()) {
            for (MediaModel mediaModel : mediaList) {
                if (mediaModel.isSelected()) {
                    mediaModel.setSelected(false);
                }
            }

            selectedCount = 0;
            selectionMode = false;
            selectedList.clear();

            refreshControls();
            videoAdapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            hideViews();
        }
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

        for (AllImageModel folderModel : folderList) {
            folderModel.setSelected(false);
        }

        folderList.get(folderIndex).setSelected(true);

        folderAdapter.notifyDataSetChanged();
        showMediaList(position, folderList.get(folderIndex).getLstImages());
    }

    @Override
    public void onResume() {
        isResumed = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    class SelectAllTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The selection lists change in onPostExecute, on the thread that reads them.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.selectAll(mediaList, selectedList);
            if (pbProgress != null) {
                selectionMode = true;
                checkAllBox.setChecked(true);
                videoAdapter.updateData(mediaList, selectedList, true);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class DeselectAllTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.deselectAll(mediaList);
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                checkAllBox.setChecked(false);

                selectedCount = 0;
                selectionMode = false;
                selectedList.clear();

                if (!folderList.isEmpty())
                    refreshControls();

                videoAdapter.updateData(mediaList, selectedList, false);
            }
        }
    }
}
