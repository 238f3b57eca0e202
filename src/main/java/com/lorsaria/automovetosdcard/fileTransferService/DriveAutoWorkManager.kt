/*
 * A worker that asks the running FileListenerService for a drive transfer and records when the
 * next run is due. The interval in minutes comes from the intervalForDriveAuto preference, or from
 * the first entry of drive_auto_intervals when that preference is missing.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.R
import java.util.concurrent.TimeUnit

class DriveAutoWorkManager(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val intervals = appContext.resources.getIntArray(R.array.drive_auto_intervals)
        val interval =
            AppPref.getInstance(appContext)
                .getValue("intervalForDriveAuto", intervals[0])
        // With interval 60, this stores the current time plus 3,600,000 ms, and the write is
        // repeated after the transfer.
        AppPref.getInstance(appContext).setValue(
            "driveScheduleTime",
            System.currentTimeMillis() +
                TimeUnit.MINUTES.toMillis(interval.toLong()),
        )
        // If getInstance returns null, the safe call skips the transfer, yet both timestamps are
        // still written.
        FileListenerService.getInstance()?.startDriveTransfer(null, 4)
        AppPref.getInstance(appContext).setValue(
            "driveScheduleTime",
            System.currentTimeMillis() +
                TimeUnit.MINUTES.toMillis(interval.toLong()),
        )
        return Result.success()
    }
}
