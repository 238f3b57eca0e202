/*
 * Runs copies and moves end to end: files are selected on a storage screen, MoveSelectionScreen
 * opens with the intent that screen launched, a destination is chosen or created, and the
 * FileListenerService intent the button starts is run by hand. Each test begins with a.jpg of 3000
 * bytes and b.jpg of 5000 bytes on the phone, an SD card granted through the recorded tree, and
 * free space registered on both volumes. Results are read from the files, the latest toast or the
 * posted notifications, waiting on the main looper while transfers run on their own threads.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.PhoneScreenTest.answerDialog;
import static com.lorsaria.automovetosdcard.PhoneScreenTest.row;
import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.screens.StorageScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Copy and move from a storage screen through MoveSelectionScreen and FileListenerService.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Temporary SD card folder made in setUp.
     */
    File sd;
    File a;
    File b;

    @Before
    public void setUp() throws Exception {
        // Resets the static click debounce an earlier test may have left off.
        TestDevice.enableClicks();
        sd = TestDevice.addSdCard();
        AppPref.getInstance(TestDevice.context()).setValue("sdcardPath", sd.getAbsolutePath());
        SdScreenTest.grantSdCardTree();
        a = file(phone(), "DCIM/a.jpg", 3000);
        b = file(phone(), "DCIM/b.jpg", 5000);
        // Registers block counts for both volumes so free-space checks find room; one test
        // overrides the card's figures to force a shortage.
        ShadowStatFs.registerStats(phone(), 10000, 10000, 10000);
        ShadowStatFs.registerStats(sd, 10000, 10000, 10000);
    }

    /**
     * Selects the first two images of the tab, presses move and picks the destination storage.
     */
    static Intent moveIntentFrom(Activity screen, int storageButton) {
        ViewPager pager = screen.findViewById(R.id.vpMain);
        // Switching without smooth scroll shows the image page at once.
        pager.setCurrentItem(0, false);
        RecyclerView images = screen.findViewById(R.id.rvImage);
        // Waits until the list holds exactly the two images a and b.
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 2);
        // A long press starts selection with the first row; a plain click adds the second.
        row(images, 0, R.id.ivMediaImage).performLongClick();
        waitFor(() -> true);
        row(images, 1, R.id.ivMediaImage).performClick();
        waitFor(() -> true);
        screen.findViewById(R.id.ivMove).performClick();
        // Picks the destination storage: in these tests negative leads to the SD card and positive
        // to the phone.
        answerDialog(storageButton);
        // The move screen is started for a result, so its intent is taken from that record.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    static TextView subTitle(Activity screen) {
        return screen.findViewById(R.id.tvSubTitle);
    }

    static MoveSelectionScreen openMoveScreen(Intent intent, int storageButton, String root) {
        // setup shows a storage dialog; answering it sets the root, and the subtitle showing that
        // root marks the listing as ready.
        MoveSelectionScreen move = Robolectric.buildActivity(MoveSelectionScreen.class, intent).setup().get();
        answerDialog(storageButton);
        waitFor(() -> subTitle(move).getText().toString().equals(root));
        return move;
    }

    /**
     * Depth-first search of the view tree; returns the first EditText found, or null when there is
     * none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static void createFolder(MoveSelectionScreen move, String name) {
        // Opens the new-folder dialog, types the name and confirms; the tests then wait for the
        // subtitle to show the new folder.
        move.findViewById(R.id.rlCreateNew).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Presses the copy/move button and runs the service the screen starts, as the device would.
     */
    static void transfer(MoveSelectionScreen move) {
        move.findViewById(R.id.btnSelectPath).performClick();
        // The button only asks for the service to start; building and starting it here runs the
        // transfer as the system would.
        Intent start = shadowOf(move.getApplication()).getNextStartedService();
        assertEquals(FileListenerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(FileListenerService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void copyingTwoImagesToANewSdCardFolderLeavesBothPlacesHoldingThem() {
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        // isCopy on the move intent turns the move into a copy.
        Intent intent = moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE).putExtra("isCopy", true);
        MoveSelectionScreen move = openMoveScreen(intent, DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        createFolder(move, "Copies");
        File folder = new File(sd, "Copies");
        waitFor(() -> subTitle(move).getText().toString().equals(folder.getAbsolutePath()));
        transfer(move);
        // Waits for the copy success toast, shown once the copy has ended.
        waitFor(() -> move.getString(R.string.copy_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3000, new File(folder, "a.jpg").length());
        assertEquals(5000, new File(folder, "b.jpg").length());
        assertTrue(a.exists() && b.exists());
        // Advances the looper by 1.6 seconds, after which the screen must have finished with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(move.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
    }

    @Test
    public void movingTwoImagesLeavesThemOnlyInTheDestination() {
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        Intent intent = moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE);
        MoveSelectionScreen move = openMoveScreen(intent, DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        transfer(move);
        waitFor(() -> move.getString(R.string.moved_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3000, new File(sd, "a.jpg").length());
        assertEquals(5000, new File(sd, "b.jpg").length());
        // A move removes both sources.
        assertFalse(a.exists() || b.exists());
    }

    @Test
    public void copyingFromTheSdCardToThePhoneWorksTheSame() throws Exception {
        file(sd, "Photos/c.jpg", 2000);
        file(sd, "Photos/d.jpg", 2000);
        // The card is the source here, and positive answers send the files to the phone.
        StorageScreen screen = Robolectric.buildActivity(StorageScreen.class,
                new Intent().putExtra("screenType", "external")).setup().get();
        Intent intent = moveIntentFrom(screen, DialogInterface.BUTTON_POSITIVE).putExtra("isCopy", true);
        MoveSelectionScreen move = openMoveScreen(intent, DialogInterface.BUTTON_POSITIVE, phone().getAbsolutePath());
        createFolder(move, "FromCard");
        File folder = new File(phone(), "FromCard");
        waitFor(() -> subTitle(move).getText().toString().equals(folder.getAbsolutePath()));
        transfer(move);
        waitFor(() -> move.getString(R.string.copy_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(folder, "c.jpg").exists() && new File(folder, "d.jpg").exists());
        assertTrue(new File(sd, "Photos/c.jpg").exists());
    }

    @Test
    public void aDestinationTooSmallEndsInTheStorageNoticeAndLosesNoFile() {
        // Zero free and available blocks on the card, so the transfer must stop before writing
        // anything.
        ShadowStatFs.registerStats(sd, 10000, 0, 0);
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        Intent intent = moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE);
        MoveSelectionScreen move = openMoveScreen(intent, DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        transfer(move);
        NotificationManager notifications = move.getSystemService(NotificationManager.class);
        // The shortage shows as a notification titled with storage_not_available.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                move.getString(R.string.storage_not_available).equals(
                        n.extras.getString(Notification.EXTRA_TITLE))));
        assertTrue(a.exists() && b.exists());
        assertFalse(new File(sd, "a.jpg").exists());
    }

    @Test
    public void aServiceListedAsRunningWithoutALiveInstanceIsStartedWithTheFiles() {
        // Creating and destroying the service leaves no live instance, while ActivityManager still
        // lists it as running.
        Robolectric.buildService(FileListenerService.class).create().destroy();
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(TestDevice.context(), FileListenerService.class);
        shadowOf(TestDevice.context().getSystemService(android.app.ActivityManager.class))
                .setServices(java.util.Collections.singletonList(running));
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        MoveSelectionScreen move = openMoveScreen(moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE),
                DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        transfer(move);
        waitFor(() -> move.getString(R.string.moved_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, new File(sd, "b.jpg").length());
    }

    @Test
    public void aRestartIntentDuringAManualCopyLetsItFinishEveryFile() throws Exception {
        java.util.List<File> files = new java.util.ArrayList<>();
        // 40 files of 200000 bytes, 8000000 bytes in all, so the copy is still running when the
        // restart arrives.
        for (int i = 0; i < 40; i++)
            files.add(file(phone(), "Batch/f" + i + ".jpg", 200000));
        ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
        File folder = new File(sd, "Batch");
        folder.mkdirs();
        // Starts a manual transfer of the batch into the card folder through the tree, the way a
        // screen would.
        com.lorsaria.automovetosdcard.utils.ServiceUtils.startTransferService(TestDevice.context(), SdScreenTest.TREE,
                "notAutoTransfer", files, 1, folder.getAbsolutePath(), true);
        android.app.Application app = (android.app.Application) TestDevice.context();
        FileListenerService service = Robolectric.buildService(FileListenerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Waits up to about 5000 iterations of 1 ms for the first file to appear, so the copy is
        // under way.
        for (int i = 0; i < 5000 && folder.list().length == 0; i++)
            Thread.sleep(1);
        com.lorsaria.automovetosdcard.utils.AppUtils.restartService(app);
        // Hands the intent the restart started to the same running service as start 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Every file must still arrive complete.
        waitFor(() -> files.stream().allMatch(f -> new File(folder, f.getName()).length() == 200000));
    }

    @Test
    public void choosingAFileAsDestinationShowsTheError() throws Exception {
        file(sd, "note.txt", 10);
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        MoveSelectionScreen move = openMoveScreen(moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE),
                DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        RecyclerView paths = move.findViewById(R.id.rvPathSelection);
        // note.txt is the only entry in the card root.
        waitFor(() -> paths.getAdapter().getItemCount() == 1);
        // Choosing a file instead of a folder brings the destination error toast.
        row(paths, 0, R.id.llMain).performClick();
        assertEquals(move.getString(R.string.destination_slection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withBackupOnAMoveFirstCopiesTheFilesToTheBackupFolder() {
        // With isBackup on, a move first copies its files into the backup folder.
        AppPref.getInstance(TestDevice.context()).setValue("isBackup", true);
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        MoveSelectionScreen move = openMoveScreen(moveIntentFrom(screen, DialogInterface.BUTTON_NEGATIVE),
                DialogInterface.BUTTON_NEGATIVE, sd.getAbsolutePath());
        transfer(move);
        waitFor(() -> move.getString(R.string.moved_success).equals(ShadowToast.getTextOfLatestToast()));
        // The backup folder is read from TransferState.backupFolderPath after the move.
        File backup = new File(com.lorsaria.automovetosdcard.utils.TransferState.backupFolderPath);
        assertEquals(3000, new File(backup, "a.jpg").length());
        assertEquals(5000, new File(sd, "b.jpg").length());
        assertFalse(a.exists());
    }
}
