/*
 * A started service that sets a daily repeating RTC alarm. The alarm sends a broadcast to
 * AlarmReceiver at the hour, minute and second saved in AppPref, with a default of 02:00:00. If
 * that time has already passed today, the first alarm moves to the same time tomorrow. The service
 * also registers an AlarmReceiver instance for its own lifetime, unregisters it in onDestroy, and
 * cannot be bound.
 */
package com.lorsaria.automovetosdcard.fileTransferService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;

import java.util.Calendar;

public class TimerService extends Service {
    private BroadcastReceiver alarmReceiver;
    AlarmManager alarmManager;

    public TimerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(alarmReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLog.log("startService", "Timer Service Started");

        // Uses request code 0 with an explicit AlarmReceiver intent, so every onStartCommand
        // builds an equal PendingIntent. setRepeating below therefore replaces the earlier alarm
        // instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar scheduledCalendar = buildScheduledTime();
        Calendar calendar = Calendar.getInstance();

        long scheduledMillis = scheduledCalendar.getTimeInMillis();
        long current = calendar.getTimeInMillis();

        AppLog.log("Current Time", String.valueOf(current));
        AppLog.log("NotificationTime Time", String.valueOf(scheduledMillis));

        // A time equal to now still counts as today. Example: with 02:00 saved and the time now
        // 14:30, today's 02:00 is earlier, so the else branch fires first at 02:00 tomorrow and
        // then every INTERVAL_DAY.
        if (scheduledMillis >= current) {
            AppLog.log("setToday", "true");
            // RTC alarms do not wake the device; one that comes due while the device sleeps is
            // delivered when it next wakes.
            alarmManager.setRepeating(AlarmManager.RTC, scheduledMillis,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            AppLog.log("setTomorrow", "true");
            scheduledCalendar.add(Calendar.DAY_OF_MONTH, 1);
            long triggerTime = scheduledCalendar.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC, triggerTime,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        // START_STICKY lets the system recreate the service after killing it. That calls this
        // method again, which sets the alarm anew.
        return START_STICKY;
    }

    private Calendar buildScheduledTime() {
        // Milliseconds are never set, so the result keeps the current millisecond fraction of the
        // second.
        Calendar scheduledCalendar = Calendar.getInstance();

        //get user selected hour and minutes
        scheduledCalendar.set(Calendar.HOUR_OF_DAY, AppPref.getInstance(getApplicationContext()).getValue("hour", 2));
        scheduledCalendar.set(Calendar.MINUTE, AppPref.getInstance(getApplicationContext()).getValue("minute", 0));
        scheduledCalendar.set(Calendar.SECOND, AppPref.getInstance(getApplicationContext()).getValue("second", 0));

        AppLog.log("Hour", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("hour", 2)));
        AppLog.log("Minute", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("minute", 0)));
        AppLog.log("Second", String.valueOf(AppPref.getInstance(getApplicationContext()).getValue("second", 0)));

        return scheduledCalendar;
    }

}
