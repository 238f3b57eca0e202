/*
 * Drives MoveSelectionScreen under Robolectric to save automatic and scheduled rules from the
 * phone's Inbox folder to the SD card's Out folder. It then checks the stored rows, and checks
 * that the files are moved once the service starts with the matching mode enabled. chooseFolder
 * answers the storage dialog and walks the folder list; in these tests the positive button opens
 * phone storage and the negative one the SD card. Further tests check that the storage root, a
 * folder already used by a rule and a folder already paired with Drive are refused.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.PhoneScreenTest.answerDialog;
import static com.lorsaria.automovetosdcard.PhoneScreenTest.row;
import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static com.lorsaria.automovetosdcard.TransferTest.subTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsaria.automovetosdcard.datawraper.model.AutoTransferModel;
import com.lorsaria.automovetosdcard.datawraper.model.ScheduleTransferModel;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.datawraper.storage.database.AutoTransferDatabase;
import com.lorsaria.automovetosdcard.datawraper.storage.database.DaoAutoTransfer;
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.utils.TransferState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Automatic and scheduled rules: set up through MoveSelectionScreen, run by the workers that
 * the transfer service queues.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTransferTest {

    File sd;
    File inbox;
    File out;
    DaoAutoTransfer dao;

    @Before
    public void setUp() throws Exception {
        TestDevice.enableClicks();
        TestDevice.startWorkManager();
        sd = TestDevice.addSdCard();
        // UriPathUtils builds the paths of non-primary documents from this setting, so it points
        // at the test's SD card.
        AppPref.getInstance(TestDevice.context()).setValue("sdcardPath", sd.getAbsolutePath());
        inbox = new File(phone(), "Inbox");
        inbox.mkdirs();
        out = new File(sd, "Out");
        out.mkdirs();
        dao = AutoTransferDatabase.getAppDatabase(TestDevice.context()).daoAutoTransfer();
    }

    /**
     * The schedule flag travels as the transferType extra; every test here opens the screen with
     * "typeFrom" and id 0.
     */
    static Intent ruleIntent(boolean schedule, String pathType, int id) {
        return new Intent(TestDevice.context(), MoveSelectionScreen.class).putExtra("autoTransfer", true)
                .putExtra("transferType", schedule).putExtra("selectionPathType", pathType).putExtra("selectionId", id);
    }

    /**
     * Picks the storage in the dialog, opens the named folder of its root and presses Select.
     */
    static void chooseFolder(MoveSelectionScreen move, int storageButton, File root, String folder) {
        answerDialog(storageButton);
        // The subtitle shows the opened folder's path, so matching it confirms the storage root
        // has loaded before rows are read.
        waitFor(() -> subTitle(move).getText().toString().equals(root.getAbsolutePath()));
        RecyclerView list = move.findViewById(R.id.rvPathSelection);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Rows are matched by exact name, and the first match is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = (TextView) row(list, i, R.id.tvFileName);
            if (name.getText().toString().equals(folder)) {
                row(list, i, R.id.llMain).performClick();
                break;
            }
        }
        // Waits until the clicked folder is open, so that Select applies to it and not to the
        // root.
        waitFor(() -> subTitle(move).getText().toString().equals(new File(root, folder).getAbsolutePath()));
        move.findViewById(R.id.btnSelectPath).performClick();
        waitFor(() -> true);
    }

    /**
     * Saves a rule from Inbox on the phone to Out on the SD card through the screen.
     */
    MoveSelectionScreen saveRule(boolean schedule) {
        // The source is chosen first and leaves the activity open. Choosing the destination then
        // saves the rule and finishes with RESULT_OK and the isUpdated flag.
        MoveSelectionScreen move = Robolectric.buildActivity(MoveSelectionScreen.class,
                ruleIntent(schedule, "typeFrom", 0)).setup().get();
        chooseFolder(move, DialogInterface.BUTTON_POSITIVE, phone(), "Inbox");
        assertFalse(move.isFinishing());
        chooseFolder(move, DialogInterface.BUTTON_NEGATIVE, sd, "Out");
        assertTrue(move.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertTrue(shadowOf(move).getResultIntent().getBooleanExtra(TransferState.isUpdatedKey, false));
        return move;
    }

    void assertMovedByTheService(String modeKey) throws Exception {
        // Sizes 100 and 200 let the length check below tell the two files apart.
        File a = file(inbox, "a.txt", 100);
        File b = file(inbox, "b.txt", 200);
        AppPref.getInstance(TestDevice.context()).setValue(modeKey, true);
        // the service restarted by the system: START_STICKY with no intent restores the modes
        Robolectric.buildService(FileListenerService.class).create().startCommand(0, 1);
        // Passes only when both files are in Out and gone from Inbox, that is, moved rather than
        // copied.
        waitFor(() -> new File(out, "a.txt").exists() && new File(out, "b.txt").exists() && !a.exists() && !b.exists());
        assertEquals(200, new File(out, "b.txt").length());
    }

    @Test
    public void anAutomaticRuleSavedThroughTheScreenIsMovedByTheAutomaticWorker() throws Exception {
        saveRule(false);
        // Exactly one rule must exist, holding the full paths chosen on the screen.
        List<AutoTransferModel> rules = dao.getAutoTransferData();
        assertEquals(1, rules.size());
        assertEquals(inbox.getAbsolutePath(), rules.get(0).getSourcePath());
        assertEquals(out.getAbsolutePath(), rules.get(0).getDestinationPath());
        assertMovedByTheService("isTransfer");
    }

    @Test
    public void aScheduledRuleSavedThroughTheScreenIsMovedByTheScheduledWorker() throws Exception {
        saveRule(true);
        List<ScheduleTransferModel> rules = dao.getScheduleTransferData();
        assertEquals(1, rules.size());
        assertEquals(out.getAbsolutePath(), rules.get(0).getDestinationPath());
        assertMovedByTheService("scheduleTransfer");
    }

    @Test
    public void theStorageRootAndConflictingFoldersAreRefused() {
        // The saved rule makes Inbox a conflicting source for the second screen.
        saveRule(false);
        MoveSelectionScreen move = Robolectric.buildActivity(MoveSelectionScreen.class,
                ruleIntent(false, "typeFrom", 0)).setup().get();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> subTitle(move).getText().toString().equals(phone().getAbsolutePath()));
        // Pressing Select at the phone root, with no folder opened, must show the root warning.
        move.findViewById(R.id.btnSelectPath).performClick();
        AlertDialog root = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(move.getString(R.string.root), ((TextView) root.findViewById(android.R.id.message)).getText());
        root.dismiss();

        // Inbox is already the first rule's source, so choosing it again must show the conflict
        // message and save nothing: the screen stays open and one rule remains.
        chooseFolder(move, DialogInterface.BUTTON_POSITIVE, phone(), "Inbox");
        AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(move.getString(R.string.path_exists_for_auto_move_options_source_for_child),
                ((TextView) conflict.findViewById(android.R.id.message)).getText());
        assertFalse(move.isFinishing());
        assertEquals(1, dao.getAutoTransferData().size());
    }

    @Test
    public void aDrivePairsFolderIsRefusedAsASourceButItsSiblingIsNot() {
        new File(phone(), "Camera").mkdirs();
        new File(phone(), "Cam").mkdirs();
        // Written straight into drive_pairs, so the screen sees Camera as a Drive folder without
        // any other setup.
        AutoTransferDatabase.getAppDatabase(TestDevice.context()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO drive_pairs (localFolder, remoteFolder, includeHiddenFiles, includeSubFolders, transferType, enableFlag)"
                        + " VALUES (?, 'CameraBackup', 0, 0, 1, 1)", new Object[]{new File(phone(), "Camera").getAbsolutePath()});
        String refused = TestDevice.context().getString(R.string.folder_validation_msg_for_drive_pair);
        // Cam is a prefix of Camera's name but a different folder, so only Camera may be refused:
        // the check must compare folders, not text prefixes.
        for (String folder : new String[]{"Camera", "Cam"}) {
            MoveSelectionScreen move = Robolectric.buildActivity(MoveSelectionScreen.class,
                    ruleIntent(false, "typeFrom", 0)).setup().get();
            chooseFolder(move, DialogInterface.BUTTON_POSITIVE, phone(), folder);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(folder.equals("Camera"), refused.contentEquals(message.getText()));
        }
    }
}
