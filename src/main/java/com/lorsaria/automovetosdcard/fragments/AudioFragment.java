/*
 * Lists the audio files of one storage type, grouped into folders, and lets the user open, select,
 * delete or move them. A folder load task fills folderList when it finishes; the first folder is
 * marked selected and its list becomes mediaList, which the audio adapter shows, and a folder tap
 * swaps mediaList for that folder's list. Selection state is spread over the items' selected
 * flags, selectedList, selectedCount and selectionMode, and each change ends by handing the lists
 * and the mode to the adapter. The search, delete, move and check-all controls belong to the
 * hosting screen and are looked up in onCreateView, so the storage type must be known before then.
 * A delete reloads the folders at once; a move opens the move screen and reloads the folders when
 * it returns.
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
import com.lorsaria.automovetosdcard.adapter.AudioAdapter;
import com.lorsaria.automovetosdcard.adapter.AudioFolderAdapter;
import com.lorsaria.automovetosdcard.datawraper.model.AllImageModel;
import com.lorsaria.automovetosdcard.datawraper.model.MediaModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.interfaces.MediaItemListener;
import com.lorsaria.automovetosdcard.screens.BaseScreen;
import com.lorsaria.automovetosdcard.screens.StorageScreen;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.tasks.FolderLoadTask;
import com.lorsaria.automovetosdcard.utils.DialogUtils;
import com.lorsaria.automovetosdcard.utils.FileOpener;
import com.lorsaria.automovetosdcard.utils.MediaUtils;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class AudioFragment extends Fragment implements MediaItemListener, DirectoryClickListener {

    /**
     * Passed to the folder load task as its key; what it selects is decided inside that task.
     */
    private static final String AUDIO_DIRECTORY_KEY_SDCARD = "folder";
    /**
     * Storage type values; every comparison against them uses equalsIgnoreCase, so "Internal"
     * matches too.
     */
    private static final String STR_INTERNAL = "internal";
    private static final String STR_EXTERNAL = "external";

    @BindView(R.id.rvAudio)
    CustomRecyclerView rvAudio;

    @BindView(R.id.rvAudioDirectory)
    CustomRecyclerView rvAudioDirectory;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;

    /**
     * showMedia assigns a folder's own list here rather than a copy, so flags set through
     * mediaList change the items that folder holds.
     */
    private ArrayList<MediaModel> mediaList = new ArrayList<>();
    private ArrayList<AllImageModel> folderList = new ArrayList<>();
    /**
     * Kept across folder switches, so items chosen in one folder stay selected while another
     * folder is shown.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();

    private FileOpener fileOpener;
    private AudioAdapter audioAdapter;
    private AudioFolderAdapter folderAdapter;
    /**
     * While true, an item click toggles that item instead of opening it.
     */
    public boolean selectionMode = false;
    /**
     * Counts toggles; when toggleSelection brings it back to zero, selection mode ends.
     */
    private int selectedCount = 0;

    private boolean resumed;

    private AppCompatCheckBox checkAllBox;
    private ImageView deleteView;
    private ImageView moveView;
    private SearchView searchView;
    private AppPref appPref;
    private String type = "";
    private DocumentFile documentFile;
    private String sdcardPath = "";
    /**
     * 0 sends files to internal storage, 1 to external; it is passed to the move screen as
     * "transferToType".
     */
    private int transferType = 0;
    private Uri treeUri;

    private Context mContext;


    /**
     * Used when the system recreates the fragment; the context and the type are then restored in
     * onAttach.
     */
    public AudioFragment() {
    }

    /**
     * The context must be an InternalStorageScreen when type is "internal" or a StorageScreen
     * when it is "external", otherwise the casts in initStorageViews fail.
     * Any other type leaves the toolbar views null.
     */
    public AudioFragment(Context context, String type) {
        mContext = context;
        this.type = type;
        // Kept in the arguments too, for a fragment the system recreates.
        setArguments(MediaUtils.storageArguments(type));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates through the empty constructor gets its host and its
        // storage type back here.
        mContext = context;
        type = MediaUtils.storageType(this, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        ButterKnife.bind(this, view);
        appPref = AppPref.getInstance(mContext);
        // Read once per view creation; an empty value makes startTransfer open the move screen
        // directly and mark the transfer as internal.
        sdcardPath = appPref.getValue("sdcardPath", "");
        // Must run before onViewCreated, since showMedia and showToolbarViews use the controls
        // found here.
        initStorageViews(type);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the load starts, so showMedia always has an adapter to
        // update.
        setupMediaAdapter();
        loadFolders();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFolders() {
        // The old lists are emptied and the folder strip hidden while the load runs.
        folderList.clear();
        mediaList.clear();
        rvAudioDirectory.setVisibility(View.GONE);
        if (getContext() != null) {
            // The anonymous subclass keeps a reference to this fragment; its fields are touched
            // only in onPostExecute, on the main thread.
            new FolderLoadTask(pbProgress, AUDIO_DIRECTORY_KEY_SDCARD, FolderLoadTask.AUDIO, type, getContext()) {

                @Override
                protected void onPostExecute(ArrayList<AllImageModel> folders) {
                    super.onPostExecute(folders);
                    // Cleared again because the lists may have been changed while the task ran.
                    folderList.clear();
                    mediaList.clear();
                    // Skips all view updates once the activity is finishing, since its views are
                    // going away.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        pbProgress.setVisibility(View.GONE);
                        folderList.addAll(folders);
                        updateFolderList();
                        if (!folderList.isEmpty()) {
                            rvAudioDirectory.setVisibility(View.VISIBLE);
                            // the first folder is the combined "All" entry
                            folderList.get(0).setSelected(true);
                            // Position 0 makes showMedia label the first item's directory "All".
                            showMedia(0, folderList.get(0).getLstImages());
                        } else {
                            rvAudio.showEmptyMessage(getString(R.string.audio_not_available),
                                    false);
                        }
                    }
                }

            }.execute(new FileOpener());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void showMedia(final int position, ArrayList<MediaModel> lstImages) {
        // From here on, selection flags and the directory name below are written into this
        // folder's list.
        mediaList = lstImages;
        if (!mediaList.isEmpty()) {
            showToolbarViews();
        } else {
            rvAudio.showEmptyMessage(getString(R.string.audio_not_available), false);
        }

        // Example: selectedList holds A and B and the folder holds A and B, so check-all is
        // checked. If the folder is empty while anything is selected, containsAll of an empty list
        // is true, so check-all is checked as well.
        if (!selectedList.isEmpty() && selectedList.containsAll(mediaList)) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }

        // Only the first item of the combined list gets the "All" name.
        if (position == 0 && !mediaList.isEmpty())
            mediaList.get(0).setDirectoryName("All");

        audioAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    private void updateFolderList() {
        // The strip is shown only when the first folder has items; with an empty first folder it
        // stays hidden even if later folders have items.
        if (!folderList.isEmpty() && !folderList.get(0).getLstImages().isEmpty()) {
            rvAudioDirectory.setVisibility(View.VISIBLE);
            // A new adapter is built on every load; passing this routes folder taps to
            // onFolderSelected.
            folderAdapter = new AudioFolderAdapter(folderList, getContext(), this);
            rvAudioDirectory.setAdapter(folderAdapter);
        } else {
            rvAudioDirectory.setVisibility(View.GONE);
        }
    }

    // toolbar views live in the hosting storage screen, not in this fragment's layout
    private void initStorageViews(String type) {
        if (type.equalsIgnoreCase(STR_INTERNAL)) {
            searchView = ((InternalStorageScreen) mContext).findViewById(R.id.svSearch);
            deleteView = ((InternalStorageScreen) mContext).findViewById(R.id.ivDelete);
            checkAllBox = ((InternalStorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            moveView = ((InternalStorageScreen) mContext).findViewById(R.id.ivMove);
        } else if (type.equalsIgnoreCase(STR_EXTERNAL)) {
            searchView = ((StorageScreen) mContext).findViewById(R.id.svSearch);
            deleteView = ((StorageScreen) mContext).findViewById(R.id.ivDelete);
            checkAllBox = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            moveView = ((StorageScreen) mContext).findViewById(R.id.ivMove);
        }
    }


    private void setupMediaAdapter() {
        // mediaList starts non-null, so the empty state shows only if a folder list assigned in
        // showMedia was null.
        if (mediaList != null) {
            fileOpener = new FileOpener();
            audioAdapter = new AudioAdapter(mediaList, selectedList, mContext, getString(R.string.device_audio), this);
            rvAudio.setEmptyView(llEmptyViewMain);
            rvAudio.setAdapter(audioAdapter);
        } else {
            showEmptyState();
        }
    }


    public void showEmptyState() {
        // The four controls are looked up together, so a null moveView means none were found and
        // nothing is changed.
        if (moveView != null) {
            rvAudio.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.audio_not_available));
            moveView.setVisibility(View.GONE);
            checkAllBox.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(int position, String path) {
        // Outside selection mode a click closes the host's search and opens the file; here every
        // non-internal type is cast to StorageScreen.
        if (!selectionMode) {
            if (type.equalsIgnoreCase(STR_INTERNAL)) {
                if (getActivity() != null)
                    ((InternalStorageScreen) getActivity()).collapseSearchView();
            } else {
                if (getActivity() != null)
                    ((StorageScreen) getActivity()).closeSearch();
            }
            fileOpener.openFile(mContext, path);
        } else {
            toggleSelection(position, path);
        }
    }

    private void toggleSelection(final int position, final String path) {
        // The item is located by its path in mediaList, not by the adapter position, and the
        // lookup is repeated at each step.
        if (!mediaList.get(MediaUtils.indexOfPath(mediaList, path)).isSelected()) {
            // Called with the count before this item is added.
            MediaUtils.updateCheckAll(selectedCount, checkAllBox, mediaList);
            selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
            selectedCount++;
        } else {
            // Deselecting any one item means not all are selected, so check-all is unchecked.
            checkAllBox.setChecked(false);
            selectedList.remove(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(false);
            selectedCount--;
            // Example: one item selected and then deselected gives a count of 0, which ends
            // selection mode and restores the toolbar.
            if (selectedCount == 0) {
                selectionMode = false;
                updateSelectionViews();
            }
        }
        AppLog.log("count", String.valueOf(selectedCount));
        audioAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    private void updateSelectionViews() {
        // With no items the controls keep their current state.
        if (mediaList.isEmpty()) return;
        if (selectionMode) {
            searchView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            // Runs before the first item is added: in a one-item list that single selection
            // selects everything, so check-all starts checked.
            if (mediaList.size() > 1) {
                checkAllBox.setChecked(false);
            } else {
                checkAllBox.setChecked(true);
            }
            if (!TextUtils.isEmpty(sdcardPath)) {
                moveView.setVisibility(View.VISIBLE);
            } else {
                moveView.setVisibility(View.VISIBLE);
            }
        } else {
            showToolbarViews();
        }
    }

    /**
     * Shows the move, delete and check-all controls and unchecks check-all; search is visible only
     * outside selection mode.
     */
    private void showToolbarViews() {
        moveView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.VISIBLE);
        checkAllBox.setVisibility(View.VISIBLE);
        checkAllBox.setChecked(false);
        if (selectionMode) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemOpen(int position, String path) {
        // Opens the file whether or not selection mode is on.
        fileOpener.openFile(mContext, path);
    }


    @Override
    public void onItemSelect(final int position, final String path) {
        // Selection starts only while the move control is visible, which showToolbarViews makes
        // true for a list that has items.
        if (moveView.getVisibility() == View.VISIBLE) {
            if (!selectionMode) {
                // Example: above KitKat, with an SD card path saved but no tree URI, the access
                // dialog opens and the item is not selected; the user must select it again after
                // granting access.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    // an SD card without granted tree access needs the permission first
                    if (TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {
                        if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                            requestTreeAccess();
                        } else {
                            selectItem(path, position);
                        }
                    } else {
                        selectItem(path, position);
                    }
                } else {
                    selectItem(path, position);
                }
            } else {
                toggleSelection(position, path);
            }
        }
    }


    private void selectItem(String path, int position) {
        selectionMode = true;
        // Search is cleared on entering selection mode, and the toolbar switches before the first
        // item is added.
        MediaUtils.clearSearch(searchView);
        updateSelectionViews();
        selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
        mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
        selectedCount++;
        AppLog.log("count", String.valueOf(selectedCount));
        audioAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    @Override
    public void showSearchEmpty() {
        // rvAudio is null after the bindings are cleared.
        if (rvAudio != null) {
            rvAudio.showEmptyMessage(getString(R.string.audio_search_not_found), false);
        }
    }

    public void showNotAvailable() {
        rvAudio.showEmptyMessage(getString(R.string.audio_not_available), false);
    }


    @SuppressLint("StaticFieldLeak")
    class SelectAllTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // Runs on the main thread before the task; search is hidden while selecting.
            searchView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // mediaList and selectedList change in onPostExecute, on the thread that reads them.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.selectAll(mediaList, selectedList);
            // A null progress bar means the views were unbound; the UI then stays untouched.
            if (pbProgress != null) {
                selectionMode = true;
                checkAllBox.setChecked(true);
                audioAdapter.updateData(mediaList, selectedList, selectionMode);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ClearSelectionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.deselectAll(mediaList);
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                checkAllBox.setChecked(false);
                selectedCount = 0;
                selectionMode = false;
                selectedList.clear();
                // The toolbar is reset only when folders were loaded.
                if (!folderList.isEmpty()) {
                    updateSelectionViews();
                }
                audioAdapter.updateData(mediaList, selectedList, selectionMode);
            }
        }
    }


    public void selectAll() {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The count is set right away, before the task's select runs.
        selectedCount = mediaList.size();
    }

    public void deselectAll() {
        new ClearSelectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The parameter hides the field of the same name. Example: an empty value moves the selection
     * to internal storage straight away, while a non-empty one shows a dialog to choose internal
     * or external.
     */
    public void onMoveRequested(String sdcardPath) {
        if (mediaList.isEmpty()) return;
        // Outside selection mode the host only shows a message asking the user to select items
        // first.
        if (selectionMode) {
            if (TextUtils.isEmpty(sdcardPath)) {
                transferType = 0;
                startTransfer();
            } else {
                // The two method references are the dialog's click handlers; each sets
                // transferType and starts the transfer.
                DialogUtils.showTransferDialog(getActivity(), this::onInternalChosen, this::onExternalChosen);
            }
        } else {
            ((BaseScreen) getActivity()).showMessage(getString(R.string.start_selection_msg), true);
        }
    }

    private void onInternalChosen(View view) {
        transferType = 0;
        startTransfer();
    }

    private void onExternalChosen(View view) {
        transferType = 1;
        startTransfer();
    }

    /**
     * The toolbar is restored first; clearSelection runs last, after the move intent has already
     * captured the selected files.
     */
    private void startTransfer() {
        showToolbarViews();
        if (!TextUtils.isEmpty(sdcardPath)) {
            String treeUri = appPref.getValue("treeUri", "");
            // Above KitKat a granted tree URI is needed to write to the SD card; on KitKat and
            // below the move screen opens directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                checkTreeUriAndMove(treeUri);
            } else {
                openMoveScreen();
            }
        } else {
            openMoveScreen();
            // Set only when no SD card path is saved, after the move screen has been started.
            AppPref.getInstance(getContext())
                    .setValue("internalTransfer", true);
        }
        clearSelection();
    }

    private void openMoveScreen() {
        Intent moveScreen = new Intent(getActivity(), MoveSelectionScreen.class);
        moveScreen.putExtra("transferToType", transferType);
        moveScreen.putExtra("type", type);
        // collectSelectedFiles reads the selected flags, so it must run before clearSelection
        // clears them.
        moveScreen.putExtra("selectedItem", collectSelectedFiles());
        moveScreen.putExtra("autoTransfer", "");
        moveScreen.putExtra("autoTransfer", false);
        // Request code 800 makes onActivityResult reload the folders when the move screen returns.
        startActivityForResult(moveScreen, 800);
    }

    private void checkTreeUriAndMove(String treeUri) {
        // Example: an empty tree URI opens the access dialog instead of the move screen, and
        // startTransfer still clears the selection afterwards.
        if (!treeUri.equalsIgnoreCase("")) {
            Intent moveScreen = new Intent(getActivity(), MoveSelectionScreen.class);
            moveScreen.putExtra("transferToType", transferType);
            moveScreen.putExtra("type", type);
            moveScreen.putExtra("selectedItem", collectSelectedFiles());
            moveScreen.putExtra("autoTransfer", "");
            moveScreen.putExtra("autoTransfer", false);
            startActivityForResult(moveScreen, 800);
        } else {
            requestTreeAccess();
        }
    }

    private void requestTreeAccess() {
        DialogUtils.showTreeAccessDialog(getActivity(), this::openDocumentTree);
    }

    /**
     * The view argument is not used; it is there so the method fits the dialog's click callback.
     */
    private void openDocumentTree(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The inner catch handles a failure to start the picker, so the outer fallback runs
            // only if building or flagging the first intent throws.
            try {
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // fallback picker without the persistable flag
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
        // Result 100 is the tree picker. A cancelled pick returns null data, which leaves the old
        // value in place.
        if (requestCode == 100 && data != null) {
            Uri treeUri = data.getData();
            MediaUtils.saveTreeUri(mContext, treeUri);
        }

        // Whatever result the move screen returns, selection mode ends and the folders are
        // reloaded from storage.
        if (requestCode == 800) {
            selectionMode = false;
            loadFolders();
        }
    }


    public void deleteSelected() {
        if (mediaList.isEmpty()) return;
        // Types other than internal are deleted through the granted document tree.
        if (!type.equalsIgnoreCase(STR_INTERNAL)) {
            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
            // The stored tree URI is parsed as is. When nothing was granted, the parse gives an
            // empty URI, and no tree is given.
            documentFile = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(mContext, treeUri);
            MediaUtils.deleteFiles(mediaList, selectedList, mContext, audioAdapter, documentFile);
        } else {
            // Internal storage is deleted without a document tree.
            MediaUtils.deleteFiles(mediaList, selectedList, mContext, audioAdapter);
        }
        // The folders are reloaded so that deleted files and emptied folders drop out.
        if (mediaList.isEmpty())
            showEmptyState();
        loadFolders();
        // loadFolders has already emptied mediaList at this point, so clearSelection resets the
        // mode and the count and then takes its early return.
        clearSelection();
    }

    public void clearSelection() {
        // A list that a delete emptied still leaves selection mode.
        selectionMode = false;
        selectedCount = 0;
        // With no items there are no flags or views to reset.
        if (mediaList == null || mediaList.isEmpty()) return;
        for (MediaModel media : mediaList) {
            if (media.isSelected()) {
                media.setSelected(false);
            }
        }
        selectedCount = 0;
        selectionMode = false;
        selectedList.clear();
        updateSelectionViews();
        audioAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    /**
     * Unlike clearSelection, an empty list shows the empty state and leaves selectionMode and
     * selectedCount unchanged.
     */
    public void resetSelection() {
        if (mediaList == null || mediaList.isEmpty()) {
            showEmptyState();
            return;
        }
        for (MediaModel media : mediaList) {
            if (media.isSelected()) {
                media.setSelected(false);
            }
        }
        selectedCount = 0;
        selectionMode = false;
        selectedList.clear();
        updateSelectionViews();
        audioAdapter.updateData(mediaList, selectedList, selectionMode);
    }

    public void filterMedia(String newText) {
        // Stopping the scroll before the data changes keeps the list from scrolling through items
        // that are being swapped out.
        if (rvAudio != null)
            rvAudio.stopScroll();
        // Empty text restores the full folder list; any other text goes to the adapter's filter.
        if (TextUtils.isEmpty(newText)) {
            audioAdapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            audioAdapter.getFilter().filter(newText);
        }
    }

    private ArrayList<File> collectSelectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        // selectedList is rebuilt from the flags, and each flag is cleared as its file is
        // collected, so afterwards the adapter shows no checks while selectedList still holds the
        // items.
        selectedList.clear();
        for (MediaModel media : mediaList) {
            if (media.isSelected()) {
                files.add(media.getFile());
                selectedList.add(media);
                media.setSelected(false);
            }
        }
        audioAdapter.updateData(mediaList, selectedList, selectionMode);
        return files;
    }


    @Override
    public void onFolderSelected(int position, int folderIndex) {
        if (type.equalsIgnoreCase(STR_INTERNAL)) {
            assert getActivity() != null;
            ((InternalStorageScreen) getActivity()).collapseSearchView();
        } else {
            assert getActivity() != null;
            ((StorageScreen) getActivity()).closeSearch();
        }
        // Only the tapped folder stays marked as selected.
        for (AllImageModel folder : folderList) {
            folder.setSelected(false);
        }
        folderList.get(folderIndex).setSelected(true);
        folderAdapter.notifyDataSetChanged();
        showMedia(position, folderList.get(folderIndex).getLstImages());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        resumed = false;
        super.onResume();
    }
}
