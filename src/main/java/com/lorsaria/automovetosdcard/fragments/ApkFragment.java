/*
 * Lists the APK files found on internal storage or on the SD card, chosen by a storage type
 * string, and lets the user open, select, delete or move them. onViewCreated builds the adapter
 * and starts a MediaLoadTask on the storage root; its result resets the selection, and updateList
 * passes the new list to the adapter. Selection state lives in four places: each item's selected
 * flag, selectedList, selectedCount and selectionMode, so a path that changes one also updates the
 * others and ends in adapter.updateData. A move sends the selected files to MoveSelectionScreen
 * under request code 800, and its result reloads the list; request code 100 brings back a document
 * tree URI, which is then saved. The search view, check-all box and delete and move icons belong
 * to the host screen and are looked up in initViews.
 */
package com.lorsaria.automovetosdcard.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.lorsaria.automovetosdcard.tasks.MediaLoadTask;
import com.lorsaria.automovetosdcard.adapter.ApkAdapter;
import com.lorsaria.automovetosdcard.adapter.AudioFolderAdapter;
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
import java.util.Collections;
import java.util.List;

public class ApkFragment extends Fragment implements MediaItemListener, DirectoryClickListener{
    @BindView(R.id.rvApkDirectory)
    CustomRecyclerView rvApkDirectory;
    @BindView(R.id.rvApk)
    CustomRecyclerView rvApk;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * The list the adapter shows. updateList replaces this field with the list it is given, so
     * after a folder pick it is that folder's list and no longer the loaded one.
     */
    private ArrayList<MediaModel> mediaList = new ArrayList<>();
    private ArrayList<AllImageModel> folderList = new ArrayList<>();
    private ApkAdapter adapter;
    private AudioFolderAdapter folderAdapter;
    /**
     * Holds the same MediaModel objects as mediaList, so add and remove find the items through
     * equals on those objects.
     */
    private ArrayList<MediaModel> selectedList = new ArrayList<>();
    private Context context;
    public boolean selectionMode = false;
    /**
     * transferType is 0 for a move to internal storage and 1 for a move to external storage; it is
     * set just before startTransfer and sent as the transferToType extra.
     */
    private int selectedCount = 0, transferType;
    private ImageView deleteIcon, moveIcon;
    private SearchView searchView;
    /**
     * Only "internal" and "external", in any case, load anything; for any other value the list
     * stays empty.
     */
    private String storageType = "";
    private String sdcardPath = "";
    private AppCompatCheckBox checkAll;
    private AppPref appPref;
    /**
     * pathOpener goes to MediaLoadTask; fileOpener opens a file when it is tapped.
     */
    private FileOpener pathOpener;
    private FileOpener fileOpener;

    public ApkFragment() {
    }

    /**
     * Takes the host context and storage type directly; initViews later casts this context to
     * InternalStorageScreen or StorageScreen, so the context must be the matching screen.
     */
    @SuppressLint("ValidFragment")
    public ApkFragment(Context context, String storageType) {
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk, container, false);
        ButterKnife.bind(this, view);

        appPref = AppPref.getInstance(context);
        fileOpener = new FileOpener();
        // Read once, when the view is created; it is empty when no SD card path is stored.
        sdcardPath = appPref.getValue("sdcardPath", "");

        // Must run before any list or selection update, because those dereference the host views
        // that initViews looks up.
        initViews(storageType);
        pathOpener = new FileOpener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadMedia, since showResult ends in adapter.updateData.
        setupAdapter();

        // Each storage type is matched without regard to case; any other value starts no load.
        if (storageType.equalsIgnoreCase("internal")) {
            loadMedia(Environment.getExternalStorageDirectory());
        } else if (storageType.equalsIgnoreCase("external")) {
            // The SD card whose path the start stored.
            loadMedia(new File(sdcardPath));
        }
    }

    /**
     * Example: for "/storage/emulated/0" the parent is "/storage/emulated" and the grandparent is
     * "/storage"; listVolumeDirs drops entries whose paths contain emulated, self or sdcard0 and
     * sorts the rest by name, and the first of those is returned. The result is "" when the input
     * is null or missing, has no parent, or no such directory remains.
     */
    public String findVolumePath(String inputVol) {
        String volumePath = "";
        if (inputVol != null) {
            File file = new File(inputVol);
            // Check the input folder is exists or not.
            if (file.exists()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    // Volume directories are looked up two levels above the given path
                    File grandParent = parent.getParentFile();
                    if (listVolumeDirs(grandParent).size() != 0) {
                        List<File> dirs = listVolumeDirs(grandParent);
                        volumePath = dirs.get(0).getAbsolutePath();
                    }
                }
            }
        }
        return volumePath;
    }

    /**
     * Keeps only the subdirectories whose absolute path contains none of "emulated", "self" or
     * "sdcard0". The match is on the whole path, so a filePath that itself contains one of these
     * words gives an empty list. The result is also empty when filePath is not an existing
     * directory or cannot be listed.
     */
    public List<File> listVolumeDirs(File filePath) {
        List<File> dirs = new ArrayList<>();
        if (filePath.exists() && filePath.isDirectory()) {
            if (filePath.listFiles() != null) {
                for (File file : filePath.listFiles()) {
                    if (file.isDirectory()) {
                        if (!file.getAbsolutePath().contains("emulated") && !file.getAbsolutePath().contains("self") && !file.getAbsolutePath().contains("sdcard0")) {
                            dirs.add(file);
                        }
                    }
                }
                Collections.sort(dirs, (f1, f2) -> compareFiles(f1, f2));
            }
        }
        return dirs;
    }

    /**
     * Directories sort before files, then entries sort by name with case-sensitive
     * String.compareTo, so "B" comes before "a". In listVolumeDirs every entry is a directory, so
     * only the name comparison applies there.
     */
    private static int compareFiles(File f1, File f2) {
        if (f1.isDirectory()) {
            if (!f2.isDirectory()) {
                return -1;
            }
        } else {
            if (f2.isDirectory()) {
                return 1;
            }
        }
        return f1.getName().compareTo(f2.getName());
    }

    @SuppressLint("StaticFieldLeak")
    private void loadMedia(File filePath) {
        // Cleared at once, so the list is empty while the task runs; nothing loads when the
        // fragment has no context.
        mediaList.clear();
        if (getContext() != null) {
            new MediaLoadTask(pbProgress, filePath, storageType, pathOpener) {
                @Override
                protected void onPostExecute(ArrayList<MediaModel> mediaList) {
                    showResult(mediaList);
                }

                // Runs from onPostExecute on the main thread, after the base class's post-execute
                // handling.
                protected void showResult(final ArrayList<MediaModel> mediaList) {
                    super.onPostExecute(mediaList);
                    // The selection is reset before the finishing check, so a result that arrives
                    // too late still drops the old selection.
                    ApkFragment.this.mediaList.clear();
                    selectedList.clear();
                    selectionMode = false;
                    selectedCount = 0;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    pbProgress.setVisibility(View.GONE);
                    AppLog.log("apklist", String.valueOf(mediaList.size()));
                    // Fills the old list object, then updateList points the field at the result
                    // list itself.
                    ApkFragment.this.mediaList.addAll(mediaList);
                    updateList(0, mediaList);
                }
            }.execute(new FileOpener());
        }
    }

    /**
     * After this call, mediaList is the given filterList, so later selection changes work on that
     * list.
     */
    private void updateList(int position, ArrayList<MediaModel> filterList) {
        mediaList = filterList;

        if (!mediaList.isEmpty()) {
            resetViews();
        } else {
            rvApk.showEmptyMessage(getString(R.string.apk_not_available), false);
        }

        // Check-all is ticked only when selectedList is not empty and contains every item shown;
        // for example, with 3 items shown and all 3 selected it is ticked, and with 2 of the 3
        // selected it is not.
        if (!selectedList.isEmpty() && selectedList.containsAll(mediaList)) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        // A fresh load passes 0, so its first item is named All; a folder picked at another
        // position keeps its directory names.
        if (position == 0 && !mediaList.isEmpty()) {
            mediaList.get(0).setDirectoryName("All");
        }
        adapter.updateData(mediaList, selectedList, selectionMode);
    }


    /**
     * The context is cast to the screen that matches storageType. For any other value the five
     * host views stay null.
     */
    private void initViews(String storageType) {
        if (storageType.equalsIgnoreCase("internal")) {
            searchView = ((InternalStorageScreen) context).findViewById(R.id.svSearch);
            deleteIcon = ((InternalStorageScreen) context).findViewById(R.id.ivDelete);
            checkAll = ((InternalStorageScreen) context).findViewById(R.id.cbCheckAll);
            moveIcon = ((InternalStorageScreen) context).findViewById(R.id.ivMove);
        } else if (!TextUtils.isEmpty(storageType) && storageType.equalsIgnoreCase("external")) {
            searchView = ((StorageScreen) context).findViewById(R.id.svSearch);
            deleteIcon = ((StorageScreen) context).findViewById(R.id.ivDelete);
            checkAll = ((StorageScreen) context).findViewById(R.id.cbCheckAll);
            moveIcon = ((StorageScreen) context).findViewById(R.id.ivMove);
        }
    }

    /**
     * The adapter takes the same mediaList and selectedList objects that the load and the
     * selection code change, and llEmptyViewMain becomes the recycler's empty view.
     */
    private void setupAdapter() {
        if (mediaList != null) {
            adapter = new ApkAdapter(mediaList, selectedList, context, getString(R.string.device_apk), this);
            rvApk.setEmptyView(llEmptyViewMain);
            rvApk.setAdapter(adapter);
        } else {
            hideViews();
        }
    }

    /**
     * updateList brings these back through resetViews once a non-empty list arrives.
     */
    public void hideViews() {
        rvApk.setVisibility(View.GONE);
        moveIcon.setVisibility(View.GONE);
        checkAll.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Outside selection mode a tap opens the file; inside it, the tap toggles that item.
     */
    @Override
    public void onItemClick(int position, String path) {
        if (!selectionMode) {
            fileOpener.openFile(context, path);
        } else {
            toggleSelection(position, path);
        }
    }

    /**
     * position is not used: the item is found again by its path in mediaList. Adding calls
     * updateCheckAll with the count before the increment. Removing unticks check-all, and when the
     * count falls to 0 selection mode ends; for example, one selected item tapped again takes the
     * count from 1 to 0 and resets the action views.
     */
    private void toggleSelection(int position, String path) {
        if (!mediaList.get(MediaUtils.indexOfPath(mediaList, path)).isSelected()) {
            MediaUtils.updateCheckAll(selectedCount, checkAll, mediaList);
            selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
            selectedCount++;
        } else {
            checkAll.setChecked(false);
            selectedList.remove(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
            mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(false);
            selectedCount--;
            if (selectedCount == 0) {
                selectionMode = false;
                updateActionViews();
            }
        }
        AppLog.log("count", String.valueOf(selectedCount));
        adapter.updateData(mediaList, selectedList, selectionMode);
    }

    @Override
    public void onItemOpen(int position, String path) {
        fileOpener.openFile(context, path);
    }

    /**
     * Works only while the move icon is visible. Above KitKat, with an SD card path stored but no
     * tree URI, it asks for tree access and selects nothing; otherwise the first press enters
     * selection mode and later presses toggle.
     */
    @Override
    public void onItemSelect(int position, String path) {
        if (moveIcon.getVisibility() == View.VISIBLE) {
            if (!selectionMode) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {
                        if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                            requestTreeAccess();
                        } else {
                            enterSelectionMode(path, position);
                        }
                    } else {
                        enterSelectionMode(path, position);
                    }
                } else {
                    enterSelectionMode(path, position);
                }
            } else {
                toggleSelection(position, path);
            }
        }
    }

    /**
     * updateActionViews runs with selectionMode already true, so it hides search and ticks
     * check-all only when the list has one item. The count goes up from its current value, which
     * is 0 after any reset.
     */
    private void enterSelectionMode(String path, int position) {
        selectionMode = true;
        MediaUtils.clearSearch(searchView);
        updateActionViews();
        selectedList.add(mediaList.get(MediaUtils.indexOfPath(mediaList, path)));
        mediaList.get(MediaUtils.indexOfPath(mediaList, path)).setSelected(true);
        selectedCount++;
        AppLog.log("count", String.valueOf(selectedCount));
        adapter.updateData(mediaList, selectedList, selectionMode);
    }

    @Override
    public void showSearchEmpty() {
        if (rvApk != null) {
            rvApk.showEmptyMessage(getString(R.string.apk_search_not_found), false);
        }
    }

    public void showNoApk() {
        rvApk.showEmptyMessage(getString(R.string.apk_not_available), false);
    }

    /**
     * Scrolling stops first. An empty query gives the adapter the full mediaList again; any other
     * query goes through the adapter's filter.
     */
    public void filterList(String query) {
        if (rvApk != null) {
            rvApk.stopScroll();
        }
        if (TextUtils.isEmpty(query)) {
            adapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * Rebuilds the field selectedList from the flags in mediaList and returns their files. The
     * local list shadows the field, and each collected item has its flag cleared, so after this
     * call the items keep no selected flag.
     */
    private ArrayList<File> getSelectedFiles() {
        ArrayList<File> selectedList = new ArrayList<>();
        this.selectedList.clear();
        for (MediaModel mediaModel : mediaList) {
            if (mediaModel.isSelected()) {
                selectedList.add(mediaModel.getFile());
                this.selectedList.add(mediaModel);
                mediaModel.setSelected(false);
            }
        }
        adapter.updateData(mediaList, this.selectedList, selectionMode);
        return selectedList;
    }

    /**
     * An empty SD card path moves to internal storage at once; otherwise the dialog lets the user
     * choose internal (0) or external (1).
     */
    public void onMoveRequested(String sdcardPath) {
        // The argument shadows the field: only this empty check uses it, and startTransfer checks
        // the field.
        if (mediaList.isEmpty()) {
            return;
        }
        if (selectionMode) {
            if (TextUtils.isEmpty(sdcardPath)) {
                transferType = 0;
                startTransfer();
            } else {
                DialogUtils.showTransferDialog(getActivity(), view -> onTransferInternal(view), view -> onTransferExternal(view));
            }
        } else {
            ((BaseScreen) getActivity()).showMessage(getString(R.string.start_selection_msg), true);
        }
    }

    private void onTransferInternal(View view) {
        transferType = 0;
        startTransfer();
    }

    private void onTransferExternal(View view) {
        transferType = 1;
        startTransfer();
    }

    /**
     * When an SD card path is stored, above KitKat the move screen opens only with a stored tree
     * URI; otherwise tree access is requested and no screen opens. Without an SD card path it
     * opens at once and stores internalTransfer as true.
     */
    private void startTransfer() {
        resetViews();
        if (!TextUtils.isEmpty(sdcardPath)) {
            String uri = appPref.getValue("treeUri", "");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                launchMoveScreenWithTree(uri);
            } else {
                launchMoveScreen();
            }
        } else {
            launchMoveScreen();
            AppPref.getInstance(getContext()).setValue("internalTransfer", true);
        }
        // Runs whether or not a screen was launched; the files were already copied into the intent
        // by getSelectedFiles.
        clearSelection();
    }

    private void launchMoveScreen() {
        Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
        intent.putExtra("transferToType", transferType);
        intent.putExtra("type", storageType);
        // The files travel as an ArrayList of File, which is Serializable.
        intent.putExtra("selectedItem", getSelectedFiles());
        intent.putExtra("autoTransfer", "");
        // The second put under the same key replaces the string, so the screen receives the
        // boolean false.
        intent.putExtra("autoTransfer", false);
        // The 800 result is handled in onActivityResult, which reloads the list.
        startActivityForResult(intent, 800);
    }

    /**
     * Sends the same extras as launchMoveScreen, but only with a non-empty tree URI; otherwise it
     * asks for access.
     */
    private void launchMoveScreenWithTree(String treeUri) {
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionScreen.class);
            intent.putExtra("transferToType", transferType);
            intent.putExtra("type", storageType);
            intent.putExtra("selectedItem", getSelectedFiles());
            intent.putExtra("autoTransfer", "");
            intent.putExtra("autoTransfer", false);
            startActivityForResult(intent, 800);
        } else {
            requestTreeAccess();
        }
    }

    private void requestTreeAccess() {
        DialogUtils.showTreeAccessDialog(getActivity(), view -> openTreePicker(view));
    }

    private void openTreePicker(View view) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // The returned URI is saved whenever data comes back, whatever the resultCode is.
        if (requestCode == 100) {
            if (resultIntent != null) {
                Uri treeUri = resultIntent.getData();
                MediaUtils.saveTreeUri(context, treeUri);
            }
        }
        // The list is reloaded after the move screen returns, whatever its result.
        if (requestCode == 800) {
            selectionMode = false;
            if (storageType.equalsIgnoreCase("internal")) {
                loadMedia(Environment.getExternalStorageDirectory());
            } else if (storageType.equalsIgnoreCase("external")) {
                loadMedia(new File(sdcardPath));
            }
        }
    }

    /**
     * Does nothing for an empty list. In selection mode a single-item list ticks check-all,
     * because the one selected item is then all of them; the move icon is shown in both SD card
     * cases.
     */
    private void updateActionViews() {
        if (mediaList.isEmpty()) {
            return;
        }

        if (selectionMode) {
            searchView.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            if (mediaList.size() > 1) {
                checkAll.setChecked(false);
            } else {
                checkAll.setChecked(true);
            }
            if (!TextUtils.isEmpty(sdcardPath)) {
                moveIcon.setVisibility(View.VISIBLE);
            } else {
                moveIcon.setVisibility(View.VISIBLE);
            }
        } else {
            resetViews();
        }
    }

    /**
     * Shows every control and unticks check-all, then keeps search hidden while selection mode is
     * on.
     */
    private void resetViews() {
        moveIcon.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        checkAll.setVisibility(View.VISIBLE);
        checkAll.setChecked(false);
        if (selectionMode) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void clearSelection() {
        // A list that a delete emptied still leaves selection mode.
        selectionMode = false;
        selectedCount = 0;
        // The items, the list and the adapter are touched only when there are items.
        if (!mediaList.isEmpty()) {
            for (MediaModel mediaModel : mediaList) {
                if (mediaModel.isSelected()) {
                    mediaModel.setSelected(false);
                }
            }
            selectedCount = 0;
            selectionMode = false;
            selectedList.clear();
            updateActionViews();
            adapter.updateData(mediaList, selectedList, selectionMode);
        }
    }

    /**
     * Unlike clearSelection, an empty list hides the controls and leaves selectionMode and the
     * count unchanged.
     */
    public void clearAllSelection() {
        if (!mediaList.isEmpty()) {
            for (MediaModel mediaModel : mediaList) {
                if (mediaModel.isSelected()) {
                    mediaModel.setSelected(false);
                }
            }
            selectedCount = 0;
            selectionMode = false;
            selectedList.clear();
            updateActionViews();
            adapter.updateData(mediaList, selectedList, selectionMode);
        } else {
            hideViews();
        }
    }

    public void deleteSelected() {
        if (mediaList.isEmpty()) {
            return;
        }
        if (!storageType.equalsIgnoreCase("internal")) {
            // Without a stored tree URI, the empty string parses to an empty URI, which DocumentFile
            // refuses; no tree is given then, and the files are deleted directly.
            Uri treeUri = Uri.parse(appPref.getValue("treeUri", ""));
            // A stored tree URI gives DocumentFile access to the SD card tree for the delete.
            DocumentFile pickedDir = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
            MediaUtils.deleteFiles(mediaList, selectedList, context, adapter, pickedDir);
        } else {
            MediaUtils.deleteFiles(mediaList, selectedList, context, adapter);
        }
        // loadMedia empties mediaList at once, so the clearSelection below finds it empty and only
        // resets the mode and count; when the reload finishes, updateList shows the controls again
        // for a non-empty list.
        if (storageType.equalsIgnoreCase("internal")) {
            loadMedia(Environment.getExternalStorageDirectory());
        } else if (storageType.equalsIgnoreCase("external")) {
            loadMedia(new File(sdcardPath));
        }
        hideViews();
        clearSelection();
    }

    public void selectAll() {
        new SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Set at once, before SelectAllTask marks the items when it completes.
        selectedCount = mediaList.size();
    }

    /**
     * The work happens in onClearDone, on the main thread, after the progress bar has been shown.
     */
    public void deselectAll() {
        new ClearSelectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes the host screen's search, marks only the chosen folder as selected, and shows that
     * folder's list in place of mediaList.
     */
    @Override
    public void onFolderSelected(int position, int folderIndex) {
        if (storageType.equalsIgnoreCase("internal")) {
            assert getActivity() != null;
            ((InternalStorageScreen) getActivity()).collapseSearchView();
        } else {
            assert getActivity() != null;
            ((StorageScreen) getActivity()).closeSearch();
        }
        for (AllImageModel allImageModel : folderList) {
            allImageModel.setSelected(false);
        }

        // folderIndex must be a valid index into folderList; the list given to updateList then
        // becomes mediaList.
        folderList.get(folderIndex).setSelected(true);
        folderAdapter.notifyDataSetChanged();

        updateList(position, folderList.get(folderIndex).getLstImages());
    }

    @SuppressLint("StaticFieldLeak")
    class ClearSelectionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return clearList(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onClearDone(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        protected String clearList(String... params) {
            // The shared items change in onClearDone, on the main thread.
            return null;
        }

        protected void onClearDone(String result) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.deselectAll(mediaList);
            // The items are deselected even after unbind; only the view and field resets need
            // pbProgress.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                checkAll.setChecked(false);
                selectedCount = 0;
                selectionMode = false;
                selectedList.clear();
                if (!mediaList.isEmpty()) {
                    updateActionViews();
                }
                adapter.updateData(mediaList, selectedList, selectionMode);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SelectAllTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return selectAllItems(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSelectAllDone(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }

        protected String selectAllItems(String... params) {
            // onSelectAllDone marks the items, fills selectedList and forces selection mode on,
            // on the main thread.
            return null;
        }

        protected void onSelectAllDone(String result) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.selectAll(mediaList, selectedList);
            // pbProgress is null after unbind, so a result that arrives after the views are gone
            // changes no view.
            if (pbProgress != null) {
                selectionMode = true;
                checkAll.setChecked(true);
                adapter.updateData(mediaList, selectedList, true);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
