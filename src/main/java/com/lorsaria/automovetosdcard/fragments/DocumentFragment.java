/*
 * Shows the documents of one storage type as a strip of folders above a document list, and lets
 * the user select, delete or move them. Loading starts in onViewCreated: a FolderLoadTask gathers
 * the folders, and its onPostExecute fills folderList and makes the first folder's documents
 * lstMediaData, which DocumentAdapter draws together with selectedDocList. Item events arrive
 * through MediaItemListener and folder taps through DirectoryClickListener; both change the
 * models' selected flags, selectedDocList, selectedCount and selectionMode, which have to stay in
 * step. The search view and the delete, move and select-all controls belong to the host activity
 * and are shown or hidden from here. Moves are handed to MoveSelectionScreen, and SD-card access
 * is requested through the system folder picker, whose result is saved in onActivityResult.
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
import com.lorsaria.automovetosdcard.adapter.AudioFolderAdapter;
import com.lorsaria.automovetosdcard.adapter.DocumentAdapter;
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

/**
 * Built either with a context and storage type or by the system through the empty constructor;
 * onAttach runs before onCreateView in both cases, so context and storageType are set by the time
 * the views are bound.
 */
public class DocumentFragment extends Fragment implements MediaItemListener, DirectoryClickListener {

    @BindView(R.id.rvDocument)
    CustomRecyclerView rvDocument;
    @BindView(R.id.rvDocumentDirectory)
    CustomRecyclerView rvDocumentDirectory;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    /**
     * True while the user is picking documents; a tap then toggles a document instead of opening
     * it, and the search view stays hidden.
     */
    public boolean selectionMode;
    /**
     * After displayMedia this is the same list object as the shown folder's getLstImages, so
     * clearing it also empties that folder's list; the adapter is handed this list too.
     */
    private ArrayList<MediaModel> lstMediaData = new ArrayList<>();
    private ArrayList<AllImageModel> folderList = new ArrayList<>();
    private DocumentAdapter documentAdapter;
    /**
     * The documents currently marked selected; it is passed to the adapter with every updateData
     * call and rebuilt from the flags by collectSelected.
     */
    private ArrayList<MediaModel> selectedDocList = new ArrayList<>();
    private AudioFolderAdapter folderAdapter;
    private Context context;
    /**
     * Counts the selections made through selectItem and toggleSelection; when toggleSelection
     * brings it down to 0, selection mode ends.
     */
    private int selectedCount = 0;
    private AppPref appPref;
    /**
     * Either "internal" or "external" with case ignored; it decides which host activity type is
     * cast to and whether deletes go through the stored tree URI.
     */
    private String storageType = "";
    /**
     * These four controls are owned by the host activity and are looked up by bindStorageViews,
     * not by ButterKnife.
     */
    private ImageView deleteIcon;
    private ImageView moveIcon;
    private AppCompatCheckBox checkAll;
    private SearchView searchView;

    /**
     * storageType must be "internal" or "external" for bindStorageViews to find the activity
     * controls. Any other value leaves them null, and later calls to hideAll or updateSelectionUi
     * then fail.
     */
    @SuppressLint("ValidFragment")
    public DocumentFragment(Context context, String selectedType) {
        this.context = context;
        storageType = selectedType;
        // Kept in the arguments too, for a fragment the system recreates.
        setArguments(MediaUtils.storageArguments(storageType));
    }

    /**
     * The system recreates the fragment with the no-argument constructor; onAttach then takes the
     * context and storageType back.
     */
    public DocumentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system recreates through the empty constructor gets its host and its
        // storage type back here.
        this.context = context;
        storageType = MediaUtils.storageType(this, storageType);
    }

    private boolean resumed;
    private FileOpener fileOpener;
    /**
     * Read once from AppPref in onCreateView; startTransfer uses this field, not the path passed
     * to onMoveRequested.
     */
    private String sdcardPath = "";
    private DocumentFile documentFile;
    private Uri treeUri;
    /**
     * Holds 0 or 1, set by the transfer choice and sent to MoveSelectionScreen as
     * "transferToType".
     */
    private int transferType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        ButterKnife.bind(this, view);
        // The preference store holds "sdcardPath" and "treeUri", which decide whether tree access
        // is requested before a document can be selected or moved.
        appPref = AppPref.getInstance(context);
        sdcardPath = appPref.getValue("sdcardPath", "");
        // The fragment is attached at this point, so getContext() is the host activity that
        // bindStorageViews casts.
        bindStorageViews(storageType);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load's result handler is posted to the main thread, so it runs only after this
        // method returns; by then setupAdapter has created the documentAdapter that displayMedia
        // uses.
        loadFolders();
        setupAdapter();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFolders() {
        // Clearing both lists at once empties the document list on screen and hides the folder
        // strip until the new result arrives.
        folderList.clear();
        lstMediaData.clear();
        rvDocumentDirectory.setVisibility(View.GONE);
        // Without a context nothing is loaded, and the lists stay cleared with the strip hidden.
        if (getContext() != null)
            new FolderLoadTask(pbProgress, "folder", FolderLoadTask.DOCUMENT, storageType, getContext()) {
                @Override
                protected void onPostExecute(ArrayList<AllImageModel> object) {
                    onFoldersLoaded(object);
                }

                // Calling super.onPostExecute(data) keeps FolderLoadTask's own completion step;
                // after it, all selection state is reset because the old models have been
                // replaced.
                protected void onFoldersLoaded(ArrayList<AllImageModel> data) {
                    super.onPostExecute(data);
                    folderList.clear();
                    lstMediaData.clear();
                    selectedDocList.clear();
                    selectionMode = false;
                    selectedCount = 0;
                    // The result may arrive after the host has begun finishing; in that case the
                    // views are left untouched.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // loading done; update the list
                        pbProgress.setVisibility(View.GONE);
                        folderList.addAll(data);
                        setupFolderAdapter();
                        if (!folderList.isEmpty()) {
                            rvDocumentDirectory.setVisibility(View.VISIBLE);
                            // The first folder is flagged selected and its documents are shown,
                            // the same as tapping it at position 0.
                            folderList.get(0).setSelected(true);
                            displayMedia(0, folderList.get(0).getLstImages());
                        } else {
                            rvDocument.showEmptyMessage(getString(R.string.doc_not_available), false);
                        }
                    }
                }
            }.execute(new FileOpener());
    }

    @SuppressLint("StaticFieldLeak")
    private void displayMedia(int position, ArrayList<MediaModel> mediaModel) {
        lstMediaData = mediaModel;
        if (!lstMediaData.isEmpty())
            showActionViews();
        else
            rvDocument.showEmptyMessage(getString(R.string.doc_not_available), false);

        // Example: with 2 selected documents and a folder holding only those 2, the box is
        // checked. containsAll on an empty list is true, so an empty folder while other documents
        // are selected also shows it checked.
        if (!selectedDocList.isEmpty() && selectedDocList.containsAll(lstMediaData)) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        // Only at position 0 is the first document's directory name set to "All"; other positions
        // keep the names from the load.
        if (position == 0) {
            if (!lstMediaData.isEmpty()) {
                lstMediaData.get(0).setDirectoryName("All");
            }
        }
        documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);

    }

    // folder list adapter
    private void setupFolderAdapter() {
        // The strip is shown only when the first folder has documents; each load creates a new
        // folderAdapter with this fragment as its listener.
        if (folderList.isEmpty() || folderList.get(0).getLstImages().isEmpty()) {
            rvDocumentDirectory.setVisibility(View.GONE);
        } else {
            rvDocumentDirectory.setVisibility(View.VISIBLE);
            folderAdapter = new AudioFolderAdapter(folderList, getContext(), this);
            rvDocumentDirectory.setAdapter(folderAdapter);
        }
    }

    private void bindStorageViews(String storage) {
        // equalsIgnoreCase also accepts "Internal" or "INTERNAL"; the context must then be an
        // InternalStorageScreen, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(storage) && storage.equalsIgnoreCase("internal")) {
            if (getContext() != null) {
                // Search from Activity
                searchView = ((InternalStorageScreen) getContext()).findViewById(R.id.svSearch);
                // Delete All Function calls from Activity Button
                deleteIcon = ((InternalStorageScreen) getContext()).findViewById(R.id.ivDelete);
                checkAll = ((InternalStorageScreen) getContext()).findViewById(R.id.cbCheckAll);
                moveIcon = ((InternalStorageScreen) getContext()).findViewById(R.id.ivMove);
            }
        } else if (!TextUtils.isEmpty(storage) && storage.equalsIgnoreCase("external")) {
            if (getContext() != null) {
                // Search from Activity
                searchView = ((StorageScreen) getContext()).findViewById(R.id.svSearch);
                // Delete All Function calls from Activity Button
                deleteIcon = ((StorageScreen) getContext()).findViewById(R.id.ivDelete);
                checkAll = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
                moveIcon = ((StorageScreen) getContext()).findViewById(R.id.ivMove);
            }
        }
    }

    private void setupAdapter() {
        if (lstMediaData != null) {
            // This creates the FileOpener that the item handlers use, so no document can be opened
            // before this method has run.
            fileOpener = new FileOpener();
            documentAdapter = new DocumentAdapter(lstMediaData, selectedDocList, context,
                    getString(R.string.device_document), this);
            rvDocument.setEmptyView(llEmptyViewMain);
            rvDocument.setAdapter(documentAdapter);
        } else {
            hideAll();
        }
    }

    /**
     * Needs bindStorageViews to have found the activity controls, because each one is used without
     * a null check.
     */
    public void hideAll() {
        rvDocument.setVisibility(View.GONE);
        moveIcon.setVisibility(View.GONE);
        checkAll.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, String path) {
        // Outside selection mode a tap closes the host's search and then opens the file; inside
        // it, the tap toggles the document.
        if (!selectionMode) {
            if (storageType.equalsIgnoreCase("internal")) {
                // Assertions are normally disabled on Android, so a detached fragment fails with a
                // NullPointerException at the call below, not here.
                assert getActivity() != null;
                ((InternalStorageScreen) getActivity()).collapseSearchView();
            } else {
                assert getActivity() != null;
                ((StorageScreen) getActivity()).closeSearch();
            }
            // open doc
            fileOpener.openFile(context, path);
        } else {
            toggleSelection(position, path);
        }
    }

    @Override
    public void onItemOpen(int position, String path) {
        // open document
        fileOpener.openFile(context, path);
    }

    @Override
    public void onItemSelect(int position, String path) {
        // Selection starts only while the move control is visible, so after hideAll no document
        // can be selected.
        if (moveIcon.getVisibility() != View.VISIBLE)
            return;
        if (!selectionMode) {
            // activate selection mode now
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {
                    if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                        requestTreeAccess();
                    } else selectItem(path, position);
                } else selectItem(path, position);
            } else {
                selectItem(path, position);
            }
        } else {
            toggleSelection(position, path);
        }
    }

    private void toggleSelection(int position, String path) {
        // The document is located by path, not by adapter position, and every access repeats
        // MediaUtils.indexOfPath. updateCheckAll receives the count from before the increment.
        if (!lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)).isSelected()) {
            // include this document in the selected count
            MediaUtils.updateCheckAll(selectedCount, checkAll, lstMediaData);
            selectedDocList.add(lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)));
            lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)).setSelected(true);
            selectedCount++;
        } else {
            // Once any document is removed, not all of them are selected, so the select-all box is
            // cleared.
            checkAll.setChecked(false);
            selectedDocList.remove(lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)));
            lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)).setSelected(false);
            selectedCount--;
            // Example: with two documents selected and both toggled off, the count goes 2, 1, 0;
            // at 0 selection mode ends and updateSelectionUi restores the normal controls.
            if (selectedCount == 0) {
                // leave selection mode
                selectionMode = false;
                updateSelectionUi();
            }
        }
        AppLog.log("count", String.valueOf(selectedCount));
        documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
    }

    private void selectItem(String path, int position) {
        // activate selection mode now
        selectionMode = true;
        MediaUtils.clearSearch(searchView);
        updateSelectionUi();
        // select the document
        selectedDocList.add(lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)));
        lstMediaData.get(MediaUtils.indexOfPath(lstMediaData, path)).setSelected(true);
        selectedCount++;
        AppLog.log("count", String.valueOf(selectedCount));
        documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
    }

    @Override
    public void showSearchEmpty() {
        // rvDocument is null before binding and after unbind, so a late call is ignored.
        if (rvDocument != null)
            rvDocument.showEmptyMessage(getString(R.string.document_search_not_found), false);
    }

    public void showNoDocuments() {
        rvDocument.showEmptyMessage(getString(R.string.doc_not_available), false);
    }

    public void filterList(String s) {
        // Any scrolling is stopped before the list contents change. An empty query restores the
        // whole current folder through updateData; any other query is narrowed by the adapter's
        // Filter.
        if (rvDocument != null)
            rvDocument.stopScroll();
        if (TextUtils.isEmpty(s)) {
            documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
        } else {
            documentAdapter.getFilter().filter(s);
        }
    }


    private ArrayList<File> collectSelected() {

        ArrayList<File> list = new ArrayList<File>();
        selectedDocList.clear();
        for (MediaModel mediaModel : lstMediaData) {
            if (mediaModel.isSelected()) {
                list.add(mediaModel.getFile());
                selectedDocList.add(mediaModel);
                mediaModel.setSelected(false);
            }
        }
        documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
        return list;
    }

    /**
     * Clears the flags, the count and the selection list, then shows the move, delete, select-all
     * and search controls; with no documents shown it does nothing.
     */
    public void resetSelection() {
        if (!lstMediaData.isEmpty()) {
            for (MediaModel document : lstMediaData) {
                if (document.isSelected()) {
                    document.setSelected(false);
                }
            }
            selectedCount = 0;
            selectionMode = false;
            selectedDocList.clear();
            updateSelectionUi();
            documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
            moveIcon.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same reset as resetSelection, but when the list is empty it hides the controls
     * instead.
     */
    public void resetOrHide() {
        if (!lstMediaData.isEmpty()) {
            for (MediaModel document : lstMediaData) {
                if (document.isSelected()) {
                    document.setSelected(false);
                }
            }
            selectedCount = 0;
            selectionMode = false;
            selectedDocList.clear();
            updateSelectionUi();
            documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
            moveIcon.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            hideAll();
        }
    }

    public void deleteSelected() {
        if (lstMediaData.isEmpty())
            return;
        // Every storage type other than "internal" takes the tree-URI path here.
        if (!storageType.equalsIgnoreCase("internal")) {
            // External storage is written through the stored document-tree URI. An empty stored
            // value parses to an empty Uri, and no tree is given.
            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
            documentFile = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
            MediaUtils.deleteFiles(lstMediaData, selectedDocList, context,
                    documentAdapter, documentFile);
        } else {
            MediaUtils.deleteFiles(lstMediaData, selectedDocList, context,
                    documentAdapter);
        }
        // The delete may leave the folder empty, in which case the controls are hidden before the
        // reload.
        if (lstMediaData.isEmpty()) {
            hideAll();
        }
        loadFolders();
        resetSelection();
    }


    public void selectAll() {
        new SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The count is set at once, while the flags are set when the task completes. They match
        // only after that.
        selectedCount = lstMediaData.size();
    }

    /**
     * selectedCount and selectionMode are reset only when ClearSelectionTask finishes.
     */
    public void deselectAll() {
        new ClearSelectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the transfer. An empty SD card path transfers with type 0, and any other path lets
     * the user choose type 0 or 1.
     */
    public void onMoveRequested(String sdcardPath) {
        if (lstMediaData.isEmpty())
            return;
        if (selectionMode) {
            if (TextUtils.isEmpty(sdcardPath)) {
                transferType = 0;
                startTransfer();
            } else {
                // The dialog calls back onInternalChosen or onExternalChosen with the clicked
                // view, which set transferType to 0 or 1.
                DialogUtils.showTransferDialog(getActivity(), this::onInternalChosen,
                        this::onExternalChosen);
            }
        } else {
            // Outside selection mode the host, which must be a BaseScreen, shows a message asking
            // the user to start a selection first.
            assert getActivity() != null;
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
     * The route depends on the stored SD-card path and the API level: with a path above KitKat the
     * move needs a stored tree URI; with a path on KitKat or below the move screen opens at once;
     * with no path it also opens at once and "internalTransfer" is stored as true.
     */
    private void startTransfer() {
        showActionViews();
        if (!TextUtils.isEmpty(sdcardPath)) {
            String uri = appPref.getValue("treeUri", "");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // have already set path to transfer to
                transferIfPathSet(uri);
            } else {
                launchMoveScreen();
            }
        } else {
            launchMoveScreen();
            AppPref.getInstance(getContext()).setValue("internalTransfer", true);
        }
        // This has to run after the intent is built, because collectSelected reads the selected
        // flags that this reset clears; when tree access is requested instead, the selection is
        // simply dropped.
        resetSelection();
    }

    private void launchMoveScreen() {
        Intent moveSelectionIntent = new Intent(getActivity(), MoveSelectionScreen.class);
        // transferToType carries the 0 or 1 from transferType, and type carries storageType.
        moveSelectionIntent.putExtra("transferToType", transferType);
        moveSelectionIntent.putExtra("type", storageType);
        moveSelectionIntent.putExtra("selectedItem", collectSelected());
        moveSelectionIntent.putExtra("autoTransfer", "");
        // Both puts use the key "autoTransfer"; the later boolean false replaces the empty string,
        // so the screen receives false.
        moveSelectionIntent.putExtra("autoTransfer", false);
        // With request code 800, onActivityResult ends selection mode and reloads the folders.
        startActivityForResult(moveSelectionIntent, 800);
    }

    private void transferIfPathSet(String uri) {
        // With an empty stored "treeUri", the folder-picker dialog is shown instead of the move
        // screen.
        if (!uri.equalsIgnoreCase("")) {
            Intent moveSelectionIntent = new Intent(getActivity(), MoveSelectionScreen.class);
            moveSelectionIntent.putExtra("transferToType", transferType);
            moveSelectionIntent.putExtra("type", storageType);
            moveSelectionIntent.putExtra("selectedItem", collectSelected());
            moveSelectionIntent.putExtra("autoTransfer", "");
            moveSelectionIntent.putExtra("autoTransfer", false);
            startActivityForResult(moveSelectionIntent, 800);
        } else requestTreeAccess();
    }

    private void requestTreeAccess() {
        // The dialog calls openTreePicker with the clicked view.
        DialogUtils.showTreeAccessDialog(getActivity(), this::openTreePicker);
    }

    private void openTreePicker(View view) {
        try {
            // ACTION_OPEN_DOCUMENT_TREE lets the user pick a folder; the flags ask for read, write
            // and persistable access, so the grant can outlive this session once it is saved.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                // Request code 100 sends the picked tree to onActivityResult.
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
        // With code 100, any returned data is saved through MediaUtils.saveTreeUri, whatever the
        // result code.
        if (requestCode == 100 && data != null) {
            Uri treeUri = data.getData();
            MediaUtils.saveTreeUri(context, treeUri);
        }
        // Whatever the move screen returns, selection mode ends and the folders are reloaded so
        // the list matches storage again.
        if (requestCode == 800) {
            selectionMode = false;
            loadFolders();
        }
    }

    private void updateSelectionUi() {
        // With no documents shown nothing changes. In selection mode the search view is hidden and
        // delete and select-all are shown; otherwise showActionViews restores the normal set.
        if (lstMediaData.isEmpty())
            return;
        if (selectionMode) {
            // just take away search view
            searchView.setVisibility(View.GONE);
            // show delete icon and select-all checkbox
            deleteIcon.setVisibility(View.VISIBLE);
            checkAll.setVisibility(View.VISIBLE);
            // A single shown document is all of them once it is selected, so the box starts
            // checked: 1 document gives checked, 3 documents give unchecked.
            if (lstMediaData.size() > 1)
                checkAll.setChecked(false);
            else checkAll.setChecked(true);
            if (!TextUtils.isEmpty(sdcardPath)) {
                moveIcon.setVisibility(View.VISIBLE);
            } else {
                moveIcon.setVisibility(View.VISIBLE);
            }
        } else {
            showActionViews();
        }
    }

    private void showActionViews() {
        // Shows move, delete and select-all with the box unchecked; search is shown only outside
        // selection mode.
        moveIcon.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        // uncheck the select all
        checkAll.setVisibility(View.VISIBLE);
        checkAll.setChecked(false);
        // restore search view
        if (selectionMode) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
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
        // separate all the other items from the selected one
        for (AllImageModel folder : folderList) {
            folder.setSelected(false);
        }

        // mark the current one as selected
        folderList.get(folderIndex).setSelected(true);
        // Redraws every folder entry so the changed flags appear.
        folderAdapter.notifyDataSetChanged();
        // update all the media
        displayMedia(position, folderList.get(folderIndex).getLstImages());
    }

    @Override
    public void onResume() {
        resumed = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @SuppressLint("StaticFieldLeak")
    class SelectAllTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return work(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finish(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }

        protected String work(String... params) {
            // The lists that the adapter also reads change in finish, on the main thread.
            return null;
        }

        protected void finish(String result) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.selectAll(lstMediaData, selectedDocList);
            // pbProgress is null once the view bindings are cleared; the mode and the adapter are
            // then left unchanged, although MediaUtils.selectAll has already run.
            if (pbProgress != null) {
                selectionMode = true;
                checkAll.setChecked(true);
                documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ClearSelectionTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return work(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finish(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        protected String work(String... params) {
            return null;
        }

        protected void finish(String result) {
            // On the main thread, where the adapter reads the same lists.
            MediaUtils.deselectAll(lstMediaData);
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                checkAll.setChecked(false);
                selectedCount = 0;
                selectionMode = false;
                selectedDocList.clear();
                // With selectionMode now false, updateSelectionUi shows the normal controls; it is
                // skipped when no folders are loaded.
                if (!folderList.isEmpty())
                    updateSelectionUi();
                documentAdapter.updateData(lstMediaData, selectedDocList, selectionMode);
            }
        }
    }
}
