/*
 * Lets the user browse folders and pick one, in one of several modes: moving or copying files
 * handed over in the intent, choosing the source or destination folder of an auto or scheduled
 * transfer rule kept in AutoTransferDatabase, or choosing a local folder for a drive transfer,
 * which is returned as the result. onCreate calls init, which reads the intent extras into the
 * mode flags first, then sets labels, the folder list, the storage choice and a local broadcast
 * receiver. Folder taps, folder creation and back navigation change destinationFile and reload the
 * list. The action button either hands the files to FileListenerService and shows a progress
 * dialog that TransferReceiver updates and closes, or validates the chosen path against stored
 * rules before saving it or returning it. destinationFile, storageType, selectionPathType and
 * autoRowId are shared by these paths.
 */
package com.lorsaria.automovetosdcard.screens

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.adapter.PathSelectionAdapter
import com.lorsaria.automovetosdcard.datawraper.model.AutoTransferModel
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService
import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener
import com.lorsaria.automovetosdcard.interfaces.FolderCreateListener
import com.lorsaria.automovetosdcard.interfaces.StorageSelectionListener
import com.lorsaria.automovetosdcard.utils.AdHelper
import com.lorsaria.automovetosdcard.utils.DialogUtils
import com.lorsaria.automovetosdcard.utils.ServiceUtils
import com.lorsaria.automovetosdcard.utils.TransferState
import com.lorsaria.automovetosdcard.utils.view.CustomRecyclerView

import java.io.File

/**
 * Implements the adapter, folder-creation, ad and click callbacks so that the list, DialogUtils,
 * AdHelper and the views all call back into this one screen.
 */
class MoveSelectionScreen : BaseFileListingActivity(), AdCompleteListener, FolderCreateListener,
    PathSelectionAdapter.OnPathClickListener, View.OnClickListener {
    /**
     * Created in setupPathList; it stays null until init has run, so onFilesLoaded checks it
     * before refreshing.
     */
    private var pathAdapter: PathSelectionAdapter? = null
    /**
     * 0 means no rule row exists yet and a new one is inserted. Any other value is the row being
     * edited. After the first source of a new rule is saved, it holds the inserted row's id so the
     * destination step updates that row.
     */
    private var autoRowId = 0
    /**
     * Registered at the end of init and unregistered in onDestroy.
     */
    private var transferReceiver: TransferReceiver? = null
    /**
     * A new dialog is built on each manual transfer. The four views below are looked up from it
     * and stay null until showProgressDialog runs, hence the safe calls in updateProgressUi.
     */
    private var progressDialog: Dialog? = null
    private var pbRestoreProgress: ProgressBar? = null
    private var tvProgressCount: AppCompatTextView? = null
    private var tvDialogTitle: AppCompatTextView? = null
    private var tvFolderFileName: AppCompatTextView? = null
    /**
     * Mode flags filled by readIntentExtras. When several are set, init gives drive first, then
     * auto, then copy, with move as the fallback.
     */
    private var isAutoTransfer: Boolean = false
    private var isScheduleTransfer: Boolean = false
    private var isDriveTransfer = false
    private var isCopy: Boolean = false
    /**
     * Only the manual move or copy path reads this list. It is filled once from the intent and
     * never changed afterwards.
     */
    private val selectedFiles: ArrayList<File> = ArrayList()
    /**
     * -1 means the intent carried no index. mergeSourcePaths replaces the entry at this index, or
     * appends when the index is at or past the end of the list.
     */
    private var sourceIndex = -1

    /**
     * Supplies this screen as the AdCompleteListener, whose onComplete reloads the ads.
     */
    override fun getAdCompleteListener(): AdCompleteListener {
        return this
    }

    override fun shouldShowSystemStorage(): Boolean {
        return true
    }

    /**
     * The system back key uses the same logic as the on-screen back icon, so it climbs one folder
     * and only leaves the screen at the storage root.
     */
    override fun onBackPressed() {
        handleBackNavigation()
    }

    /**
     * readIntentExtras must run first, because the label choice below and setupStorageOptions both
     * read the mode flags. In auto mode selectionPathType must be present, since it is
     * dereferenced with !!.
     */
    override fun init() {
        super.init()
        readIntentExtras()
        findViewById<LinearLayout>(R.id.llSelectAll).visibility = View.GONE
        // The first true flag picks the button and hint texts. The hint line is shown only in auto
        // mode, where it says whether a source or a destination is being chosen.
        when {
            isDriveTransfer -> findViewById<AppCompatButton>(R.id.btnSelectPath).setText(R.string.select_source_folder)
            isAutoTransfer -> {
                findViewById<AppCompatButton>(R.id.btnSelectPath).setText(R.string.select)
                findViewById<AppCompatTextView>(R.id.tvSelectSource).visibility = View.VISIBLE
                if (selectionPathType!!.contains("typeFrom")) {
                    findViewById<AppCompatTextView>(R.id.tvSelectSource).setText(R.string.select_source_folder)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvSelectSource).setText(R.string.select_destination_folder)
                }
            }
            isCopy -> {
                findViewById<AppCompatButton>(R.id.btnSelectPath).setText(R.string.copy)
                findViewById<AppCompatTextView>(R.id.tvSelectSource).visibility = View.GONE
            }
            else -> {
                findViewById<AppCompatButton>(R.id.btnSelectPath).setText(R.string.move)
                findViewById<AppCompatTextView>(R.id.tvSelectSource).visibility = View.GONE
            }
        }
        // The list header row becomes a "create new folder" entry, and its file details are
        // hidden.
        findViewById<AppCompatImageView>(R.id.ivFolderImage).setImageResource(R.drawable.ic_new_folder)
        findViewById<AppCompatTextView>(R.id.tvFolderFileName).setText(R.string.create_new_folder)
        findViewById<LinearLayout>(R.id.llFileDetail).visibility = View.GONE
        // The adapter is set up before setupStorageOptions, which calls applyStorageSelection and
        // then loadFiles; onFilesLoaded refreshes the list only when pathAdapter already exists.
        setupPathList()
        setClickListeners()
        setupStorageOptions()
        loadAds()
        registerTransferReceiver()
    }

    /**
     * The opened-for-result flag is cleared for every result. For request 800, a non-null
     * "filePath" extra becomes the new current folder; without one, the current folder is simply
     * reloaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        BaseActivity.setOpenedForResult(false)
        if (requestCode == 800) {
            if (intent != null && intent.hasExtra("filePath")
                && intent.getStringExtra("filePath") != null
            ) {
                destinationFile = File(intent.getStringExtra("filePath")!!)
            }
            loadFiles(destinationFile)
        }
    }

    /**
     * The popup is anchored to the drop-down icon, and the chosen index is forwarded to
     * applyStorageSelection.
     */
    private fun showStorageDropDown() {
        DialogUtils.showStoragePopup(
            this, findViewById<AppCompatImageView>(R.id.ivDropDown),
            findViewById<LinearLayout>(R.id.llStorageDropDownView), false,
            object : StorageSelectionListener {
                override fun onStorageSelected(selectedStorage: Int) {
                    applyStorageSelection(selectedStorage)
                }
            })
    }

    /**
     * The title and icon change only when the choice differs from the current storageType. Every
     * call, including a repeated one or a value other than 0 and 1, still resets to the storage
     * root and reloads. For example, choosing 1 while already on 1 leaves the labels unchanged but
     * sends the user back to the SD root.
     */
    private fun applyStorageSelection(selectedStorage: Int) {
        when (selectedStorage) {
            0 -> if (storageType != 0) {
                findViewById<AppCompatTextView>(R.id.tvTitleStorage).setText(R.string.internal_storage)
                findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_internal_storage)
                storageType = 0
            }
            1 -> if (storageType != 1) {
                findViewById<AppCompatTextView>(R.id.tvTitleStorage).setText(R.string.sd_card_storage)
                findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_sd_card_green)
                storageType = 1
            }
        }
        resetToStorageRoot()
        loadFiles(destinationFile)
    }

    /**
     * Listens for the six progress and result actions that the transfer service broadcasts.
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    private fun registerTransferReceiver() {
        transferReceiver = TransferReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.lorsaria.automovetosdcard_storage_not_available")
        intentFilter.addAction("com.lorsaria.automovetosdcard_copying_files")
        intentFilter.addAction("com.lorsaria.automovetosdcard_backing_up_files")
        intentFilter.addAction("com.lorsaria.automovetosdcard_moving_files")
        intentFilter.addAction("com.lorsaria.automovetosdcard_error_while_moving")
        intentFilter.addAction("com.lorsaria.automovetosdcard_transferred_success")
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(transferReceiver!!, intentFilter)
    }

    /**
     * The adapter is given the shared fileList. The empty-view layout appears when the list has no
     * rows.
     */
    private fun setupPathList() {
        pathAdapter = PathSelectionAdapter(this, fileList, this)
        val rvPathSelection = findViewById<CustomRecyclerView>(R.id.rvPathSelection)
        rvPathSelection.setEmptyView(findViewById<LinearLayout>(R.id.llEmptyViewMain))
        rvPathSelection.adapter = pathAdapter
    }

    /**
     * Skipped while finishing so ads are not attached to a closing screen. onComplete calls this
     * again after an ad has run.
     */
    private fun loadAds() {
        if (!isFinishing) {
            AdHelper.loadBannerAd(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
            AdHelper.loadInterstitialAd(this)
        }
    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnSelectPath).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCreateNew).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llStorageDropDownView).setOnClickListener(this)
    }

    /**
     * Refreshes a single row instead of rebinding the whole list.
     */
    override fun notifyItemUpdated(selectedPosition: Int) {
        pathAdapter?.notifyItemChanged(selectedPosition)
    }

    /**
     * The empty message is set before the list is updated. Clearing the recycled view pool makes
     * every row bind again against the new fileList instead of reusing old views.
     */
    override fun onFilesLoaded() {
        if (fileList.isEmpty()) {
            findViewById<CustomRecyclerView>(R.id.rvPathSelection).showEmptyMessage(
                getString(R.string.directory_is_empty), false
            )
        }
        updateListState()
        if (pathAdapter != null) {
            findViewById<CustomRecyclerView>(R.id.rvPathSelection).recycledViewPool.clear()
            pathAdapter!!.updateList(fileList)
        }
    }

    /**
     * Creating a folder passes the current folder, storageType and treeUri to the dialog. Its
     * result comes back through onFolderCreated.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> handleBackNavigation()
            R.id.btnSelectPath -> startTransfer()
            R.id.rlCreateNew -> DialogUtils.showCreateFolderDialog(
                this,
                getString(R.string.new_directory),
                getString(R.string.new_folder),
                destinationFile.absolutePath,
                storageType,
                treeUri, this, destinationFile)
            R.id.llStorageDropDownView -> showStorageDropDown()
        }
    }

    /**
     * Drive and auto modes only validate and save the shown path. Scheduled rules are reached only
     * with isAutoTransfer set, because this branch does not read isScheduleTransfer. Any other
     * mode starts a real move or copy of selectedFiles. Exceptions are only printed, so a failure
     * before showProgressDialog leaves the screen as it was.
     */
    private fun startTransfer() {
        try {
            if (isDriveTransfer) {
                confirmSelection()
            } else if (isAutoTransfer) {
                confirmSelection()
            } else {
                saveTransferType()
                // When the service is not running, or has no live instance, it is started with the
                // files directly; when it is running, the files go through
                // TransferState.selectedFiles and an intent to the live instance.
                if (!ServiceUtils.isServiceRunning(FileListenerService::class.java, this)
                    || FileListenerService.getInstance() == null) {
                    // The stored "treeUri" preference, or an empty string when it is unset, is
                    // passed as the storage location.
                    val storageLocation = AppPref.getInstance(this).getValue("treeUri", "")
                    ServiceUtils.startTransferService(
                        this,
                        storageLocation,
                        "notAutoTransfer",
                        selectedFiles,
                        storageType,
                        destinationFile.absolutePath,
                        isCopy)
                } else if (FileListenerService.getInstance() != null) {
                    // The intent carries the destination, storage type, copy flag and the stored
                    // "isTransfer", "scheduleTransfer" and "treeUri" preferences. The file list
                    // itself travels through TransferState instead.
                    val appPref = AppPref.getInstance(this)
                    val selectionIntent = Intent()
                    selectionIntent.putExtra("fromScreen", "notAutoTransfer")
                    // Clearing first keeps files from an earlier selection out of this transfer.
                    TransferState.selectedFiles.clear()
                    TransferState.selectedFiles.addAll(selectedFiles)
                    selectionIntent.putExtra("transferToType", storageType)
                    selectionIntent.putExtra("destination_file_path", destinationFile.absolutePath)
                    selectionIntent.putExtra("isTransfer", appPref.getValue("isTransfer", false))
                    selectionIntent.putExtra(
                        "scheduleTransfer", appPref.getValue("scheduleTransfer", false)
                    )
                    selectionIntent.putExtra("treeUri",
                        AppPref.getInstance(this).getValue("treeUri", ""))
                    selectionIntent.putExtra("isCopy", isCopy)
                    FileListenerService.getInstance()!!.startTransfer(selectionIntent)
                }
                // One of the branches above has started the transfer, whose broadcast closes the
                // dialog.
                showProgressDialog()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Stores 0 for copy and 1 for move.
     */
    private fun saveTransferType() {
        AppPref.getInstance(this)
            .setValue("copyOrMoveTransferType", if (isCopy) 0 else 1)
    }

    /**
     * The root is the internal storage directory when storageType is 0. For SD it is the
     * "sdcardPath" preference, falling back to internal storage when that is empty. At the root, a
     * case-insensitive match, the screen closes. Anywhere else it moves to the parent, so
     * "<sdcardPath>/DCIM" goes up to "<sdcardPath>".
     */
    private fun handleBackNavigation() {
        val rootPath: String = if (storageType == 0) {
            Environment.getExternalStorageDirectory().absolutePath
        } else if (!TextUtils.isEmpty(
                AppPref
                    .getInstance(this).getValue("sdcardPath", ""))) {
            AppPref
                .getInstance(this).getValue("sdcardPath", "")
        } else {
            Environment.getExternalStorageDirectory().absolutePath
        }
        if (destinationFile.absolutePath.equals(rootPath, ignoreCase = true)) {
            stopLoading()
            super.onBackPressed()
            // An interstitial is shown on exit unless the screen was opened with "fromScreen"
            // equal to "LargeFileScreen".
            if (!intent.hasExtra("fromScreen")
                || !intent.getStringExtra("fromScreen").equals("LargeFileScreen", ignoreCase = true)
            ) {
                AdHelper.showInterstitialAd(this)
            }
        } else {
            stopLoading()
            val file = File(destinationFile.absolutePath)
            // If the folder no longer exists or has no parent, the back press does nothing.
            if (file.exists() && file.parentFile != null) {
                val parentFile = file.parentFile
                destinationFile = parentFile
                loadFiles(destinationFile)
            }
        }
    }

    /**
     * The selected path is the text of tvSubTitle, not destinationFile, and choosing the storage
     * root is refused with an alert. Otherwise the first conflict found blocks the choice. With
     * none, drive mode returns the path and the rule modes save it.
     */
    private fun confirmSelection() {
        val selectedPath = findViewById<AppCompatTextView>(R.id.tvSubTitle).text.toString()
        if (!rootPath.equals(selectedPath, ignoreCase = true)) {
            val conflictMessage = findPathConflict(selectedPath, AutoTransferDatabase.getAppDatabase(this))
            if (conflictMessage == null) {
                if (isDriveTransfer) {
                    returnSelectedPath(selectedPath)
                } else {
                    savePathForSelection(selectedPath)
                }
            } else {
                showAlert(getString(R.string.path_already_exists), conflictMessage)
            }
        } else {
            val title = getString(R.string.rootdir_selection)
            val message = getString(R.string.root)
            showAlert(title, message)
        }
    }

    /**
     * selectionPathType (compared case-insensitively with "typeFrom") and isScheduleTransfer
     * together choose which of the four save methods runs.
     */
    private fun savePathForSelection(selectedPath: String) {
        if (selectionPathType.equals("typeFrom", ignoreCase = true)) {
            if (isScheduleTransfer) {
                saveNewScheduleSource(selectedPath)
            } else {
                saveNewAutoSource(selectedPath)
            }
        } else if (isScheduleTransfer) {
            saveNewScheduleDestination(selectedPath)
        } else {
            saveNewAutoDestination(selectedPath)
        }
    }

    // Returns a message when the path overlaps a path already used by an auto, scheduled or drive transfer
    private fun findPathConflict(selectedPath: String, database: AutoTransferDatabase): String? {
        // Checks run in order and the first match returns. Each DAO lookup gets the path with a
        // trailing "%" and counts as a conflict only when the value it returns equals selectedPath
        // exactly.
        val autoTransferDao = database.daoAutoTransfer()
        if (selectedPath == autoTransferDao.isSourcePathExistInAuto("$selectedPath%")) {
            return getString(R.string.path_exists_for_auto_move_options_source_for_child)
        }

        if (selectedPath == autoTransferDao.isSourcePathExistInSchedule("$selectedPath%")) {
            return getString(R.string.path_exists_for_scheduled_source_for_child)
        }

        // Destination clashes are checked only while choosing a source, so one folder can still be
        // the destination of several rules.
        if (selectionPathType.equals("typeFrom", ignoreCase = true) && selectedPath == autoTransferDao.isDestinationPathExistAuto("$selectedPath%")) {
            return getString(R.string.path_exists_for_auto_move_options_destination_for_child)
        }

        if (selectionPathType.equals("typeFrom", ignoreCase = true) && selectedPath == autoTransferDao.isDestinationPathExistSchedule("$selectedPath%")) {
            return getString(R.string.path_exists_for_scheduled_destination_for_child)
        }

        // Paths are compared with a trailing "/" in both directions, so a parent or child of a
        // stored path clashes while a sibling with a shared prefix does not. "/a/b/c/" starts with
        // "/a/b/" and conflicts, but "/a/bc/" and "/a/b/" do not. The list must not be null
        // because of !!.
        val scheduledList = autoTransferDao.getScheduleTransferData()!!
        for (scheduledTransfer in scheduledList) {
            if (!TextUtils.isEmpty(scheduledTransfer.sourcePath)) {
                // One rule's sourcePath holds several folders joined by the separator string;
                // empty pieces are skipped.
                val sourcePathList = scheduledTransfer.sourcePath!!.split("___sep___auto___transfer___".toRegex()).toTypedArray()
                for (sourcePath in sourcePathList) {
                    if (!TextUtils.isEmpty(sourcePath) && ("$selectedPath/".startsWith("$sourcePath/") || "$sourcePath/".startsWith(
                            "$selectedPath/"))) {
                        return getString(R.string.path_exists_for_scheduled_source_for_parent)
                    }
                }
            }

            val destinationPath = scheduledTransfer.destinationPath
            // Here "typeFrom" is matched as a substring, unlike the case-insensitive equality used
            // in the checks above.
            if (selectionPathType!!.contains("typeFrom")
                && !TextUtils.isEmpty(destinationPath) && ("$selectedPath/".startsWith("$destinationPath/")
                        || "$destinationPath/".startsWith("$selectedPath/"))) {
                return getString(R.string.path_exists_for_scheduled_destination_for_parent)
            }
        }

        val autoTransferList = autoTransferDao.getAutoTransferData()!!
        for (autoTransferModel in autoTransferList) {
            if (!TextUtils.isEmpty(autoTransferModel.sourcePath)) {
                val sourcePathList = autoTransferModel.sourcePath!!
                    .split("___sep___auto___transfer___".toRegex()).toTypedArray()
                for (sourcePath in sourcePathList) {
                    if (!TextUtils.isEmpty(sourcePath) && ("$selectedPath/".startsWith("$sourcePath/") || "$sourcePath/".startsWith(
                            "$selectedPath/"))) {
                        return getString(R.string.path_exists_for_auto_move_options_source_for_parent)
                    }
                }
            }

            val destinationPath = autoTransferModel.destinationPath
            if (selectionPathType!!.contains("typeFrom")
                && !TextUtils.isEmpty(destinationPath) && ("$selectedPath/".startsWith("$destinationPath/")
                        || "$destinationPath/".startsWith("$selectedPath/"))) {
                return getString(R.string.path_exists_for_auto_move_options_destination_for_parent)
            }
        }

        // Drive pairs may be null. Their local folder clashes in both directions, whether a source
        // or a destination is being chosen.
        val drivePairList = autoTransferDao.getDriveTransferPairs()
        if (drivePairList != null) {
            for (drivePair in drivePairList) {
                val sourcePath = drivePair.localFolder
                if (("$sourcePath/".startsWith("$selectedPath/")) || "$selectedPath/".startsWith("$sourcePath/")) {
                    return getString(R.string.folder_validation_msg_for_drive_pair)
                }
            }
        }

        return null
    }

    /**
     * With no row yet, this inserts a rule holding only the destination and returns false.
     * Otherwise it sets the destination on row autoRowId and returns true. Either way the screen
     * closes.
     */
    private fun saveNewAutoDestination(selectedPath: String) {
        val database = AutoTransferDatabase.getAppDatabase(this)
        val autoTransferModel = AutoTransferModel()
        if (autoRowId == 0) {
            autoTransferModel.destinationPath = selectedPath
            database.daoAutoTransfer().insertAutoTransfer(autoTransferModel)
            finishWithResult(false)
        } else {
            database.daoAutoTransfer().addDestinationPathAuto(autoRowId, selectedPath)
            finishWithResult(true)
        }
    }

    /**
     * The first source of a new rule inserts the row, keeps the new id, and switches this same
     * screen to the destination step, which shows the storage dialog again and resets to the root.
     * For an existing row the path is merged into its source list. If that row is not found,
     * nothing is saved and the screen stays open.
     */
    private fun saveNewAutoSource(selectedPath: String) {
        val database = AutoTransferDatabase.getAppDatabase(this)
        val autoTransferModel = AutoTransferModel()
        autoTransferModel.sourcePath = selectedPath
        if (autoRowId == 0) {
            autoRowId = database.daoAutoTransfer()
                .insertAutoTransfer(autoTransferModel).toInt()
            selectionPathType = "typeTo"
            findViewById<AppCompatTextView>(R.id.tvSelectSource).setText(R.string.select_destination_folder)
            setupStorageOptions()
        } else {
            val autoTransferData = database.daoAutoTransfer().getAutoTransferData(autoRowId)
            if (autoTransferData != null) {
                val mergedSourcePath =
                    mergeSourcePaths(autoTransferData.sourcePath, selectedPath)
                database.daoAutoTransfer()
                    .addSourcePathInAuto(autoRowId, mergedSourcePath)
                finishWithResult(true)
            }
        }
    }

    /**
     * Same as the auto destination save, but for the scheduled transfer table.
     */
    private fun saveNewScheduleDestination(selectedPath: String) {
        val database = AutoTransferDatabase.getAppDatabase(this)
        val scheduleTransferModel = ScheduleTransferModel()
        if (autoRowId == 0) {
            scheduleTransferModel.destinationPath = selectedPath
            database.daoAutoTransfer().insertScheduleTransfer(scheduleTransferModel)
            finishWithResult(false)
        } else {
            database.daoAutoTransfer()
                .addDestinationPathSchedule(autoRowId, selectedPath)
            finishWithResult(true)
        }
    }

    /**
     * Same as the auto source save, except that an existing row is read with !!. A missing row
     * throws, and startTransfer's catch only prints it.
     */
    private fun saveNewScheduleSource(selectedPath: String) {
        val database = AutoTransferDatabase.getAppDatabase(this)
        val scheduleTransferModel = ScheduleTransferModel()
        scheduleTransferModel.sourcePath = selectedPath
        if (autoRowId == 0) {
            autoRowId = database.daoAutoTransfer()
                .insertScheduleTransfer(scheduleTransferModel).toInt()
            selectionPathType = "typeTo"
            findViewById<AppCompatTextView>(R.id.tvSelectSource).setText(R.string.select_destination_folder)
            setupStorageOptions()
        } else {
            val scheduledTransferData =
                database.daoAutoTransfer().getScheduleTransferData(autoRowId)!!
            val mergedSourcePath =
                mergeSourcePaths(scheduledTransferData.sourcePath, selectedPath)
            database.daoAutoTransfer().addSourcePathInSchedule(autoRowId, mergedSourcePath)
            finishWithResult(true)
        }
    }

    // Replaces the path at sourceIndex, or appends the new path when the index is past the end
    private fun mergeSourcePaths(existingSourcePath: String?, newSourcePath: String): String {
        // With no existing sources, the new path is returned alone and sourceIndex is ignored.
        if (TextUtils.isEmpty(existingSourcePath)) {
            return newSourcePath
        }

        var mergedSourcePath = ""
        val sourcePathList = existingSourcePath!!
            .split("___sep___auto___transfer___".toRegex()).toTypedArray()
        // Worked example, with S as the separator: for existing "A S B" and new path C,
        // sourceIndex 1 gives "A S C", sourceIndex 2 gives "A S B S C", and sourceIndex -1 returns
        // "A S B" unchanged, so C is dropped.
        if (sourceIndex != -1 && sourceIndex < sourcePathList.size) {
            sourcePathList[sourceIndex] = newSourcePath
        }

        for (index in sourcePathList.indices) {
            mergedSourcePath = if (index > 0) {
                (mergedSourcePath + "___sep___auto___transfer___"
                        + sourcePathList[index])
            } else {
                sourcePathList[index]
            }
        }

        if (sourceIndex >= sourcePathList.size) {
            mergedSourcePath +=
                "___sep___auto___transfer___" + newSourcePath
        }

        return mergedSourcePath
    }

    /**
     * TransferState.isUpdatedKey tells the caller false after a new row is inserted and true after
     * an existing row is changed.
     */
    private fun finishWithResult(isSuccess: Boolean) {
        val intent = Intent()
        intent.putExtra(TransferState.isUpdatedKey, isSuccess)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Returns the path under "filePath", the same key onActivityResult reads for request 800.
     */
    private fun returnSelectedPath(selectedPath: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("filePath", selectedPath)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * The alert's button listener does nothing beyond the dialog's own handling.
     */
    private fun showAlert(title: String, message: String) {
        DialogUtils.showAlertDialog(this, this, message, title, View.OnClickListener { })
    }

    /**
     * The dialog cannot be cancelled, so it stays until a success, error or storage broadcast
     * dismisses it. Its title follows isCopy until a progress broadcast replaces it.
     */
    private fun showProgressDialog() {
        progressDialog = Dialog(this)
        progressDialog!!.setContentView(R.layout.dialog_progress_bar)
        progressDialog!!.setCancelable(false)
        tvDialogTitle = progressDialog!!.findViewById(R.id.tvDialogTitle)
        pbRestoreProgress = progressDialog!!.findViewById(R.id.pbRestoreImage)
        tvProgressCount = progressDialog!!.findViewById(R.id.tvProgressCount)
        tvFolderFileName = progressDialog!!.findViewById(R.id.tvFolderFileName)
        if (isCopy) {
            tvDialogTitle?.setText(R.string.copying_data)
        } else {
            tvDialogTitle?.setText(R.string.moving_data)
        }
        progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog!!.show()
    }

    /**
     * Ignored once the screen is finishing. The bar is scaled 0 to 100 from
     * "current_file_progress". The counter shows the zero-based "extra_files_text" plus one over
     * the total, so index 2 of 5 reads "3/5". Each extra is applied only when present.
     */
    private fun updateProgressUi(intent: Intent, message: Int) {
        if (isFinishing) {
            return
        }

        runOnUiThread {
            try {
                tvDialogTitle?.setText(message)
                if (intent.hasExtra("current_file_progress")) {
                    pbRestoreProgress?.let {
                        it.max = 100
                        it.progress = intent.getIntExtra("current_file_progress", 0)
                    }
                }

                // Stays 1 when the broadcast carries no total.
                var totalFiles = 1
                if (intent.hasExtra("extra_files_total")) {
                    totalFiles = intent.getIntExtra("extra_files_total", 1)
                }
                if (intent.hasExtra("fileName")) {
                    val fileName = intent.getStringExtra("fileName")
                    try {
                        if (fileName != null && !TextUtils.isEmpty(fileName) && tvFolderFileName != null) {
                            tvFolderFileName!!.text = fileName
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
                if (intent.hasExtra("extra_files_text") && tvProgressCount != null) {
                    val fileIndex = intent.getIntExtra("extra_files_text", 0)
                    tvProgressCount!!.text = "${fileIndex + 1}/$totalFiles"
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Ignored once finishing. The dialog is dismissed and a copy, move or error message is shown.
     * The screen always closes 1500 ms later with RESULT_OK, even after a failure.
     */
    private fun onTransferFinished(success: Boolean) {
        if (isFinishing) {
            return
        }

        if (progressDialog != null) {
            try {
                progressDialog!!.dismiss()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        if (success) {
            if (isCopy) {
                showMessage(getString(R.string.copy_success), true)
            } else {
                showMessage(getString(R.string.moved_success), true)
            }
        } else {
            showMessage(getString(R.string.transfer_error), true)
        }

        // The shown folder is reloaded unless it is the root, so moved or copied files appear
        // before the screen closes.
        val currentPath = rootPath
        val selectedPath = findViewById<AppCompatTextView>(R.id.tvSubTitle).getText().toString()
        if (!currentPath.equals(selectedPath, ignoreCase = true)) {
            destinationFile = File(findViewById<AppCompatTextView>(R.id.tvSubTitle).getText().toString())
            loadFiles(destinationFile)
        }
        try {
            Handler().postDelayed({
                val resultIntent = Intent()
                setResult(RESULT_OK, resultIntent)
                finish()
            }, 1500)
        } catch (exception: Exception) {
        }

    }

    /**
     * For a backup transfer, an OK dialog explains the lack of space, and the screen closes only
     * when the user taps it. Otherwise a short message is shown.
     */
    private fun onStorageError(intent: Intent) {
        progressDialog?.dismiss()
        if (intent.hasExtra("forBackupTransfer")
            && intent.getBooleanExtra("forBackupTransfer", false)
        ) {
            DialogUtils.showOkDialog(
                this, View.OnClickListener {
                    setResult(RESULT_OK, Intent())
                    finish()
                }, getString(R.string.not_enough_storage),
                getString(R.string.storage_error_when_backup_on)
            )
        } else {
            showMessage(resources.getString(R.string.storage_error), true)
            // The screen closes one second later, letting the message appear first without
            // blocking the main thread.
            Handler().postDelayed({
                setResult(RESULT_OK, Intent())
                finish()
            }, 1000)
        }
    }

    /**
     * Maps each broadcast action to a handler: the three working actions update the dialog with
     * their own title, and the error and success actions end the transfer. As an inner class, it
     * reaches the activity's dialog and state directly.
     */
    private inner class TransferReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without an action are ignored.
            val action = intent.action ?: return

            when (action) {
                "com.lorsaria.automovetosdcard_storage_not_available" -> onStorageError(intent)
                "com.lorsaria.automovetosdcard_backing_up_files" -> updateProgressUi(intent, R.string.backing_up_files)
                "com.lorsaria.automovetosdcard_error_while_moving" -> onTransferFinished(false)
                "com.lorsaria.automovetosdcard_copying_files" -> updateProgressUi(intent, R.string.copying_data)
                "com.lorsaria.automovetosdcard_transferred_success" -> onTransferFinished(true)
                "com.lorsaria.automovetosdcard_moving_files" -> updateProgressUi(intent, R.string.move_text)
            }
        }
    }

    /**
     * Only directories can be entered; tapping a file shows an error and keeps the current folder.
     * A null path does nothing.
     */
    override fun onPathClicked(selectedPath: String?) {
        if (selectedPath != null) {
            val file = File(selectedPath)
            if (file.isDirectory) {
                destinationFile = file
                loadFiles(destinationFile)
            } else {
                showMessage(getString(R.string.destination_slection_error), true)
            }
        }
    }

    /**
     * A null path falls back to the folder shown in tvSubTitle. If the result is not a directory,
     * an error is shown and the list is not reloaded.
     */
    override fun onFolderCreated(selectedPath: String?) {
        if (selectedPath != null) {
            destinationFile = File(selectedPath)
        } else {
            destinationFile = File(findViewById<AppCompatTextView>(R.id.tvSubTitle).text.toString())
        }
        if (destinationFile.isDirectory) {
            loadFiles(destinationFile)
        } else {
            showMessage(getString(R.string.destination_slection_error), true)
        }
    }

    /**
     * All screen setup happens in init, after the base onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onComplete() {
        loadAds()
    }

    /**
     * The dialog is dismissed and the receiver unregistered before the base cleanup runs. Any
     * exception in these steps is swallowed so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            if (progressDialog != null) progressDialog!!.dismiss()
            if (transferReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver!!)
            }
        } catch (exception: Exception) {
        }
        super.onDestroy()
    }

    /**
     * The dialog title depends on auto mode and source or destination, and otherwise on copy or
     * move; drive mode gets the copy or move title. The screen first resets to internal storage.
     * The storage row is shown only when an SD path is stored. The choice dialog appears in auto
     * mode even without an SD card, and otherwise only when one is attached.
     */
    private fun setupStorageOptions() {
        var title: String? = ""
        if (isAutoTransfer) {
            if (selectionPathType!!.contains("typeFrom")) {
                title = getString(R.string.select_source_storage)
            } else {
                title = getString(R.string.select_destination_storage)
            }
        } else {
            if (isCopy) {
                title = getString(R.string.copy_files_to)
            } else {
                title = getString(R.string.move_files_to)
            }
        }

        applyStorageSelection(0)
        val isSdCardAttached = !TextUtils.isEmpty(AppPref.getInstance(this).getValue("sdcardPath", ""))
        findViewById<LinearLayout>(R.id.llStorage).visibility = if (isSdCardAttached) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (isAutoTransfer || isSdCardAttached) {
            DialogUtils.showStorageSelectionDialog(this, this,
                isSdCardAttached, title, View.OnClickListener {
                    applyStorageSelection(0)
                }, View.OnClickListener {
                    applyStorageSelection(1)
                })
        }
    }

    /**
     * If the base onResume throws, the screen closes instead of crashing.
     */
    override fun onResume() {
        try {
            super.onResume()
        } catch (exception: Exception) {
            finish()
        }
    }

    /**
     * Without an "isCopy" extra, the current mode (move) is kept. "selectionId" defaults to 0 for
     * a new rule, and "sourceIndex" keeps -1 unless the intent sets it.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            if (intent.hasExtra("isCopy")) {
                isCopy = intent.getBooleanExtra("isCopy", false)
            }
            isAutoTransfer = intent.getBooleanExtra("autoTransfer", false)
            isScheduleTransfer = intent.getBooleanExtra("transferType", false)

            // The storage tabs hand over the files to transfer in the "selectedItem" extra.
            @Suppress("UNCHECKED_CAST")
            val copiedFiles = intent.getSerializableExtra("selectedItem") as ArrayList<File>?
            if (copiedFiles != null && !copiedFiles.isEmpty()) {
                selectedFiles.addAll(copiedFiles)
            }

            autoRowId = intent.getIntExtra("selectionId", 0)
            selectionPathType = intent.getStringExtra("selectionPathType")
            if (intent.hasExtra("sourceIndex")) {
                sourceIndex = intent.getIntExtra("sourceIndex", -1)
            }

            if (intent.hasExtra("isDriveTransfer")) {
                isDriveTransfer = intent.getBooleanExtra("isDriveTransfer", false)
            }
        }
    }
}
