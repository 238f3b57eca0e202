/*
 * Runs the transfer work when its broadcast arrives. It reads two flags from AppPref and starts
 * the automatic transfer if one is set and the scheduled transfer if the other is set, so both can
 * start on a single broadcast. On the boot-completed action it also starts TimerService.
 */
package com.lorsaria.automovetosdcard.fileTransferService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;
import com.lorsaria.automovetosdcard.utils.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPref appPref = AppPref.getInstance(context.getApplicationContext());
        AppLog.log("AlarmReceiver", "alarmReceiver");
        // Both flags default to false, so when nothing has been saved neither transfer starts.
        boolean isAutoTransfer = appPref.getValue("isTransfer", false);
        if (isAutoTransfer) {
            AppUtils.startAutoTransfer(context);
        }
        boolean isScheduleTransfer = appPref.getValue("scheduleTransfer", false);
        if (isScheduleTransfer) {
            AppLog.log("Scheduling", "transfering");
            AppUtils.startScheduledTransfer(context);
        }
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            context.startService(new Intent(context, TimerService.class));
        }

    }
}
