/*
 * Drives the components that bring the transfer service back after a boot, a restart broadcast, a
 * daily alarm or a job, and checks what each leaves behind. The evidence is started services read
 * from the application shadow, unique work in WorkManager, alarms, jobs and notifications. Each
 * test starts from a fresh WorkManager, and preferences written through AppPref decide which path
 * a receiver or service takes. The last test runs the older watcher in the FileTransferService
 * package against a temporary SD folder and waits on real threads for its move.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.fileTransferService.AlarmReceiver;
import com.lorsaria.automovetosdcard.fileTransferService.BootDeviceReceiver;
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;
import com.lorsaria.automovetosdcard.fileTransferService.RestartAutoTransfer;
import com.lorsaria.automovetosdcard.fileTransferService.ServiceStartWorkManagerOneTime;
import com.lorsaria.automovetosdcard.fileTransferService.TimerService;
import com.lorsaria.automovetosdcard.screens.RestartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/**
 * Restarts of the transfer service, and the older scheduler parts.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    Application app;
    AppPref pref;

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches WorkManager, so the unique-work queries below see only this
        // test's work and not an instance made by an earlier test's application.
        TestDevice.startWorkManager();
        app = (Application) TestDevice.context();
        pref = AppPref.getInstance(app);
    }

    /**
     * Pops the next startService intent the application recorded; each call consumes one and null
     * means none is left, so tests call it once per expected start.
     */
    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootWithAModeOnStartsTheServiceAndWithNoneDoesNothing() throws Exception {
        // No scheduling preference is set yet, so boot must enqueue nothing under the Android 15
        // start name.
        new BootDeviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("start_service_android_15").get().isEmpty());

        pref.setValue("scheduleTransfer", true);
        new BootDeviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // on Android 15 the receiver hands the start to a worker, 15 seconds later
        WorkInfo start = WorkManager.getInstance(app).getWorkInfosForUniqueWork("start_service_android_15").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, start.getState());
        // Enqueues the start worker directly instead of waiting out the delay; it runs on
        // WorkManager's own threads, so the service start is polled for.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(ServiceStartWorkManagerOneTime.class));
        // A one-slot array lets the lambda keep the intent it popped, since a second nextService
        // call would not return the same start.
        Intent[] started = {null};
        waitFor(() -> (started[0] = nextService()) != null);
        assertEquals(FileListenerService.class.getName(), started[0].getComponent().getClassName());
        assertEquals("automaticallyTransfer", started[0].getStringExtra("fromScreen"));
    }

    @Test
    public void restartActivityStartsTheServiceAndCloses() {
        // setup runs create, start and resume; the service start and the finish are expected
        // within them.
        RestartActivity activity = Robolectric.buildActivity(RestartActivity.class).setup().get();
        assertEquals(FileListenerService.class.getName(), nextService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRestartBroadcastStartsTheServiceAgainAndAStickyRestartRestoresTheModes() throws Exception {
        // Created but not started, so the later onStartCommand call acts like the system
        // recreating a sticky service.
        FileListenerService service = Robolectric.buildService(FileListenerService.class).create().get();
        app.sendBroadcast(new Intent("com.lorsaria.automovetosdcard_restart"));
        // Advances the main looper clock by 6 seconds so a start the receiver posts with a delay
        // of up to that runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(FileListenerService.class.getName(), nextService().getComponent().getClassName());

        pref.setValue("isTransfer", true);
        // A null intent is what a recreated sticky service receives; with isTransfer on it must
        // return START_STICKY and queue the auto_transfer work.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_transfer").get().isEmpty());
    }

    @Test
    public void timerServiceArmsTheDailyAlarmAtTheStoredTime() {
        pref.setValue("hour", 3);
        pref.setValue("minute", 30);
        // The timer reads 3 and 30 from the preferences when started with startId 1.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // A daily repeat, so the 3:30 trigger recurs each day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmStartsTheAutomaticTransferAndOnBootTheTimer() throws Exception {
        pref.setValue("isTransfer", true);
        // An intent without an action counts as the alarm firing and queues auto_transfer; the
        // boot action below starts TimerService instead.
        new AlarmReceiver().onReceive(app, new Intent());
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_transfer").get().isEmpty());
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TimerService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void restartJobShowsItsNoticeAndRearmsItself() {
        pref.setValue("isTransfer", true);
        // Only created; onStartJob is then called directly with null parameters.
        RestartAutoTransfer job = Robolectric.buildService(RestartAutoTransfer.class).create().get();
        // the job's work is done when it returns
        assertFalse(job.onStartJob(null));
        assertFalse(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .anyMatch(pending -> pending.getService().getClassName().equals(RestartAutoTransfer.class.getName())));
    }

    @Test
    public void theOlderWatcherMovesEachNewFileOfItsFolderThroughTheSdCardTree() throws Exception {
        File sd = TestDevice.addSdCard();
        pref.setValue("sdcardPath", sd.getAbsolutePath());
        SdScreenTest.grantSdCardTree();
        File watched = new File(phone(), "Camera");
        watched.mkdirs();
        File out = new File(sd, "Moved");
        out.mkdirs();
        // Service from the FileTransferService package, not the one imported above; the extras
        // give the folder to watch, the destination and the tree to write through.
        Robolectric.buildService(com.lorsaria.automovetosdcard.FileTransferService.FileListenerService.class,
                new Intent().putExtra("externalValue", watched.getAbsolutePath())
                        .putExtra("internalValue", out.getAbsolutePath()).putExtra("isTransfer", true)
                        .putExtra("treeUri", SdScreenTest.TREE)).create().startCommand(0, 1);
        File shot = new File(watched, "shot.jpg");
        // The stream stays open across the check, so the watcher sees a file still being written.
        try (java.io.FileOutputStream writer = new java.io.FileOutputStream(shot)) {
            writer.write(new byte[200]);
            Thread.sleep(500);
            // With a condition already true, waitFor only idles the main looper once, letting
            // posted handling run.
            waitFor(() -> true);
            // a file still being written stays where it is
            assertTrue(shot.exists() && !new File(out, "shot.jpg").exists());
            // 300 more bytes make the file 500 bytes when the stream closes.
            writer.write(new byte[300]);
        }
        // Robolectric's observer reports no CLOSE_WRITE: the device's observer thread does here
        Thread device = new Thread(() -> com.lorsaria.automovetosdcard.FileTransferService.FileListenerService
                .fileObserver.onEvent(android.os.FileObserver.CLOSE_WRITE, "shot.jpg"));
        // join waits until the event handler returns, though the move itself may still be running.
        device.start();
        device.join();
        // the move runs off the main thread: the main looper is not run here
        for (int i = 0; i < 250 && (new File(out, "shot.jpg").length() != 500 || shot.exists()); i++)
            Thread.sleep(20);
        assertEquals(500, new File(out, "shot.jpg").length());
        assertFalse(shot.exists());
    }
}
