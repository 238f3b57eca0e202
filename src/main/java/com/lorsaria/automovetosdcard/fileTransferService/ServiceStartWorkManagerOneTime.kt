/*
 * A worker that starts the file listener service with the treeUri preference, which defaults to an
 * empty string. It passes the same fixed arguments that the receiver uses below API 35, but it
 * does not catch an exception from the start.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.utils.TransferUtils

class ServiceStartWorkManagerOneTime(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        TransferUtils.startFileListenerService(
            appContext,
            AppPref.getInstance(appContext).getValue("treeUri", ""),
            "automaticallyTransfer",
            null,
            1,
            "",
            false,
        )
        return Result.success()
    }
}
