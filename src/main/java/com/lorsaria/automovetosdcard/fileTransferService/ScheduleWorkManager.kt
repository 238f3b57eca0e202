/*
 * A worker that runs one scheduled transfer, identified by the schedule id in its input data, and
 * reports success.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorsaria.automovetosdcard.utils.AppConstants
import com.lorsaria.automovetosdcard.utils.TransferUtils

class ScheduleWorkManager(
    appContext: Context,
    workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing key yields id 0, which is passed on unchanged.
        val scheduleId = inputData.getInt(AppConstants.scheduleKey, 0)
        TransferUtils.runScheduledTransfer(applicationContext, scheduleId)
        return Result.success()
    }
}
