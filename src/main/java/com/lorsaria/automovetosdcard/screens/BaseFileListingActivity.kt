/*
 * init reads the stored SD card tree grant and sets up the list, and resetToStorageRoot points
 * rootPath and destinationFile at the chosen storage. loadFiles lists a folder on a single
 * background thread, then fills fileList on the main thread before calling onFilesLoaded. Each
 * load takes a generation number, and stopLoading or a newer load raises it, so a stale listing
 * that finishes late is dropped. updateListState hides the spinner and shows the empty view when
 * fileList is empty.
 */
package com.lorsaria.automovetosdcard.screens

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.datawraper.model.FileManagerModel
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import java.io.File
import java.util.concurrent.Executors

/**
 * A folder browser over the phone storage (storageType 0) or the SD card (1): lists the folder
 * in destinationFile in the background and shows its path in the header.
 */
abstract class BaseFileListingActivity : BaseScreen() {

    /**
     * Changed only on the main thread after a listing finishes, so code on that thread can read
     * it.
     */
    val fileList: ArrayList<FileManagerModel> = ArrayList()
    var selectionPathType: String? = null
    var storageType: Int = 0
    var destinationFile: File = Environment.getExternalStorageDirectory()
    var treeUri: String = ""
    var rootPath: String = Environment.getExternalStorageDirectory().absolutePath
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts loads so that only the latest one's results reach fileList.
     */
    private var loadGeneration = 0

    override fun getLayoutResId(): Int? = R.layout.activity_move_selection

    open fun init() {
        treeUri = AppPref.getInstance(this).getValue("treeUri", "")
        findViewById<RecyclerView>(R.id.rvPathSelection).layoutManager = LinearLayoutManager(this)
        findViewById<LinearLayout>(R.id.llStorageDropDownView).isEnabled = shouldShowSystemStorage()
    }

    /**
     * Whether the user may switch between the phone storage and the SD card.
     */
    open fun shouldShowSystemStorage(): Boolean = false

    abstract fun notifyItemUpdated(selectedPosition: Int)

    /**
     * Called on the main thread once fileList holds the folder's entries.
     */
    abstract fun onFilesLoaded()

    fun resetToStorageRoot() {
        val sdcardPath = AppPref.getInstance(this).getValue("sdcardPath", "")
        // Falls back to the phone storage when the SD card is chosen but SplashActivity stored no
        // card path.
        rootPath = if (storageType == 1 && !TextUtils.isEmpty(sdcardPath)) sdcardPath
        else Environment.getExternalStorageDirectory().absolutePath
        destinationFile = File(rootPath)
    }

    fun loadFiles(directory: File) {
        val generation = ++loadGeneration
        findViewById<ProgressBar>(R.id.pbProgress).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvSubTitle).text = directory.absolutePath
        executor.execute {
            // An unreadable folder gives an empty list. Hidden entries are dropped, and folders
            // come first, then names without regard to case, e.g. "b/" before "A.txt" before
            // "c.txt". The count is a folder's child count, and 0 for a file because list()
            // returns null on a file.
            val entries = (directory.listFiles() ?: emptyArray())
                .filter { !it.isHidden }
                .sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() }))
                .map { FileManagerModel(it, if (it.isDirectory) "folder" else "file", it.list()?.size ?: 0) }
            mainHandler.post {
                // Drops a result overtaken by a newer load or by stopLoading, or one that arrives
                // while the screen is closing.
                if (generation == loadGeneration && !isFinishing) {
                    fileList.clear()
                    fileList.addAll(entries)
                    onFilesLoaded()
                }
            }
        }
    }

    fun stopLoading() {
        loadGeneration++
        findViewById<ProgressBar>(R.id.pbProgress).visibility = View.GONE
    }

    fun updateListState() {
        findViewById<ProgressBar>(R.id.pbProgress).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llEmptyViewMain).visibility =
            if (fileList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Interrupts a listing still running; a result that was already posted is still dropped by
        // the isFinishing check.
        executor.shutdownNow()
        super.onDestroy()
    }
}
