/*
 * Runs a foreground service that copies or moves user-selected files between device storage and an
 * SD card, and uploads local folders to Google Drive. handleIntent turns each start intent into
 * fields. onStartCommand then either calls startDriveTransfer or queues a ManualTransferTask on
 * the AsyncTask pool. A drive run flows from startDriveTransfer through startDriveUpload to
 * uploadFiles on worker threads. Every end path of a drive run resets the TransferState flags,
 * clears drivePair, reschedules the drive transfer and broadcasts the finish. Manual results go
 * out as local broadcasts, and restoreTransfers re-enables the modes saved in preferences.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorsaria.automovetosdcard.application.BaseApplication
import com.lorsaria.automovetosdcard.datawraper.model.DriveAccountTable
import com.lorsaria.automovetosdcard.datawraper.model.DriveHistoryTable
import com.lorsaria.automovetosdcard.datawraper.model.DrivePairsTable
import com.lorsaria.automovetosdcard.datawraper.model.DriveUploadTrackTable
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase
import com.lorsaria.automovetosdcard.datawraper.storage.database.DaoAutoTransfer
import com.lorsaria.automovetosdcard.gdrive.DriveHelper
import com.lorsaria.automovetosdcard.gdrive.ResumableUpload
import com.lorsaria.automovetosdcard.screens.SplashActivity
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.lorsaria.automovetosdcard.utils.AppUtils
import com.lorsaria.automovetosdcard.utils.ConnectionUtils
import com.lorsaria.automovetosdcard.utils.DriveNotifier
import com.lorsaria.automovetosdcard.utils.FileUtils
import com.lorsaria.automovetosdcard.utils.LocaleUtils
import com.lorsaria.automovetosdcard.utils.TransferState
import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.transfer.FileTransferer
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList

class FileListenerService : Service() {
    /**
     * Holds the running service so other code can reach it without binding. onCreate sets it and
     * onDestroy clears it, so getInstance returns null whenever the service is not alive.
     */
    companion object {
        private var instance: FileListenerService? = null
        fun getInstance(): FileListenerService? {
            return instance
        }
    }

    /**
     * Assigned at the top of onStartCommand. While it is still null, handleIntent's appPref?. call
     * skips storing the tree URI. manualTransfer reads it with !! when a tree URI is needed, so it
     * must be set before a manual task runs.
     */
    private var appPref: AppPref? = null
    /**
     * Set only by non-drive intents. "notAutoTransfer" in any case lets a manual task start, and
     * "AutoFileTransferScreen", compared with exact case, makes onStartCommand call
     * stopDriveForeground.
     */
    private var fromScreen: String? = null
    /**
     * Target folder of a manual transfer, taken from the destination_file_path extra. When it is
     * null, transferFiles and transferFilesForBackup return (false, false) without touching any
     * file.
     */
    private var destinationPath: String? = null
    /**
     * Filled by createForegroundNotification. manualTransfer dereferences it with !! to cancel the
     * foreground notification before posting a storage warning, so that method must have run
     * first.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Holds the task most recently queued by startTransfer or onStartCommand. ManualTransferTask
     * passes this field on to manualTransfer and from there to FileTransferer.
     */
    private var asyncTask: AsyncTask<*, *, *>? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Chooses the drive branch in onStartCommand. handleIntent sets it from the isDriveTransfer
     * extra and resets it to false for any intent that lacks that extra.
     */
    private var isDriveTransfer: Boolean = false
    /**
     * Pair for a single-pair drive run. Null means uploadFiles walks every enabled pair from the
     * database. Each ending path of a drive run sets it back to null, and getCurrentDrivePair
     * exposes it.
     */
    private var drivePair: DrivePairsTable? = null
    /**
     * Id of the drive progress notification. sendDriveTransferFinished removes this id through
     * cancelNotification.
     */
    private val notificationId = 1824
    /**
     * Drive run type, 3 until an intent or startDriveTransfer sets it. A value of 3 picks the
     * drive_transfer_* texts over the auto-transfer ones, skips the low free storage check and
     * accepts any connection instead of following internetForUpload. Most history rows store 5
     * when it is 3 and 6 otherwise.
     */
    private var driveTransferType: Int = 3

    /**
     * Replaced rather than mutated by updateFileList, so a ManualTransferTask that captured the
     * previous list keeps it intact.
     */
    private var selectedFiles: MutableList<File> = mutableListOf()
    /**
     * Staging list that handleIntent refills from TransferState.selectedFiles before
     * updateFileList copies it into a fresh selectedFiles.
     */
    private var pendingFiles: MutableList<File> = mutableListOf()
    /**
     * Destination kind for manual transfers, from the transferToType extra with default 1. In
     * manualTransfer, 1 measures free space at the sdcardPath preference and any other value
     * measures it at external storage. 0 combined with a backup requires twice the file size to be
     * free.
     */
    private var transferToType: Int = 1

    /**
     * Listens for the restart action registered in onCreate. Five seconds (5000 ms) after a
     * broadcast arrives, it calls AppUtils.restartService with the application context.
     */
    private val restartReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Handler().postDelayed({
                AppUtils.restartService(applicationContext)
            }, 5000)
        }
    }

    /**
     * Registered by uploadFiles. On a connectivity or Wi-Fi change it starts a new drive run only
     * when the device is connected, a resumable session URL is stored and no drive run is active.
     * The scheduled run is cancelled first, and the new run covers all pairs (null) with type 4,
     * so it uses the auto-transfer texts.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectionUtils.isConnected(this@FileListenerService)) {
                if (ResumableUpload.getSessionUrl().isNullOrEmpty()) return
                if (TransferState.isDriveTransferRunning) return
                AppUtils.cancelScheduledDriveTransfer(context)
                startDriveTransfer(null, 4)
            }
        }
    }

    /**
     * Tells in-app listeners that a drive run began. The manager is created on demand because this
     * can run from the connectivity receiver as well as from a start command.
     */
    private fun sendDriveTransferStarted() {
        val intent = Intent()
        intent.action = "com.lorsaria.automovetosdcard.drive_transfer_started"
        intent.setPackage(packageName)
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this)
        }
        localBroadcastManager?.sendBroadcast(intent)
    }

    /**
     * This copies pendingFiles into a new selectedFiles list, so the transfer loop reads its own
     * list, apart from the incoming selection, and a transfer already running keeps the list it
     * was started with.
     */
    private fun updateFileList() {
        selectedFiles = mutableListOf()
        for (file in pendingFiles) {
            selectedFiles.add(file)
        }
    }

    /**
     * Shows the drive progress notification under the fixed notificationId, which
     * sendDriveTransferFinished later cancels. Tapping it opens SplashActivity in a new, cleared
     * task. The title comes from the application context and the description from the given
     * context.
     */
    private fun showDriveTransferNotification(context: Context) {
        val channelId = applicationContext.packageName + "DRIVE_TRANSFER"
        val channelName = "DRIVE_TRANSFER"

        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val notificationTitle = applicationContext.getString(R.string.drive_transfer_title)
        val notificationDesc =
            context.getString(R.string.drive_transfer_in_progress)

        AppUtils.showNotification(
            applicationContext,
            channelId,
            channelName,
            notificationId,
            notificationTitle,
            notificationDesc,
            intent,
            true,
            false
        )
    }

    /**
     * Warns that Drive space is low, with the remaining quota formatted by AppUtils. It takes its
     * id from BaseApplication rather than notificationId, and it does not stop the run.
     */
    private fun showDriveLowSpaceNotification(remainingQuota: Long) {
        val channelId = applicationContext.packageName + "DRIVE_TRANSFER"
        val channelName = "DRIVE_TRANSFER"

        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val notificationTitle = applicationContext.getString(R.string.drive_transfer_title)
        val notificationDesc =
            applicationContext.getString(R.string.drive_low_space, AppUtils.formatFileSize(remainingQuota))

        AppUtils.showNotification(
            applicationContext,
            channelId,
            channelName,
            BaseApplication.getInstance()!!.getNotificationId(),
            notificationTitle,
            notificationDesc,
            intent,
            false,
            true
        )
    }

    /**
     * Builds the out-of-space warning in the user's saved language. LocaleUtils returns a context
     * localized to that language, all texts are read from it, and the language is written back to
     * preferences.
     */
    private fun showStorageNotAvailableNotification(isBackup: Boolean, sourcePath: String, destination: String) {
        val currentLanguage = LocaleUtils.getLanguage(applicationContext)
        val context = LocaleUtils.setLocale(applicationContext, currentLanguage)
        AppPref.getInstance(applicationContext).setValue("currentLanguage", currentLanguage)
        val channelId = packageName + "ANDROID"
        val channelName = "Storage Not Available Notification"

        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The intent carries TransferState.storageNotAvailableKey set to true, so the activity
        // opened from this notification receives a flag for this case.
        intent.putExtra(TransferState.storageNotAvailableKey, true)

        val notificationTitle = context.getString(R.string.storage_not_available)
        // Each path is wrapped in double quotes. For example, a source of /storage/DCIM/a.jpg
        // appears in the text as "/storage/DCIM/a.jpg".
        val notificationDesc = context.getString(
            R.string.not_enough_space_to_transfer,
            "\"" + sourcePath + "\"",
            "\"" + destination + "\""
        )
        val notificationDesc2 = if (isBackup) {
            context.getString(R.string.not_enough_space_for_backup)
        } else {
            notificationDesc
        }

        AppUtils.showNotification(
            applicationContext,
            channelId,
            channelName,
            BaseApplication.getInstance()!!.getNotificationId(),
            notificationTitle,
            notificationDesc2,
            intent,
            false,
            true
        )
    }

    /**
     * Puts the service in the foreground under id 1, using a low-importance channel with vibration
     * and badges off and a big-text body saying a transfer is in progress. onCreate and every
     * onStartCommand call it again. Repeating createNotificationChannel with the same id only
     * updates that channel.
     */
    private fun createForegroundNotification(context: Context) {
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            val channel =
                NotificationChannel(
                    context.packageName + "ANDROID",
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW
                )
            channel.enableVibration(false)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager!!.createNotificationChannel(channel)
        }
        val builder =
            NotificationCompat.Builder(this@FileListenerService, context.packageName + "ANDROID")
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setVibrate(longArrayOf(0L))
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setOngoing(true)
        // The builder marks the notification secret, so it is not shown on a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        val intent = Intent(this@FileListenerService, SplashActivity::class.java)
        builder.setShowWhen(false)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.transfer_in_progress)))
        // FLAG_IMMUTABLE meets the Android 12 rule that every PendingIntent declares its
        // mutability. FLAG_ONE_SHOT lets the intent fire only once.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        builder.setContentIntent(pendingIntent)

        try {
            // From Android 14 a foreground service type must be passed when entering the
            // foreground, and this service declares special use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    1,
                    builder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                )
            } else {
                startForeground(1, builder.build())
            }
        } catch (e: Exception) {
            // Entering the foreground can be refused, for example while the app is in the
            // background on Android 12 or later. The failure is reported to AppUtils and the
            // service stops itself.
            AppUtils.onForegroundStartFailed(context)
            stopSelf()
        }
    }

    /**
     * Ends a drive run whose authorization failed. It writes a history row whose text names the
     * account email with code 11. It then clears the running and stopped flags and drivePair,
     * reschedules the drive transfer and broadcasts the finish. The drive notifier is cancelled
     * both before and after these steps.
     */
    private fun handleDriveFailure(accountTable: DriveAccountTable, daoAutoTransfer: DaoAutoTransfer) {
        DriveNotifier.cancel(this@FileListenerService)
        daoAutoTransfer.insertDriveHistoryLog(
            DriveHistoryTable(
                accountTable.accountId,
                accountTable.accountDisplayName,
                accountTable.emailAddress,
                if (driveTransferType == 3) 5 else 6,
                getString(R.string.drive_authorization_failed, accountTable.emailAddress),
                6,
                11,
                "",
                0L,
                System.currentTimeMillis()
            )
        )
        TransferState.isDriveTransferRunning = false
        TransferState.isDriveTransferStopped = false
        drivePair = null
        AppUtils.scheduleDriveTransfer(this@FileListenerService)
        sendDriveTransferFinished()
        DriveNotifier.cancel(this@FileListenerService)
    }

    /**
     * Checks the stored token first by listing files on a new thread; success goes straight to
     * uploadFiles. GoogleJsonResponseException is an IOException, so an HTTP error from that check
     * lands in the catch as well. There, no network is logged and ends the run. With network,
     * Google Identity is asked for the full Drive scope; if granted, the new token is saved and
     * checked again before uploading. Every authorization failure ends in handleDriveFailure.
     */
    private fun startDriveUpload(
        accountTable: DriveAccountTable,
        daoAutoTransfer: DaoAutoTransfer,
        drivePair: DrivePairsTable?
    ) {
        Log.e("TAG", "service 1>>>>>>>>")
        val driveHelper = DriveHelper.getDriveService(accountTable.authToken)
        Thread {
            try {
                Log.e("TAG", "service 2>>>>>>>>")
                driveHelper.files().list().execute()
                uploadFiles(DriveHelper(driveHelper), daoAutoTransfer, drivePair, accountTable)
            } catch (e: IOException) {
                Log.e("TAG", "service 3>>>>>>>>")
                if (AppUtils.isNetworkAvailable(this@FileListenerService)) {
                    Log.e("TAG", "service 4>>>>>>>>")
                    val requestedScopes: MutableList<Scope> = ArrayList()
                    requestedScopes.add(Scope("https://www.googleapis.com/auth/drive"))

                    val authorizationRequest = AuthorizationRequest.builder()
                        .setRequestedScopes(requestedScopes)
                        .build()

                    // The parameter is copied into a local for the listener lambda. The field of
                    // the same name is the one every end path clears.
                    val finalDrivePair = drivePair
                    Identity.getAuthorizationClient(this@FileListenerService)
                        .authorize(authorizationRequest)
                        // The listener makes network calls, so it runs on the pool, not the main
                        // thread.
                        .addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR) { authorizationResult: AuthorizationResult? ->
                            Log.e("TAG", "service 6>>>>>>>>")
                            // The result is used only when the full Drive scope is among the
                            // granted scopes. A grant without it ends the run like a failure.
                            if (authorizationResult!!.grantedScopes.contains("https://www.googleapis.com/auth/drive")) {
                                Log.e("TAG", "service 9>>>>>>>>")
                                // The result is handed to DriveHelper and the access token is
                                // saved on the account row, so the next run's first check uses the
                                // renewed token. A null token becomes the empty string.
                                DriveHelper.setAuthorizationResult(authorizationResult)
                                val drive = DriveHelper.getDriveService(authorizationResult.accessToken ?: "")
                                try {
                                    Log.e("TAG", "service 10>>>>>>>>")
                                    daoAutoTransfer.updateAccountAuthToken(
                                        accountTable.emailAddress,
                                        authorizationResult.accessToken ?: ""
                                    )
                                    // The renewed service is probed again before uploading. Any
                                    // exception thrown on this thread by the token update, the
                                    // probe or the call into uploadFiles ends in
                                    // handleDriveFailure.
                                    drive.files().list().execute()
                                    uploadFiles(DriveHelper(drive), daoAutoTransfer, finalDrivePair, accountTable)
                                } catch (ex: Exception) {
                                    Log.e("TAG", "service 11>>>>>>>>")
                                    handleDriveFailure(accountTable, daoAutoTransfer)
                                }
                            } else {
                                Log.e("TAG", "service 8>>>>>>>>")
                                handleDriveFailure(accountTable, daoAutoTransfer)
                            }
                        }
                        .addOnFailureListener { e: Exception ->
                            Log.e("TAG", "service 7>>>>>>>>")
                            // No executor is given here, so the Tasks API runs this listener on
                            // the main thread.
                            handleDriveFailure(accountTable, daoAutoTransfer)
                        }
                } else {
                    Log.e("TAG", "service 5>>>>>>>>")
                    // Without network the token cannot be renewed. The run is logged as no
                    // internet with code 10 and then ended the same way as the other failures.
                    daoAutoTransfer.insertDriveHistoryLog(
                        DriveHistoryTable(
                            accountTable.accountId,
                            accountTable.accountDisplayName,
                            accountTable.emailAddress,
                            if (driveTransferType == 3) 5 else 6,
                            getString(R.string.no_internet_connection),
                            6,
                            10,
                            "",
                            0L,
                            System.currentTimeMillis()
                        )
                    )
                    TransferState.isDriveTransferRunning = false
                    TransferState.isDriveTransferStopped = false
                    // The qualified name is needed because the parameter drivePair shadows the
                    // field in this method.
                    this@FileListenerService.drivePair = null
                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                    sendDriveTransferFinished()
                    DriveNotifier.cancel(this@FileListenerService)
                }
            }
        }.start()
    }

    /**
     * Runs the upload on a new thread in fixed stages. It reads the Drive quota, resumes a partly
     * uploaded file if a session is stored, then uploads either the one pair given or every
     * enabled pair from the database. Wi-Fi and mobile size limits come from preferences, falling
     * back to the fourth entry of upload_limits. Each stop writes a history row and then runs the
     * shared ending: flags false, drivePair null, rescheduled, finish broadcast.
     */
    private fun uploadFiles(
        driveHelper: DriveHelper,
        daoAutoTransfer: DaoAutoTransfer,
        drivePair: DrivePairsTable?,
        accountTable: DriveAccountTable
    ) {
        val uploadLimits =
            resources.getIntArray(R.array.upload_limits)
        val wifiLimit =
            AppPref.getInstance(this).getValue("wifiUploadLimit", uploadLimits[3])
        val mobileLimit =
            AppPref.getInstance(this).getValue("mobileUploadLimit", uploadLimits[3])

        // Register Upload Receiver
        registerConnectivityReceiver()
        Thread {
            var driveStorageQuota: Long
            try {
                // A 403 ends the run with the access denied text (code 20), using the exception
                // message when there is one. Any other JSON error leaves the quota at 0, which the
                // next check turns into a stop.
                driveStorageQuota = driveHelper.getStorageQuota()
            } catch (e: GoogleJsonResponseException) {
                if (e.statusCode == 403) {
                    daoAutoTransfer.insertDriveHistoryLog(
                        DriveHistoryTable(
                            accountTable.accountId,
                            accountTable.accountDisplayName,
                            accountTable.emailAddress,
                            if (driveTransferType == 3) 5 else 6,
                            if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                            6,
                            20,
                            "",
                            0L,
                            System.currentTimeMillis()
                        )
                    )
                    TransferState.isDriveTransferRunning = false
                    TransferState.isDriveTransferStopped = false
                    this@FileListenerService.drivePair = null
                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                    sendDriveTransferFinished()
                    return@Thread
                }
                driveStorageQuota = 0L
            } catch (e: IOException) {
                // a lost connection while reading the quota ends the run the same way
                driveStorageQuota = 0L
            }
            // A quota of 0, whether read or defaulted after an error, stops the run with
            // drive_storage_unavailable and code 19 before any upload starts.
            if (driveStorageQuota == 0L) {
                daoAutoTransfer.insertDriveHistoryLog(
                    DriveHistoryTable(
                        accountTable.accountId,
                        accountTable.accountDisplayName,
                        accountTable.emailAddress,
                        if (driveTransferType == 3) 5 else 6,
                        getString(R.string.drive_storage_unavailable),
                        6,
                        19,
                        "",
                        0L,
                        System.currentTimeMillis()
                    )
                )
                TransferState.isDriveTransferRunning = false
                TransferState.isDriveTransferStopped = false
                this@FileListenerService.drivePair = null
                AppUtils.scheduleDriveTransfer(this@FileListenerService)
                sendDriveTransferFinished()
                return@Thread
            }
            // Example: a positive quota below AppUtils.getLowDriveSpaceLimit() only shows the
            // warning, and the run goes on. A negative quota passes both this check and the zero
            // check above without any notice.
            if (driveStorageQuota > 0L && driveStorageQuota < AppUtils.getLowDriveSpaceLimit()) {
                showDriveLowSpaceNotification(driveStorageQuota)
            }

            //Check Partial File Is Pending
            if (ConnectionUtils.isConnected(this@FileListenerService)) {
                // A stored session URL means an earlier upload stopped part way. If
                // getSessionStatus returns null there is nothing to resume, so the session is
                // dropped. Otherwise the upload resumes and its result is recorded before the
                // pairs are handled.
                if (!ResumableUpload.getSessionUrl().isNullOrEmpty()) {
                    try {
                        if (ResumableUpload.getSessionStatus() != null) {
                            try {
                                DriveNotifier.showResumingUpload(this@FileListenerService)
                                // The resume row stores type 9 for a session with transfer type 1
                                // and 10 for any other, along with the file's path and size.
                                daoAutoTransfer.insertDriveHistoryLog(
                                    DriveHistoryTable(
                                        accountTable.accountId,
                                        accountTable.accountDisplayName,
                                        accountTable.emailAddress,
                                        if (ResumableUpload.getTransferType() == 1) 9 else 10,
                                        getString(R.string.resuming_upload),
                                        5,
                                        14,
                                        ResumableUpload.getFile()!!.absolutePath,
                                        ResumableUpload.getFile()!!.length(),
                                        System.currentTimeMillis()
                                    )
                                )
                                ResumableUpload.resume()
                                val googleDriveFile = driveHelper.uploadFile(
                                    ResumableUpload.getUploadData()
                                )
                                // The finished upload is tracked with Drive's id, name and MD5
                                // checksum together with the session's local and remote paths.
                                daoAutoTransfer.insertDriveUploadEntry(
                                    DriveUploadTrackTable(
                                        0L,
                                        googleDriveFile.id,
                                        googleDriveFile.name,
                                        googleDriveFile.md5Checksum,
                                        ResumableUpload.getLocalPath()!!,
                                        ResumableUpload.getRemotePath()!!
                                    )
                                )
                                // The size is read before a move deletes the source. File.length()
                                // returns 0 for a file that no longer exists, and the success row
                                // must carry the uploaded size.
                                val uploadedSize = ResumableUpload.getFile()!!.length()
                                // Transfer type 2 deletes the source, but only when its local MD5
                                // equals the checksum Drive reports. A null local hash or a
                                // mismatch keeps the original file.
                                if (ResumableUpload.getTransferType() == 2) {
                                    val fileHash =
                                        AppUtils.getFileMd5(ResumableUpload.getFile())
                                    if (fileHash != null && fileHash == googleDriveFile.md5Checksum) {
                                        FileTransferer.deleteSourceFile(
                                            this@FileListenerService,
                                            ResumableUpload.getFile(),
                                            AppUtils.getSdCardRoot(this@FileListenerService)
                                        )
                                    }
                                }
                                // The success row stores the session's transfer type itself as its
                                // type field, not the 5 or 6 used elsewhere, and picks the copied
                                // or moved text from it.
                                daoAutoTransfer.insertDriveHistoryLog(
                                    DriveHistoryTable(
                                        accountTable.accountId,
                                        accountTable.accountDisplayName,
                                        accountTable.emailAddress,
                                        ResumableUpload.getTransferType(),
                                        if (ResumableUpload.getTransferType() == 1) getString(R.string.file_copied_to_drive) else getString(
                                            R.string.file_moved_to_drive
                                        ),
                                        5,
                                        14,
                                        ResumableUpload.getFile()!!.absolutePath,
                                        uploadedSize,
                                        System.currentTimeMillis()
                                    )
                                )
                                ResumableUpload.clear()
                                DriveNotifier.showUploadSuccess(this@FileListenerService)
                            } catch (e: GoogleJsonResponseException) {
                                // A 403 while resuming ends the whole run. Any other JSON error
                                // only shows a failure notice and keeps the session, and the run
                                // continues with the pairs.
                                if (e.statusCode == 403) {
                                    daoAutoTransfer.insertDriveHistoryLog(
                                        DriveHistoryTable(
                                            accountTable.accountId,
                                            accountTable.accountDisplayName,
                                            accountTable.emailAddress,
                                            if (driveTransferType == 3) 5 else 6,
                                            if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                                            6,
                                            20,
                                            "",
                                            0L,
                                            System.currentTimeMillis()
                                        )
                                    )
                                    TransferState.isDriveTransferRunning = false
                                    TransferState.isDriveTransferStopped = false
                                    this@FileListenerService.drivePair = null
                                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                                    sendDriveTransferFinished()
                                    return@Thread
                                } else {
                                    DriveNotifier.showUploadFailed(this@FileListenerService)
                                }
                            }
                        } else {
                            ResumableUpload.clear()
                        }
                    } catch (e: IOException) {
                        // IOException and UploadFileException keep the stored session so a later
                        // run can resume it, while any other exception clears it. All three show
                        // the failure notice and let the run continue to the pairs.
                        DriveNotifier.showUploadFailed(this@FileListenerService)
                    } catch (e: ResumableUpload.UploadFileException) {
                        DriveNotifier.showUploadFailed(this@FileListenerService)
                    } catch (e: Exception) {
                        ResumableUpload.clear()
                        DriveNotifier.showUploadFailed(this@FileListenerService)
                    }
                }
            }
            // Single-pair run. Every failure here ends the whole run, unlike the all-pairs loop
            // below, where folder problems skip only the affected pair.
            if (drivePair != null) {
                val localPath = drivePair.localFolder
                val folderName = drivePair.remoteFolder
                val folderId = drivePair.remoteFolderId
                val includeHiddenFiles = drivePair.includeHiddenFiles == 1
                val includeSubfolders = drivePair.includeSubFolders == 1
                try {
                    // Get Folder Id
                    var folder: com.google.api.services.drive.model.File?
                    try {
                        // findFolder looks the folder up by its stored name and id. A JSON error
                        // whose message contains "File not found" is treated as a missing folder,
                        // which is then created. A 403 or any other message ends the run.
                        folder = driveHelper.findFolder(folderName, folderId)
                    } catch (e: GoogleJsonResponseException) {
                        if (e.statusCode == 403) {
                            DriveNotifier.showAccessDenied(this@FileListenerService)
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                                    6,
                                    20,
                                    "",
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                            TransferState.isDriveTransferRunning = false
                            TransferState.isDriveTransferStopped = false
                            this@FileListenerService.drivePair = null
                            AppUtils.scheduleDriveTransfer(this@FileListenerService)
                            sendDriveTransferFinished()
                            return@Thread
                        }
                        if (e.message!!.contains("File not found")) {
                            folder = null
                        } else {
                            DriveNotifier.showFolderError(this@FileListenerService)
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    if (e.message.isNullOrEmpty()) getString(R.string.drive_folder_error) else e.message!!,
                                    6,
                                    13,
                                    "",
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                            TransferState.isDriveTransferRunning = false
                            TransferState.isDriveTransferStopped = false
                            this@FileListenerService.drivePair = null
                            AppUtils.scheduleDriveTransfer(this@FileListenerService)
                            sendDriveTransferFinished()
                            return@Thread
                        }
                    }
                    var currentFolderId: String
                    var currentFolderName: String
                    // A missing folder is made through getOrCreateFolder. The new id and name are
                    // saved on the pair and written to the database, so the next run's lookup uses
                    // them.
                    if (folder == null) {
                        val createdFolder =
                            driveHelper.getOrCreateFolder(
                                folderName
                            )
                        DriveNotifier.updateFolderStatus(this@FileListenerService)
                        // Failed To Create Folder In Drive
                        if (createdFolder == null) {
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    getString(R.string.drive_folder_create_failed),
                                    6,
                                    12,
                                    folderName,
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                            DriveNotifier.showFolderError(this@FileListenerService)
                            TransferState.isDriveTransferRunning = false
                            TransferState.isDriveTransferStopped = false
                            this@FileListenerService.drivePair = null
                            AppUtils.scheduleDriveTransfer(this@FileListenerService)
                            sendDriveTransferFinished()
                            return@Thread
                        }
                        currentFolderId = createdFolder.folderId
                        currentFolderName = createdFolder.folderName
                        drivePair.remoteFolderId = currentFolderId
                        drivePair.remoteFolder = currentFolderName
                        daoAutoTransfer.updateDrivePair(drivePair)
                    } else {
                        currentFolderId = folder.id
                        currentFolderName = folder.name
                    }

                    // result stays 0 when there is no network at this point, and the branches
                    // after the upload then decide which history row is written.
                    var result = 0
                    val isNetworkAvailable = AppUtils.isNetworkAvailable(this@FileListenerService)
                    if (isNetworkAvailable) {
                        // A local folder that no longer exists ends the run, and its path is
                        // logged in the history row.
                        if (!File(localPath).exists()) {
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    getString(R.string.local_folder_not_found),
                                    6,
                                    14,
                                    localPath,
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                            TransferState.isDriveTransferRunning = false
                            TransferState.isDriveTransferStopped = false
                            this@FileListenerService.drivePair = null
                            AppUtils.scheduleDriveTransfer(this@FileListenerService)
                            sendDriveTransferFinished()
                            return@Thread
                        }
                        // uploadFolder receives the pair's own transfer type, the top-level
                        // listing of the local folder, the run type and both size limits, and
                        // returns a code. A return of 19 is logged as Drive storage full below.
                        result = driveHelper.uploadFolder(
                            driveHelper,
                            this@FileListenerService,
                            drivePair.transferType,
                            localPath,
                            currentFolderId,
                            currentFolderName,
                            includeHiddenFiles,
                            includeSubfolders,
                            daoAutoTransfer,
                            accountTable,
                            File(localPath).listFiles(),
                            0,
                            driveTransferType,
                            wifiLimit,
                            mobileLimit
                        )
                    }
                    // The network is checked again instead of reusing isNetworkAvailable, so a
                    // connection lost during the upload is logged as no internet. Example: the
                    // network is up at the start, the upload returns 0, then Wi-Fi drops; the
                    // second branch writes the no-internet row with code 10.
                    if (isNetworkAvailable && result == 19) {
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                getString(R.string.drive_storage_full),
                                6,
                                19,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    } else if (!AppUtils.isNetworkAvailable(this@FileListenerService)) {
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                getString(R.string.no_internet_connection),
                                6,
                                10,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    } else if (TransferState.isDriveTransferStopped) {
                        // A stop requested during the upload is logged with status 7 and an empty
                        // message. A normal finish is logged with status 5.
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                "",
                                7,
                                14,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    } else {
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                "",
                                5,
                                14,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    }
                    TransferState.isDriveTransferRunning = false
                    TransferState.isDriveTransferStopped = false
                    this@FileListenerService.drivePair = null
                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                    sendDriveTransferFinished()
                } catch (e: GoogleJsonResponseException) {
                    // A JSON error from getOrCreateFolder or uploadFolder ends the run. A 403
                    // shows access denied; anything else shows the transfer error with the
                    // exception message or, when that is empty, the manual or auto failure text
                    // chosen by driveTransferType.
                    if (e.statusCode == 403) {
                        DriveNotifier.showAccessDenied(this@FileListenerService)
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                                6,
                                20,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    } else {
                        DriveNotifier.showTransferError(this@FileListenerService)
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                if (e.message.isNullOrEmpty()) if (driveTransferType == 3) getString(
                                    R.string.drive_transfer_failed
                                ) else getString(R.string.drive_auto_transfer_failed) else e.message!!,
                                6,
                                20,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    }
                    TransferState.isDriveTransferRunning = false
                    TransferState.isDriveTransferStopped = false
                    this@FileListenerService.drivePair = null
                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                    sendDriveTransferFinished()
                    return@Thread
                }
            } else {
                // All-pairs run: pairs come in the order the DAO returns them. code starts at 14
                // and takes each uploadFolder result, so only the last pair that reaches the
                // upload decides whether storage full is logged. Example: pair A returns 19 and a
                // later pair B returns any other value, so code ends with B's value and no
                // storage-full row is written.
                val drivePairsTables =
                    daoAutoTransfer.getDriveTransferPairs()
                var code = 14
                if (drivePairsTables != null) {
                    for (drivePairsTable in drivePairsTables) {
                        // Without network, the remaining pairs are passed over one by one rather
                        // than leaving the loop. Pairs whose enableFlag is not 1 are skipped as
                        // well.
                        if (AppUtils.isNetworkAvailable(this@FileListenerService)) {
                            if (drivePairsTable.enableFlag == 1) {
                                val localPath = drivePairsTable.localFolder
                                val folderName = drivePairsTable.remoteFolder
                                val folderId = drivePairsTable.remoteFolderId
                                val includeHiddenFiles = drivePairsTable.includeHiddenFiles == 1
                                val includeSubfolders = drivePairsTable.includeSubFolders == 1
                                try {
                                    // Get Folder Id
                                    var folder: com.google.api.services.drive.model.File?
                                    try {
                                        folder = driveHelper.findFolder(folderName, folderId)
                                    } catch (e: GoogleJsonResponseException) {
                                        if (e.statusCode == 403) {
                                            DriveNotifier.showAccessDenied(this@FileListenerService)
                                            daoAutoTransfer.insertDriveHistoryLog(
                                                DriveHistoryTable(
                                                    accountTable.accountId,
                                                    accountTable.accountDisplayName,
                                                    accountTable.emailAddress,
                                                    if (driveTransferType == 3) 5 else 6,
                                                    if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                                                    6,
                                                    20,
                                                    "",
                                                    0L,
                                                    System.currentTimeMillis()
                                                )
                                            )
                                            TransferState.isDriveTransferRunning = false
                                            TransferState.isDriveTransferStopped = false
                                            this@FileListenerService.drivePair = null
                                            AppUtils.scheduleDriveTransfer(this@FileListenerService)
                                            sendDriveTransferFinished()
                                            return@Thread
                                        }
                                        if (e.message!!.contains("File not found")) {
                                            folder = null
                                        } else {
                                            DriveNotifier.showFolderError(this@FileListenerService)
                                            // A lookup error other than 403 skips only this pair.
                                            // Its row uses the pair's own transfer type as the
                                            // type field.
                                            daoAutoTransfer.insertDriveHistoryLog(
                                                DriveHistoryTable(
                                                    accountTable.accountId,
                                                    accountTable.accountDisplayName,
                                                    accountTable.emailAddress,
                                                    drivePairsTable.transferType,
                                                    if (e.message.isNullOrEmpty()) getString(R.string.drive_folder_error) else e.message!!,
                                                    6,
                                                    13,
                                                    "",
                                                    0L,
                                                    System.currentTimeMillis()
                                                )
                                            )
                                            continue
                                        }
                                    }
                                    var currentFolderId: String
                                    var currentFolderName: String
                                    if (folder == null) {
                                        val createdFolder =
                                            driveHelper.getOrCreateFolder(
                                                folderName
                                            )
                                        DriveNotifier.updateFolderStatus(this@FileListenerService)
                                        // Failed To Create Folder In Drive
                                        if (createdFolder == null) {
                                            // A failed folder creation also skips only this pair,
                                            // after logging the folder name with code 12.
                                            DriveNotifier.showFolderError(this@FileListenerService)
                                            daoAutoTransfer.insertDriveHistoryLog(
                                                DriveHistoryTable(
                                                    accountTable.accountId,
                                                    accountTable.accountDisplayName,
                                                    accountTable.emailAddress,
                                                    if (driveTransferType == 3) 5 else 6,
                                                    getString(R.string.drive_folder_create_failed),
                                                    6,
                                                    12,
                                                    folderName,
                                                    0L,
                                                    System.currentTimeMillis()
                                                )
                                            )
                                            continue
                                        }
                                        currentFolderId = createdFolder.folderId
                                        currentFolderName = createdFolder.folderName
                                        drivePairsTable.remoteFolderId = currentFolderId
                                        drivePairsTable.remoteFolder = currentFolderName
                                        daoAutoTransfer.updateDrivePair(drivePairsTable)
                                    } else {
                                        currentFolderId = folder.id
                                        currentFolderName = folder.name
                                    }
                                    // Here a missing local folder ends the whole run, so pairs
                                    // after it are not processed.
                                    if (File(localPath).exists()) {
                                        code = driveHelper.uploadFolder(
                                            driveHelper,
                                            this@FileListenerService,
                                            drivePairsTable.transferType,
                                            localPath,
                                            currentFolderId,
                                            currentFolderName,
                                            includeHiddenFiles,
                                            includeSubfolders,
                                            daoAutoTransfer,
                                            accountTable,
                                            File(localPath).listFiles(),
                                            0,
                                            driveTransferType,
                                            wifiLimit,
                                            mobileLimit
                                        )
                                    } else {
                                        daoAutoTransfer.insertDriveHistoryLog(
                                            DriveHistoryTable(
                                                accountTable.accountId,
                                                accountTable.accountDisplayName,
                                                accountTable.emailAddress,
                                                if (driveTransferType == 3) 5 else 6,
                                                getString(R.string.local_folder_not_found),
                                                6,
                                                14,
                                                localPath,
                                                0L,
                                                System.currentTimeMillis()
                                            )
                                        )
                                        TransferState.isDriveTransferRunning = false
                                        TransferState.isDriveTransferStopped = false
                                        this@FileListenerService.drivePair = null
                                        AppUtils.scheduleDriveTransfer(this@FileListenerService)
                                        sendDriveTransferFinished()
                                        return@Thread
                                    }
                                } catch (e: GoogleJsonResponseException) {
                                    // Any JSON error while creating the folder or uploading stops
                                    // the run for all remaining pairs, with the same texts as the
                                    // single-pair path.
                                    if (e.statusCode == 403) {
                                        DriveNotifier.showAccessDenied(this@FileListenerService)
                                        daoAutoTransfer.insertDriveHistoryLog(
                                            DriveHistoryTable(
                                                accountTable.accountId,
                                                accountTable.accountDisplayName,
                                                accountTable.emailAddress,
                                                if (driveTransferType == 3) 5 else 6,
                                                if (e.message.isNullOrEmpty()) getString(R.string.drive_access_denied) else e.message!!,
                                                6,
                                                20,
                                                "",
                                                0L,
                                                System.currentTimeMillis()
                                            )
                                        )
                                    } else {
                                        DriveNotifier.showTransferError(this@FileListenerService)
                                        daoAutoTransfer.insertDriveHistoryLog(
                                            DriveHistoryTable(
                                                accountTable.accountId,
                                                accountTable.accountDisplayName,
                                                accountTable.emailAddress,
                                                if (driveTransferType == 3) 5 else 6,
                                                if (e.message.isNullOrEmpty()) if (driveTransferType == 3) getString(
                                                    R.string.drive_transfer_failed
                                                ) else getString(R.string.drive_auto_transfer_failed) else e.message!!,
                                                6,
                                                20,
                                                "",
                                                0L,
                                                System.currentTimeMillis()
                                            )
                                        )
                                    }
                                    TransferState.isDriveTransferRunning = false
                                    TransferState.isDriveTransferStopped = false
                                    this@FileListenerService.drivePair = null
                                    AppUtils.scheduleDriveTransfer(this@FileListenerService)
                                    sendDriveTransferFinished()
                                    return@Thread
                                }
                            }
                        }
                    }
                }
                // After the loop, 19 logs storage full. Otherwise the row reflects a stop request,
                // a normal finish or a lost network. The receiver is unregistered only when the
                // network is still up, so after a lost network it can start a run for a pending
                // session once the device reconnects.
                if (code == 19) {
                    daoAutoTransfer.insertDriveHistoryLog(
                        DriveHistoryTable(
                            accountTable.accountId,
                            accountTable.accountDisplayName,
                            accountTable.emailAddress,
                            if (driveTransferType == 3) 5 else 6,
                            getString(R.string.drive_storage_full),
                            6,
                            19,
                            "",
                            0L,
                            System.currentTimeMillis()
                        )
                    )
                } else {
                    if (AppUtils.isNetworkAvailable(this@FileListenerService)) {
                        if (TransferState.isDriveTransferStopped) {
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    getString(R.string.drive_transfer_stopped),
                                    7,
                                    14,
                                    "",
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                        } else {
                            daoAutoTransfer.insertDriveHistoryLog(
                                DriveHistoryTable(
                                    accountTable.accountId,
                                    accountTable.accountDisplayName,
                                    accountTable.emailAddress,
                                    if (driveTransferType == 3) 5 else 6,
                                    "",
                                    5,
                                    14,
                                    "",
                                    0L,
                                    System.currentTimeMillis()
                                )
                            )
                        }
                        unregisterUploadReceiver()
                    } else {
                        daoAutoTransfer.insertDriveHistoryLog(
                            DriveHistoryTable(
                                accountTable.accountId,
                                accountTable.accountDisplayName,
                                accountTable.emailAddress,
                                if (driveTransferType == 3) 5 else 6,
                                getString(R.string.no_internet_connection),
                                6,
                                10,
                                "",
                                0L,
                                System.currentTimeMillis()
                            )
                        )
                    }
                }
                TransferState.isDriveTransferRunning = false
                TransferState.isDriveTransferStopped = false
                this@FileListenerService.drivePair = null
                AppUtils.scheduleDriveTransfer(this@FileListenerService)
                sendDriveTransferFinished()
            }
        }.start()
    }

    /**
     * Copies or moves the given files one at a time into destination and returns (every file
     * transferred, ran out of space). Free space is measured once before the loop, and each file
     * is compared alone against that starting figure. The first file that does not fit stops the
     * run after removing the foreground notification and posting the storage warning. A file that
     * fails to transfer only clears the first flag, and the loop goes on.
     */
    private fun manualTransfer(
        context: Context,
        deleteSource: Boolean,
        destination: String,
        isBackup: Boolean,
        task: AsyncTask<*, *, *>?,
        transferType: Int,
        selectedFiles: List<File>,
        transferToType: Int
    ): Pair<Any, Any> {
        val fileTransferer = FileTransferer()
        // Free space of primary external storage, used only by the backup-to-device test below.
        val deviceStorageSpace = AppUtils.getAvailableSpace(
            Environment.getExternalStorageDirectory()
                .absolutePath
        )
        // -1 means unknown. It stays -1 when the sdcardPath preference is empty or reading the
        // space throws, and then the space tests below let every non-backup file through.
        var sdCardStorageSpace = -1L
        try {
            if (transferToType == 1) {
                if (!TextUtils.isEmpty(
                        AppPref.getInstance(applicationContext).getValue("sdcardPath", "")
                    )
                ) {
                    sdCardStorageSpace = AppUtils.getAvailableSpace(
                        AppPref.getInstance(applicationContext).getValue("sdcardPath", "")
                    )
                }
            } else {
                sdCardStorageSpace = AppUtils.getAvailableSpace(
                    Environment.getExternalStorageDirectory().absolutePath
                )
            }
        } catch (e: Exception) {
        }

        var documentFileHelperForSDCard: DocumentFile? = null
        // When AppUtils says SD card writes go through a document tree, the saved treeUri is
        // opened as a DocumentFile for FileTransferer. A parse or open failure leaves it null.
        if (AppUtils.shouldUseTreeUri()) {
            val treeUri = Uri.parse(appPref!!.getValue("treeUri", ""))
            try {
                documentFileHelperForSDCard = DocumentFile.fromTreeUri(
                    context.applicationContext,
                    treeUri
                )
            } catch (ignored: Exception) {
            }
        }

        var allTransferred = true
        for (index in 0..<selectedFiles.size) {
            // The size is checked on every pass; the list is the task's own, which a later start
            // intent does not change.
            if (selectedFiles.size > index) {
                val file = selectedFiles[index]
                // Example: a backup with transferToType 0, a 600 MB file and 1000 MB free gives
                // 1200 < 1000, which is false, so fits is 0 and the run stops. In the other cases
                // a 600 MB file fits when sdCardStorageSpace is above 600 MB or is -1.
                val fits = if (isBackup && transferToType == 0) {
                    if (file.length() * 2 < deviceStorageSpace) 1 else 0
                } else {
                    if (file.length() < sdCardStorageSpace || sdCardStorageSpace < 0) 1 else 0
                }

                // A file at least as large as the measured free space stops the run before the
                // fits test is used. With -1 this check is skipped.
                if (file.length() >= sdCardStorageSpace && sdCardStorageSpace >= 0) {
                    // Id 1 is the foreground notification from createForegroundNotification, and
                    // it is removed before the warning is posted.
                    notificationManager!!.cancel(1)
                    // When the warning is shown, isBackup picks the backup space text over the text
                    // naming the file and its destination.
                    showStorageNotAvailableNotification(isBackup, file.absolutePath, destination)
                    // Pair(false, true) marks a space failure. Outside the backup path,
                    // transferFiles keeps only the first value.
                    return Pair(false, true)
                }

                if (fits == 0) {
                    notificationManager!!.cancel(1)
                    showStorageNotAvailableNotification(isBackup, file.absolutePath, destination)
                    return Pair(false, true)
                }

                // A false return marks the run as not fully transferred, but the remaining files
                // are still attempted.
                if (!fileTransferer.transferFile(
                        file,
                        File(destination),
                        task,
                        transferType,
                        localBroadcastManager,
                        isBackup,
                        "ManualTransferType",
                        context,
                        index,
                        selectedFiles.size,
                        deleteSource,
                        documentFileHelperForSDCard,
                        file.absolutePath,
                        destination,
                        false
                    )
                ) {
                    allTransferred = false
                }
            }
        }
        return Pair(allTransferred, false)
    }

    /**
     * Runs one manual transfer on the AsyncTask thread pool. onPreExecute posts the manual
     * notification (id 192), and doInBackground runs transferFiles with the isCopy flag given to
     * executeOnExecutor. onPostExecute or onCancelled then turns the outcome into a local
     * broadcast and removes the notification. transferType is the copyOrMoveTransferType
     * preference, read when the task is created.
     */
    private inner class ManualTransferTask internal constructor(private var transferType: Int) :
        AsyncTask<Any?, Any?, Any?>() {
        // What this transfer works on, taken on the main thread when it is queued: a later start
        // intent changes the service's fields, not these.
        private val files: List<File> = selectedFiles
        private val destinationPath = this@FileListenerService.destinationPath
        private val transferToType = this@FileListenerService.transferToType

        /**
         * Posted on its own MANUAL_TRANSFER channel and id, separate from the foreground
         * notification and the drive notification.
         */
        private fun showManualNotification() {
            val channelId = applicationContext.packageName + "MANUAL_TRANSFER"
            val channelName = "MANUAL_TRANSFER"

            val intent = Intent(applicationContext, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            val title = applicationContext.getString(R.string.transfer_in_progress)
            val desc = applicationContext.getString(R.string.moving_files)

            AppUtils.showNotification(
                applicationContext,
                channelId,
                channelName,
                manualNotificationId,
                title,
                desc,
                intent,
                true,
                false
            )
        }

        private fun cancelManualNotification(context: Context) {
            val manager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(manualNotificationId)
        }

        /**
         * The only parameter is the isCopy flag passed to executeOnExecutor.
         */
        override fun doInBackground(vararg params: Any?): Any? {
            return transferFiles(params[0] as Boolean)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showManualNotification()
        }

        @Suppress("UNCHECKED_CAST")
        override fun onPostExecute(pair: Any?) {
            val pair = pair as Pair<Any, Any>?
            handleResult(pair)
        }

        /**
         * A cancelled task reports the same error action as a failed transfer and removes the
         * manual notification. AsyncTask does not call onPostExecute after a cancel.
         */
        override fun onCancelled() {
            super.onCancelled()
            val broadcastIntent = Intent()
            broadcastIntent.action = "com.lorsaria.automovetosdcard_error_while_moving"
            broadcastIntent.setPackage(packageName)
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this@FileListenerService)
            }
            localBroadcastManager?.sendBroadcast(broadcastIntent)
            cancelManualNotification(applicationContext)
        }

        /**
         * It is declared after its uses but is set when the object is built, before onPreExecute
         * can run.
         */
        private val manualNotificationId = 192

        private fun transferFiles(isCopy: Boolean): Pair<Any?, Any?> {
            // The isBackup preference picks the two-step backup path. Otherwise a single
            // manualTransfer to destinationPath runs.
            return if (AppPref.getInstance(applicationContext).getValue("isBackup", false)) {
                transferFilesForBackup(isCopy)
            } else {
                if (destinationPath != null) {
                    // A copy is requested by passing !isCopy as deleteSource, so true means the
                    // source is removed after the transfer. The second value is forced to false
                    // because a non-backup transfer never reports a backup space failure.
                    val result = manualTransfer(applicationContext, !isCopy, destinationPath!!, false, asyncTask, transferType, files, transferToType)
                    Pair(result.first, false)
                } else {
                    Pair(false, false)
                }
            }
        }

        /**
         * Broadcasts success when the first value is true. Otherwise it sends
         * storage_not_available when the second value is true, or error_while_moving when it is
         * false or null, and attaches the second value as forBackupTransfer. The service leaves
         * the foreground only when the auto, scheduled and drive auto transfer preferences are all
         * off.
         */
        private fun handleResult(pair: Pair<Any?, Any?>?) {
            super.onPostExecute(pair)
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this@FileListenerService)
            }
            if (pair!!.first as Boolean) {
                val broadcastIntent = Intent()
                broadcastIntent.action = "com.lorsaria.automovetosdcard_transferred_success"
                broadcastIntent.setPackage(packageName)
                localBroadcastManager?.sendBroadcast(broadcastIntent)
            } else {
                val broadcastIntent = Intent()
                broadcastIntent.action = if (pair.second == true) "com.lorsaria.automovetosdcard_storage_not_available"
                else "com.lorsaria.automovetosdcard_error_while_moving"
                broadcastIntent.setPackage(packageName)
                broadcastIntent.putExtra("forBackupTransfer", pair.second as Serializable?)
                localBroadcastManager?.sendBroadcast(broadcastIntent)
            }
            if (AppPref.getInstance(this@FileListenerService)
                    .getValue("isTransfer", false).not() &&
                AppPref.getInstance(this@FileListenerService)
                    .getValue("scheduleTransfer", false).not() &&
                AppPref.getInstance(this@FileListenerService)
                    .getValue("driveAutoTransfer", false).not()
            ) {
                // stopForeground(true) also removes the foreground notification.
                stopForeground(true)
            }
            cancelManualNotification(applicationContext)
        }

        /**
         * Example: a backup whose internal copy runs out of space returns (false, true), so
         * handleResult sends storage_not_available with forBackupTransfer set to true. A backup
         * that copied fully but whose real transfer failed returns (false, false).
         */
        private fun transferFilesForBackup(isCopy: Boolean): Pair<Any?, Any?> {
            val backupPath = TransferState.backupFolderPath
            if (!FileUtils.getDirectory(backupPath).exists()) {
                FileUtils.getDirectory(backupPath)
            }
            val absolutePath = FileUtils.getDirectory(backupPath).absolutePath
            // The backup copy to internal storage always runs first, as a copy (deleteSource false)
            // with the backup flag set. The real transfer runs only if the backup fully succeeded.
            val pairManualTransfer = manualTransfer(
                applicationContext, false, absolutePath, true, asyncTask, 0, files, transferToType
            )
            if (destinationPath != null) {
                if (pairManualTransfer.first as Boolean) {
                    return Pair(
                        manualTransfer(
                            applicationContext,
                            !isCopy,
                            destinationPath!!,
                            false,
                            asyncTask,
                            transferType,
                            files,
                            transferToType
                        ).first, false
                    )
                }
                return Pair(false, pairManualTransfer.second)
            }
            return Pair(false, false)
        }
    }

    /**
     * Hands the drive foreground handling to AppUtils. onStartCommand calls it when the intent
     * comes from AutoFileTransferScreen.
     */
    fun stopDriveForeground() {
        AppUtils.stopDriveForeground(this)
    }


    /**
     * Re-enables each saved mode: isTransfer starts the auto transfer, scheduleTransfer starts the
     * scheduled transfer and driveAutoTransfer schedules the drive run. It runs on every non-drive
     * start and on a sticky restart with a null intent.
     */
    fun restoreTransfers() {
        if (AppPref.getInstance(this).getValue("isTransfer", false)) {
            AppUtils.startAutoTransfer(applicationContext)
        }
        if (AppPref.getInstance(this).getValue("scheduleTransfer", false)) {
            AppUtils.startScheduledTransfer(applicationContext)
        }
        if (AppPref.getInstance(this).getValue("driveAutoTransfer", false)) {
            AppUtils.scheduleDriveTransfer(applicationContext)
        }
    }

    /**
     * Entry point for starting a manual transfer on the running service without a new start
     * command. It reads the intent the same way onStartCommand does and queues a
     * ManualTransferTask under the same fromScreen and non-empty selection conditions. A drive
     * intent passed here is read but starts no drive run.
     */
    fun startTransfer(intent: Intent) {
        handleIntent(intent)
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        if ((selectedFiles.isEmpty()).not() &&
            ("notAutoTransfer".equals(fromScreen, ignoreCase = true))
        ) {
            asyncTask = ManualTransferTask(
                AppPref.getInstance(this).getValue("copyOrMoveTransferType", 0)
            ).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, intent.getBooleanExtra("isCopy", false)
            )
        }
    }

    /**
     * Binding is not offered. Clients use start intents or getInstance.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Removes a notification with id 9012 and then publishes the instance, enters the
        // foreground and registers the restart receiver.
        cancelOldNotification(this@FileListenerService)
        instance = this@FileListenerService
        val context = applicationContext
        createForegroundNotification(context)
        // From Android 13 a receiver registered at runtime can take an export flag, and apps
        // targeting Android 14 must give one. RECEIVER_EXPORTED lets broadcasts from outside the
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                restartReceiver,
                IntentFilter("com.lorsaria.automovetosdcard_restart"),
                RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(restartReceiver, IntentFilter("com.lorsaria.automovetosdcard_restart"))
        }
    }

    override fun onDestroy() {
        instance = null
        unregisterReceiver(restartReceiver)
        // The upload receiver may never have been registered, so it goes through the helper that
        // ignores that exception.
        unregisterUploadReceiver()
        super.onDestroy()
    }

    /**
     * Called at the end of an all-pairs run that still has network and again in onDestroy.
     */
    private fun unregisterUploadReceiver() {
        try {
            unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
            // Exception if not registered
        }
    }

    /**
     * Removes the drive progress notification. Only sendDriveTransferFinished calls it.
     */
    private fun cancelNotification(context: Context) {
        val ns = Context.NOTIFICATION_SERVICE
        val nMgr = context.getSystemService(ns) as NotificationManager
        nMgr.cancel(notificationId)
    }

    private fun cancelOldNotification(context: Context) {
        try {
            val ns = Context.NOTIFICATION_SERVICE
            val nMgr = context.getSystemService(ns) as NotificationManager
            nMgr.cancel(9012)
        } catch (_: Exception) {
            // Ignore
        }
    }

    /**
     * Listens for the connectivity and Wi-Fi state broadcasts by their action strings. Runtime
     * registration is needed because apps targeting Android 7 and later no longer receive
     * CONNECTIVITY_CHANGE through the manifest.
     */
    private fun registerConnectivityReceiver() {
        // Register Upload Receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        registerReceiver(connectivityReceiver, intentFilter)
    }

    /**
     * Refreshes preferences and the broadcast manager and re-enters the foreground on every start,
     * then routes the intent. Drive intents start a drive run right away. Other intents restore
     * the saved modes and may queue a manual task. START_STICKY asks the system to recreate the
     * service after it is killed, with a null intent that only restores the saved modes.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        appPref = AppPref.getInstance(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        createForegroundNotification(applicationContext)
        if (intent != null) {
            handleIntent(intent)
            if (isDriveTransfer) {
                startDriveTransfer(drivePair, driveTransferType)
            } else {
                restoreTransfers()

                if ((fromScreen != null) && "AutoFileTransferScreen".equals(
                        fromScreen
                    )
                ) {
                    this@FileListenerService.stopDriveForeground()
                }

                if ((selectedFiles.isEmpty()).not() &&
                    ("notAutoTransfer".equals(fromScreen, ignoreCase = true))
                ) {
                    asyncTask = ManualTransferTask(
                        AppPref.getInstance(this).getValue("copyOrMoveTransferType", 0)
                    ).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, intent.getBooleanExtra("isCopy", false)
                    )
                }
            }
        } else {
            restoreTransfers()
        }
        return START_STICKY
    }

    /**
     * Returns the pair of a running single-pair drive run. It returns null during an all-pairs run
     * or when no drive run is active, because every end path clears the field.
     */
    fun getCurrentDrivePair(): DrivePairsTable? {
        return drivePair
    }

    /**
     * Announces the end of a drive run to in-app listeners and cancels the drive progress
     * notification. Every end path calls it after resetting the TransferState flags, so listeners
     * already see the run as stopped.
     */
    private fun sendDriveTransferFinished() {
        val intent = Intent()
        intent.action = "com.lorsaria.automovetosdcard.drive_transfer_finished"
        intent.setPackage(packageName)
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this@FileListenerService)
        }
        localBroadcastManager?.sendBroadcast(intent)
        cancelNotification(this@FileListenerService)
    }

    /**
     * Starts a drive run: it marks the run as running, broadcasts the start, records the pair and
     * type and shows the progress notification. Only the first account returned by the DAO is
     * used. With no account, the run ends at once without a history row. Otherwise a start row is
     * logged, and two checks decide whether startDriveUpload runs.
     */
    fun startDriveTransfer(drivePair: DrivePairsTable?, driveTransferType: Int) {
        val daoAutoTransfer =
            AutoTransferDatabase.getAppDatabase(this@FileListenerService)
                .daoAutoTransfer()
        this@FileListenerService.drivePair = drivePair
        TransferState.isDriveTransferRunning = true
        TransferState.isDriveTransferStopped = false
        sendDriveTransferStarted()
        this@FileListenerService.driveTransferType = driveTransferType
        val accounts: List<DriveAccountTable>? = daoAutoTransfer.getAccountData()

        showDriveTransferNotification(this@FileListenerService)
        if (!accounts.isNullOrEmpty()) {
            // The start row stores driveTransferType itself as its type field, where later rows
            // store 5 or 6.
            daoAutoTransfer.insertDriveHistoryLog(
                DriveHistoryTable(
                    accounts[0].accountId, accounts[0].accountDisplayName, accounts[0].emailAddress,
                    driveTransferType,
                    if (driveTransferType == 3) {
                        getString(R.string.drive_transfer_started)
                    } else {
                        getString(R.string.drive_auto_transfer_started)
                    },
                    5, 14, "", 0L, System.currentTimeMillis()
                )
            )

            // Check Enough Space Is Available In Device Or Not
            val freeStoragePercent = AppUtils.getAvailableStoragePercent(this@FileListenerService)
            // Example: 12 percent free storage stops a type 4 run with low_device_storage and code
            // 18, while a type 3 run at 12 percent continues.
            if (freeStoragePercent < 15 && driveTransferType != 3) {
                daoAutoTransfer.insertDriveHistoryLog(
                    DriveHistoryTable(
                        accounts[0].accountId, accounts[0].accountDisplayName, accounts[0].emailAddress,
                        if (driveTransferType == 3) 5 else 6,
                        getString(R.string.low_device_storage),
                        7, 18, "", 0L, System.currentTimeMillis()
                    )
                )
                TransferState.isDriveTransferRunning = false
                TransferState.isDriveTransferStopped = false
                this@FileListenerService.drivePair = null
                AppUtils.scheduleDriveTransfer(this@FileListenerService)
                sendDriveTransferFinished()
                return
            }

            // Check Internet Is Enabled Or Not
            val internetForUpload =
                AppPref.getInstance(this@FileListenerService).getValue("internetForUpload", 1)
            // internetForUpload 1, the default, needs Wi-Fi and 2 accepts any connection. A type 3
            // run accepts any connection whatever the setting. Example: with setting 1 on mobile
            // data only, a type 3 run goes through, but a type 4 run stops with wifi_not_available
            // and code 18.
            if ((internetForUpload == 1 && ConnectionUtils.isWifiConnected(this@FileListenerService)) ||
                (internetForUpload == 2 && ConnectionUtils.isConnected(this@FileListenerService)) ||
                (driveTransferType == 3 && ConnectionUtils.isConnected(this@FileListenerService))
            ) {
                startDriveUpload(accounts[0], daoAutoTransfer, drivePair)
            } else {
                daoAutoTransfer.insertDriveHistoryLog(
                    DriveHistoryTable(
                        accounts[0].accountId, accounts[0].accountDisplayName, accounts[0].emailAddress,
                        if (driveTransferType == 3) 5 else 6,
                        if (internetForUpload == 1) getString(R.string.wifi_not_available) else getString(R.string.no_internet_connection),
                        7,
                        if (internetForUpload == 1) 18 else 10, "", 0L, System.currentTimeMillis()
                    )
                )
                TransferState.isDriveTransferRunning = false
                TransferState.isDriveTransferStopped = false
                this@FileListenerService.drivePair = null
                AppUtils.scheduleDriveTransfer(this@FileListenerService)
                sendDriveTransferFinished()
            }
        } else {
            // With no account there is nothing to upload. The run ends through the shared ending
            // but writes no history row.
            TransferState.isDriveTransferRunning = false
            TransferState.isDriveTransferStopped = false
            AppUtils.scheduleDriveTransfer(this@FileListenerService)
            this@FileListenerService.drivePair = null
            sendDriveTransferFinished()
        }
    }

    /**
     * Reads one start intent into the service fields. Drive intents set isDriveTransfer and
     * drivePair, and set the type only when that extra is present, so a missing type keeps the
     * previous value. Other intents take the file selection from TransferState along with the
     * destination extras.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.apply {
            // The tree URI is stored only when the intent carries one.
            if (hasExtra("treeUri")) appPref?.setValue("treeUri", getStringExtra("treeUri"))
            if (hasExtra("isDriveTransfer")) {
                isDriveTransfer = getBooleanExtra("isDriveTransfer", false)
                // A missing drivePair extra gives null, which makes the run cover all enabled
                // pairs.
                drivePair = getSerializableExtra("drivePair") as DrivePairsTable?
                if (hasExtra("driveTransferType")) {
                    driveTransferType = getIntExtra("driveTransferType", 3)
                }
            } else {
                isDriveTransfer = false
                fromScreen = getStringExtra("fromScreen")

                pendingFiles.clear()
                // The shared TransferState list is emptied after copying, so a later intent does
                // not take the same selection again.
                pendingFiles.addAll(TransferState.selectedFiles)
                TransferState.selectedFiles.clear()
                updateFileList()
                // A missing transferToType extra means 1. A missing destination leaves
                // destinationPath null, and the task then returns (false, false).
                transferToType = getIntExtra("transferToType", 1)
                destinationPath = getStringExtra("destination_file_path")
            }
        }
    }
}
