/*
 * Runs Drive uploads end to end under Robolectric. The service or the automatic worker reads pairs
 * from drive_pairs and uploads to a local DriveServer whose root URL is stored as driveRootUrl. It
 * writes drive_history rows and sends one drive_transfer_finished broadcast per run, which the
 * finished counter tallies. Tests seed pairs and files, start a run, wait on that counter, then
 * read the server's items and the history. They cover copy and move pairs, incremental copies, the
 * automatic worker, failure rows, resumed uploads and a relay socket that cuts the network
 * part-way through an upload.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorsaria.automovetosdcard.datawraper.model.DrivePairsTable;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase;
import com.lorsaria.automovetosdcard.fileTransferService.DriveAutoWorkManager;
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;
import com.lorsaria.automovetosdcard.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import drive.server.DriveServer;

/**
 * Uploads to Google Drive through the service, against the Drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    DriveServer drive;
    SupportSQLiteDatabase db;
    /**
     * Counts finished broadcasts across the whole test, so each later wait must name the running
     * total.
     */
    int finished;

    @Before
    public void setUp() throws Exception {
        TestDevice.startWorkManager();
        TestDevice.network(true);
        // The token given here matches the authToken of the account row inserted below.
        drive = new DriveServer(Files.createTempDirectory("drive").toFile(), "token-1");
        AppPref.getInstance(TestDevice.context()).setValue("driveRootUrl", drive.start());
        db = AutoTransferDatabase.getAppDatabase(TestDevice.context()).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO drive_account (emailAddress, accountId, accountDisplayName, authToken) VALUES (?, ?, ?, ?)",
                new Object[]{"me@example.com", "1", "Me", "token-1"});
        // 100 blocks, with 50 free and available, give the phone room; a later test lowers this to
        // 5 to simulate low space.
        ShadowStatFs.registerStats(phone(), 100, 50, 50);
        LocalBroadcastManager.getInstance(TestDevice.context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished++;
            }
        }, new IntentFilter("com.lorsaria.automovetosdcard.drive_transfer_finished"));
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    /**
     * Each pair folder gets one.txt of 1000 bytes and two.txt of 2000 bytes. The new row is taken
     * as the last element of getDriveTransferPairs, so the DAO must list the newest pair last.
     */
    DrivePairsTable pair(String folder, String remote, int transferType, int enabled) throws Exception {
        file(phone(), folder + "/one.txt", 1000);
        file(phone(), folder + "/two.txt", 2000);
        db.execSQL("INSERT INTO drive_pairs (localFolder, remoteFolder, includeHiddenFiles, includeSubFolders, transferType, enableFlag)"
                + " VALUES (?, ?, 0, 0, ?, ?)", new Object[]{new File(phone(), folder).getAbsolutePath(), remote, transferType, enabled});
        List<DrivePairsTable> pairs = AutoTransferDatabase.getAppDatabase(TestDevice.context()).daoAutoTransfer().getDriveTransferPairs();
        return pairs.get(pairs.size() - 1);
    }

    /**
     * (transferType, status, code) of each history row.
     */
    List<String> history() {
        List<String> rows = new ArrayList<>();
        // Ordered by id, so rows appear in the order the runs wrote them.
        try (Cursor cursor = db.query("SELECT transferType, status, code FROM drive_history ORDER BY id")) {
            while (cursor.moveToNext())
                rows.add(cursor.getInt(0) + "/" + cursor.getInt(1) + "/" + cursor.getInt(2));
        }
        return rows;
    }

    void runManually(DrivePairsTable pair) {
        // Starts a manual run by intent with the pair and driveTransferType 3. Waiting for count 1
        // fits only a test's first run; later runs use runManuallyAgain.
        Robolectric.buildService(FileListenerService.class, new Intent().putExtra("isDriveTransfer", true)
                .putExtra("drivePair", pair).putExtra("driveTransferType", 3)).create().startCommand(0, 1);
        waitFor(() -> finished == 1);
    }

    List<DriveServer.Item> filesIn(String folderName) {
        // Finds the first item with that name and lists the items whose parents hold its id; get
        // throws if no such item exists.
        String folderId = drive.items().stream().filter(i -> folderName.equals(i.name)).findFirst().get().id;
        List<DriveServer.Item> files = new ArrayList<>();
        for (DriveServer.Item item : drive.items())
            if (item.parents.contains(folderId))
                files.add(item);
        return files;
    }

    @Test
    public void aManualRunUploadsThePairIntoANewDriveFolderAndLogsStartAndFinish() throws Exception {
        DrivePairsTable pair = pair("Notes", "NotesBackup", 1, 1);
        runManually(pair);
        List<DriveServer.Item> files = filesIn("NotesBackup");
        assertEquals(2, files.size());
        for (DriveServer.Item item : files)
            assertEquals(AppUtils.getFileMd5(new File(phone(), "Notes/" + item.name)), item.md5Checksum);
        // The files stay on the phone after a run of a pair with transferType 1.
        assertTrue(new File(phone(), "Notes/one.txt").exists());
        // Four rows: one for the run's start, one for each of the two files and one for its end.
        assertEquals(List.of("3/5/14", "1/5/14", "1/5/14", "5/5/14"), history());
        assertEquals(filesIn("NotesBackup").size(), 2);
        // The run stores the Drive folder's id on the pair row.
        assertTrue(AutoTransferDatabase.getAppDatabase(TestDevice.context()).daoAutoTransfer()
                .getDriveTransferPairs().get(0).remoteFolderId != null);
    }

    @Test
    public void aMovePairDeletesTheLocalFilesOnceDriveHoldsThem() throws Exception {
        runManually(pair("Scans", "ScansBackup", 2, 1));
        assertEquals(2, filesIn("ScansBackup").size());
        // With transferType 2 the local files are deleted after upload.
        assertFalse(new File(phone(), "Scans/one.txt").exists());
        assertFalse(new File(phone(), "Scans/two.txt").exists());
        List<Long> sizes = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT size FROM drive_history WHERE path LIKE ? ORDER BY size",
                new Object[]{"%/Scans/%"})) {
            while (cursor.moveToNext())
                sizes.add(cursor.getLong(0));
        }
        // Sorted sizes 1000 and 2000 show that both moved files were logged with their byte sizes.
        assertEquals(List.of(1000L, 2000L), sizes);
    }

    @Test
    public void aCopyPairSendsOnlyNewOrChangedFilesOnLaterRuns() throws Exception {
        DrivePairsTable pair = pair("Photos", "PhotosBackup", 1, 1);
        runManually(pair);
        // A new 3000-byte file is added before the second run, and one.txt is rewritten to 1500
        // bytes before the third.
        file(phone(), "Photos/three.txt", 3000);
        runManuallyAgain(pair, 2);
        file(phone(), "Photos/one.txt", 1500);
        runManuallyAgain(pair, 3);
        List<String> names = new ArrayList<>();
        for (DriveServer.Item item : filesIn("PhotosBackup"))
            names.add(item.name);
        // Four items are expected. two.txt appears once because it never changed, and three.txt
        // appears once. one.txt appears twice, as the changed file is uploaded again as a new item
        // beside the first.
        assertEquals(List.of("one.txt", "one.txt", "three.txt", "two.txt"),
                names.stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theAutomaticWorkerUploadsEveryEnabledPair() throws Exception {
        pair("A", "RemoteA", 1, 1);
        pair("B", "RemoteB", 1, 1);
        // enableFlag 0 disables pair C, so no RemoteC folder may appear.
        pair("C", "RemoteC", 1, 0);
        Robolectric.buildService(FileListenerService.class).create();
        WorkManager.getInstance(TestDevice.context()).enqueue(OneTimeWorkRequest.from(DriveAutoWorkManager.class));
        // One broadcast ends the whole worker run, which covers both enabled pairs.
        waitFor(() -> finished == 1);
        assertEquals(2, filesIn("RemoteA").size());
        assertEquals(2, filesIn("RemoteB").size());
        assertTrue(drive.items().stream().noneMatch(i -> "RemoteC".equals(i.name)));
        // First and last rows are 4/5/14 and 6/5/14, against 3/5/14 and 5/5/14 for a manual run.
        assertEquals("4/5/14", history().get(0));
        assertEquals("6/5/14", history().get(history().size() - 1));
    }

    @Test
    public void eachFailureEndsInItsOwnHistoryRow() throws Exception {
        DrivePairsTable pair = pair("Docs", "DocsBackup", 1, 1);
        AppPref pref = AppPref.getInstance(TestDevice.context());

        // Offline, the manual run must still finish, and its last history row must read 5/7/10.
        pref.setValue("internetForUpload", 2);
        TestDevice.network(false);
        runManually(pair);
        assertEquals("5/7/10", history().get(history().size() - 1));

        // Wi-Fi only, on a mobile network: the automatic run waits
        pref.setValue("internetForUpload", 1);
        android.net.ConnectivityManager manager = TestDevice.context().getSystemService(ConnectivityManager.class);
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // startDriveTransfer is called directly with no pair and type 4, the same leading number
        // the automatic worker's first row carries.
        FileListenerService service = Robolectric.buildService(FileListenerService.class).create().get();
        service.startDriveTransfer(null, 4);
        waitFor(() -> finished == 2);
        assertEquals("6/7/18", history().get(history().size() - 1));

        TestDevice.network(true);
        // Only 5 of 100 blocks are free: the run must still finish, and the last history row must
        // still read 6/7/18.
        ShadowStatFs.registerStats(phone(), 100, 5, 5);
        service.startDriveTransfer(null, 4);
        waitFor(() -> finished == 3);
        assertEquals("6/7/18", history().get(history().size() - 1));
        // Restores room so the later runs are not held back by space.
        ShadowStatFs.registerStats(phone(), 100, 50, 50);

        // A 1500-byte limit is below the 3000 bytes of the pair's files.
        drive.storageLimit = 1500;
        runManuallyAgain(pair, 4);
        assertEquals("5/6/19", history().get(history().size() - 1));

        drive.storageLimit = Long.MAX_VALUE;
        // With writes refused the run ends in its own row, and one.txt stays on the phone.
        drive.denyWrites = true;
        runManuallyAgain(pair, 5);
        assertEquals("5/6/20", history().get(history().size() - 1));
        assertTrue(new File(phone(), "Docs/one.txt").exists());
    }

    /**
     * runs is the running total of finished broadcasts to wait for, counting every earlier run in
     * the test.
     */
    void runManuallyAgain(DrivePairsTable pair, int runs) {
        Robolectric.buildService(FileListenerService.class, new Intent().putExtra("isDriveTransfer", true)
                .putExtra("drivePair", pair).putExtra("driveTransferType", 3)).create().startCommand(0, 1);
        waitFor(() -> finished == runs);
    }

    /**
     * What an earlier run that lost its connection leaves behind: a session on the server holding
     * the first half of the file, kept in the app's settings.
     */
    void leaveInterruptedUpload(File file) throws Exception {
        String root = AppPref.getInstance(TestDevice.context()).getValue("driveRootUrl", "");
        // Opens a resumable session: the POST names the file and gives its full length, and the
        // Location header of the response holds the session URL.
        java.net.HttpURLConnection open = (java.net.HttpURLConnection) new java.net.URL(
                root + "upload/drive/v3/files?uploadType=resumable").openConnection();
        open.setRequestMethod("POST");
        open.setDoOutput(true);
        open.setRequestProperty("Authorization", "Bearer token-1");
        open.setRequestProperty("X-Upload-Content-Length", String.valueOf(file.length()));
        open.getOutputStream().write(("{\"name\":\"" + file.getName() + "\",\"parents\":[\"root\"]}").getBytes());
        String session = open.getHeaderField("Location");
        java.net.HttpURLConnection part = (java.net.HttpURLConnection) new java.net.URL(session).openConnection();
        part.setRequestMethod("PUT");
        part.setDoOutput(true);
        part.setRequestProperty("Authorization", "Bearer token-1");
        // Sends the first half only: for 100000 bytes, half is 50000 and the range reads bytes
        // 0-49999/100000.
        long half = file.length() / 2;
        part.setRequestProperty("Content-Range", "bytes 0-" + (half - 1) + "/" + file.length());
        part.getOutputStream().write(java.util.Arrays.copyOf(Files.readAllBytes(file.toPath()), (int) half));
        // 308 confirms that the server kept the part and expects the rest.
        assertEquals(308, part.getResponseCode());
        // Written with commit, so the keys are on disk before the test's next run starts.
        TestDevice.context().getSharedPreferences("resumable_upload", Context.MODE_PRIVATE).edit()
                .putString("sessionUrl", session).putString("file", file.getAbsolutePath())
                .putString("localPath", file.getAbsolutePath()).putString("remotePath", "root/" + file.getName())
                .putInt("transferType", 1).commit();
    }

    void assertOnDrive(File file) {
        DriveServer.Item item = drive.items().stream().filter(i -> file.getName().equals(i.name)).findFirst().get();
        // A matching MD5 shows that the whole file arrived, not only the half sent first.
        assertEquals(AppUtils.getFileMd5(file), item.md5Checksum);
    }

    @Test
    public void anInterruptedUploadIsResumedByTheNextRunAndWhenTheNetworkReturns() throws Exception {
        File video = file(phone(), "Video/clip.bin", 100000);
        leaveInterruptedUpload(video);
        // The Notes run picks up the pending clip.bin session, and its history must include a
        // 9/5/14 row.
        runManually(pair("Notes", "NotesBackup", 1, 1));
        assertOnDrive(video);
        assertTrue(history().contains("9/5/14"));

        File song = file(phone(), "Audio/song.bin", 60000);
        leaveInterruptedUpload(song);
        // The second pending upload is resumed by the connectivity broadcast alone, with no run
        // started.
        TestDevice.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> finished == 2);
        assertOnDrive(song);
    }

    /**
     * The device's connection to Drive: once the app has sent cutAfter bytes through it, the
     * network goes away, its connections close and new ones are refused until it is back.
     */
    static class Connection {
        /**
         * Port 0 takes a free port on the loopback interface; the app is pointed at it in place of
         * the server.
         */
        final java.net.ServerSocket listener = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        final java.util.concurrent.atomic.AtomicLong sent = new java.util.concurrent.atomic.AtomicLong();
        volatile long cutAfter = Long.MAX_VALUE;
        volatile boolean down;

        Connection(int drivePort) throws Exception {
            start(() -> {
                while (true) {
                    java.net.Socket app = listener.accept();
                    // While down, each new connection is closed at once, like a refused
                    // connection.
                    if (down) {
                        app.close();
                        continue;
                    }
                    java.net.Socket server = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), drivePort);
                    // One relay runs per direction, and only the app-to-server one counts bytes.
                    start(() -> pipe(app, server, true));
                    start(() -> pipe(server, app, false));
                }
            });
        }

        String url() {
            return "http://127.0.0.1:" + listener.getLocalPort() + "/";
        }

        void pipe(java.net.Socket from, java.net.Socket to, boolean fromApp) throws Exception {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                    // The count spans all connections. The chunk that crosses cutAfter is dropped
                    // rather than forwarded, so the server never receives more than cutAfter bytes
                    // from the app.
                    if (fromApp && sent.addAndGet(n) > cutAfter) {
                        TestDevice.network(false);
                        down = true;
                        break;
                    }
                    to.getOutputStream().write(buffer, 0, n);
                }
            } finally {
                // Closing both sockets also ends the opposite relay; its read then throws, and
                // start swallows the exception.
                from.close();
                to.close();
            }
        }

        interface Job {
            void run() throws Exception;
        }

        static void start(Job job) {
            Thread thread = new Thread(() -> {
                try {
                    job.run();
                } catch (Exception closed) {
                    // a closed socket ends its relay
                }
            });
            // Daemon threads do not keep the JVM alive, so the endless accept loop cannot block
            // the process from exiting.
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Test
    public void aConnectionLostMidUploadEndsTheRunOfflineAndTheUploadResumesWhenTheNetworkReturns() throws Exception {
        String root = AppPref.getInstance(TestDevice.context()).getValue("driveRootUrl", "");
        Connection connection = new Connection(new java.net.URL(root).getPort());
        AppPref.getInstance(TestDevice.context()).setValue("driveRootUrl", connection.url());
        DrivePairsTable pair = pair("Film", "FilmBackup", 1, 1);
        File film = file(phone(), "Film/film.bin", 400000);
        // The 400000-byte film cannot get past 200000 bytes sent, so the run goes offline
        // mid-upload. It must end with 5/6/10 and leave no film.bin on Drive.
        connection.cutAfter = 200000;
        runManually(pair);
        assertEquals("5/6/10", history().get(history().size() - 1));
        assertTrue(drive.items().stream().noneMatch(i -> "film.bin".equals(i.name)));

        // Bytes sent so far, kept to measure what the resumed upload sends.
        long before = connection.sent.get();
        connection.cutAfter = Long.MAX_VALUE;
        connection.down = false;
        TestDevice.network(true);
        TestDevice.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> finished == 2);
        assertOnDrive(film);
        // Three items: the pair's one.txt and two.txt, plus film.bin.
        assertEquals(3, filesIn("FilmBackup").size());
        // only what Drive did not hold yet went over the connection again
        assertTrue(connection.sent.get() - before < film.length());
    }

    @Test
    public void subfoldersAndHiddenFilesFollowThePairsFlagsAndTheSizeLimitSkipsLargeFiles() throws Exception {
        file(phone(), "Work/.secret", 10);
        file(phone(), "Work/sub/three.txt", 300);
        file(phone(), "Work/big.bin", 2 * 1024 * 1024);
        // With wifiUploadLimit set to 1, the 2 MiB big.bin is expected to be left out.
        AppPref.getInstance(TestDevice.context()).setValue("wifiUploadLimit", 1);
        DrivePairsTable pair = pair("Work", "WorkBackup", 1, 1);
        // Changed both in the table and in the object passed by intent, so both carry
        // includeSubFolders 1.
        db.execSQL("UPDATE drive_pairs SET includeSubFolders = 1 WHERE id = ?", new Object[]{pair.id});
        pair.includeSubFolders = 1;
        runManually(pair);
        List<String> names = new ArrayList<>();
        for (DriveServer.Item item : filesIn("WorkBackup"))
            names.add(item.name);
        // sub is created as a folder because of includeSubFolders. .secret is left out since
        // includeHiddenFiles is 0, and big.bin is over the size limit.
        assertEquals(List.of("one.txt", "sub", "two.txt"), names.stream().sorted().collect(java.util.stream.Collectors.toList()));
        // sub holds its one file, three.txt.
        assertEquals(1, filesIn("sub").size());
    }
}
