/*
 * A worker that turns a start request into a daily repeat for one schedule. It cancels any work
 * tagged for that schedule id, then enqueues a 24-hour periodic ScheduleWorkManager. The tag also
 * serves as its unique name, and the worker forwards its own input data so the repeat reads the
 * same schedule id.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorsaria.automovetosdcard.utils.AppConstants
import java.util.concurrent.TimeUnit

class ScheduleWorkStart(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    private var repeatRequest: PeriodicWorkRequest? = null

    override fun doWork(): Result {
        val id = inputData.getInt(AppConstants.scheduleKey, 0)
        // For id 7, the tag and unique work name are ScheduleWorkRepeat7, and the id is 0 when the
        // key is absent.
        val scheduleTag = "ScheduleWorkRepeat$id"
        WorkManager
            .getInstance(appContext)
            .cancelAllWorkByTag(scheduleTag)
        repeatRequest =
            PeriodicWorkRequest
                .Builder(
                    ScheduleWorkManager::class.java,
                    24,
                    TimeUnit.HOURS,
                ).addTag(scheduleTag)
                .setInputData(inputData)
                .build()
        WorkManager
            .getInstance(applicationContext)
            .enqueueUniquePeriodicWork(
                scheduleTag,
                ExistingPeriodicWorkPolicy.REPLACE,
                repeatRequest!!,
            )
        return Result.success()
    }
}
