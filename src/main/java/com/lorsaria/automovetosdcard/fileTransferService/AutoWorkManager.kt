/*
 * A WorkManager worker that runs the auto transfer, then the permitted auto transfer only when
 * checkIfUriIsPermitted returns true.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorsaria.automovetosdcard.utils.WriteStorageUtils
import com.lorsaria.automovetosdcard.utils.TransferUtils

class AutoWorkManager(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        TransferUtils.runAutoTransfer(appContext)
        if (WriteStorageUtils.checkIfUriIsPermitted()) {
            TransferUtils.runPermittedAutoTransfer(appContext)
        }
        // Success is returned whatever the transfer calls did, so WorkManager does not retry this
        // run.
        return Result.success()
    }
}
