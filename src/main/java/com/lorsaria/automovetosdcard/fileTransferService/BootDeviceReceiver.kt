/*
 * A broadcast receiver that starts the file listener service when any of three transfer flags in
 * AppPref is set. On API 35 and above, it hands the start to ServiceStartWorkManagerOneTime
 * through a delayed unique one-time work request. Below that, it starts the service directly and
 * calls handleServiceStartFailure if the start throws.
 */
package com.lorsaria.automovetosdcard.fileTransferService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref
import com.lorsaria.automovetosdcard.utils.TransferUtils
import java.util.concurrent.TimeUnit

class BootDeviceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Each flag defaults to false, so a missing preference never triggers a start, and the
        // checks stop at the first true flag.
        if (AppPref.getInstance(context).getValue(
                "isTransfer",
                false,
            ) || AppPref.getInstance(context).getValue(
                "scheduleTransfer",
                false,
            ) || AppPref.getInstance(context).getValue(
                "driveAutoTransfer",
                false,
            )
        ) {
            // On API 35+ the service is started from a one-time worker instead of directly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // The 15-second initial delay makes the worker, not this receiver, perform the
                // start a little later.
                val startRequest =
                    OneTimeWorkRequest.Builder(ServiceStartWorkManagerOneTime::class.java)
                        .setInitialDelay(15, TimeUnit.SECONDS)
                        .build()
                // REPLACE under a fixed name means a second broadcast before the delay ends
                // cancels the pending request and queues a fresh one, so at most one start is
                // pending.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "start_service_android_15",
                    ExistingWorkPolicy.REPLACE,
                    startRequest,
                )
            } else {
                try {
                    TransferUtils.startFileListenerService(
                        context,
                        AppPref.getInstance(context).getValue("treeUri", ""),
                        "automaticallyTransfer",
                        null,
                        1,
                        "",
                        false,
                    )
                } catch (ex: Exception) {
                    TransferUtils.handleServiceStartFailure(context)
                }
            }
        }
    }
}
