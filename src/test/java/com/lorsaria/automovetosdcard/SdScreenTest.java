/*
 * Tests the SD card variant of StorageScreen: tab switching, search, selection, opening, delete
 * and move, over a temporary removable volume holding three 10-byte files per tab. Deletes go
 * through a documents provider registered for the external storage authority, whose subclass
 * records each deleted document ID in a static list that setUp empties. grantSdCardTree is also
 * used by the other test classes, which need the same provider and stored tree before touching the
 * card.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.PhoneScreenTest.LONG_PRESS;
import static com.lorsaria.automovetosdcard.PhoneScreenTest.TABS;
import static com.lorsaria.automovetosdcard.PhoneScreenTest.answerDialog;
import static com.lorsaria.automovetosdcard.PhoneScreenTest.row;
import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.externalstorage.StorageDocumentsProvider;
import com.google.android.material.tabs.TabLayout;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.ImagePreviewScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;
import com.lorsaria.automovetosdcard.screens.StorageScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SD card screen: StorageScreen with screenType "external" over a removable volume, the
 * SD card's tree granted.
 */
@RunWith(RobolectricTestRunner.class)
public class SdScreenTest {

    /**
     * The tree that grantSdCardTree stores as treeUri and that the picker result hands back in the
     * no-access test.
     */
    public static final String TREE = "content://com.android.externalstorage.documents/tree/sd%3A";
    /**
     * Static because Robolectric builds the provider instance, not the test; setUp clears it
     * before each test.
     */
    static final List<String> deleted = new ArrayList<>();

    /**
     * Records the document ID of each deleteDocument call, then lets the real provider carry it
     * out.
     */
    public static class RecordingProvider extends StorageDocumentsProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Only deletes are recorded; every other call passes straight through.
            if (method.equals("android:deleteDocument"))
                deleted.add(android.provider.DocumentsContract.getDocumentId(extras.getParcelable("uri")));
            return super.call(method, arg, extras);
        }
    }

    /**
     * Registers the device's storage documents provider stand-in.
     */
    public static void grantSdCardTree() {
        ProviderInfo info = new ProviderInfo();
        // Must match the authority in TREE so resolver calls on that tree reach this provider.
        info.authority = "com.android.externalstorage.documents";
        Robolectric.buildContentProvider(RecordingProvider.class).create(info);
        AppPref.getInstance(TestDevice.context()).setValue("treeUri", TREE);
    }

    File sd;
    StorageScreen screen;

    @Before
    public void setUp() throws Exception {
        // The click debounce flag is static, so a click from an earlier test could otherwise
        // swallow the first click here.
        TestDevice.enableClicks();
        sd = TestDevice.addSdCard();
        AppPref.getInstance(TestDevice.context()).setValue("sdcardPath", sd.getAbsolutePath());
        grantSdCardTree();
        deleted.clear();
        // Columns 2 to 4 of each TABS row are that tab's file paths, so every tab starts with
        // three entries on the card.
        for (Object[] tab : TABS)
            for (int i = 2; i < 5; i++)
                file(sd, (String) tab[i], 10);
        // screenType external makes StorageScreen list the SD card.
        screen = Robolectric.buildActivity(StorageScreen.class,
                new Intent().putExtra("screenType", "external")).setup().get();
    }

    RecyclerView showTab(int tab) {
        return PhoneScreenTest.showTab(screen, tab);
    }

    @Test
    public void eachTabListsTheSdCardFilesAndPageChangesMarkTheTabAndTitle() {
        // Header titles in tab order, indexed by the tab number below.
        int[] titles = {R.string.device_image, R.string.device_audio, R.string.device_video, R.string.device_document,
                R.string.device_apk};
        TabLayout tabs = screen.findViewById(R.id.tlInternal);
        for (int tab = 0; tab < 5; tab++) {
            showTab(tab);
            assertEquals(screen.getString(titles[tab]), ((TextView) screen.findViewById(R.id.tvHeaderTitle)).getText());
            // Only the selected tab shows its name; every other tab's name view is gone.
            for (int other = 0; other < 5; other++)
                assertEquals(other == tab ? View.VISIBLE : View.GONE,
                        tabs.getTabAt(other).getCustomView().findViewById(R.id.tvTabName).getVisibility());
        }
    }

    @Test
    public void searchSelectCheckAllAndOpenWorkOnTheSdCard() {
        SearchView search = screen.findViewById(R.id.svSearch);
        AppCompatCheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            search.setIconified(false);
            search.setQuery("sea", false);
            // The query "sea" leaves one of a tab's three files; closing the search brings all
            // three back.
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            screen.closeSearch();
            waitFor(() -> list.getAdapter().getItemCount() == 3);

            // Column 1 of TABS is the clickable view id inside a row.
            row(list, 0, (Integer) TABS[tab][1]).performClick();
            // The open intent may be recorded on the activity or on the application, so both are
            // checked.
            Intent open = shadowOf(screen).getNextStartedActivity();
            if (open == null)
                open = shadowOf(screen.getApplication()).getNextStartedActivity();
            // Images open the app's own preview; other types go out as an ACTION_VIEW intent.
            if (tab == 0)
                assertEquals(ImagePreviewScreen.class.getName(), open.getComponent().getClassName());
            else
                assertEquals(Intent.ACTION_VIEW, open.getAction());

            // A long press starts selection, so check-all then toggles every row on and off.
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            checkAll.performClick();
            waitFor(() -> checkAll.isChecked());
            checkAll.performClick();
            waitFor(() -> !checkAll.isChecked());
        }
    }

    @Test
    public void deleteRemovesTheSelectedFileThroughTheGrantedTree() {
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivDelete).performClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertFalse(new File(sd, (String) TABS[tab][2]).exists());
            // The provider saw the delete as the card's root document ID followed by the file's
            // relative path.
            assertEquals("sd:" + TABS[tab][2], deleted.get(deleted.size() - 1));
            // Two of the three files are left in the list.
            waitFor(() -> list.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void withoutAccessCheckAllAsksForTheTreeFirstAndThenDeletesThroughIt() {
        // Clears the stored tree, so the screen has no granted access to the card.
        AppPref.getInstance(screen).setValue("treeUri", "");
        AppCompatCheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
        RecyclerView list = showTab(3);
        checkAll.performClick();
        // Without access check-all stays unchecked and a dialog asks for the tree instead.
        assertFalse(checkAll.isChecked());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.ivDelete).performClick();
        waitFor(() -> true);
        // Delete does nothing yet: all three rows remain.
        assertEquals(3, list.getAdapter().getItemCount());
        // The confirmed dialog launched the tree picker; returning TREE acts as the user granting
        // the card.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse(TREE)));

        checkAll.performClick();
        waitFor(checkAll::isChecked);
        screen.findViewById(R.id.ivDelete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // With the tree granted, check-all and delete remove all three files of tab 3, each
        // through the provider.
        for (int i = 2; i < 5; i++)
            assertFalse(new File(sd, (String) TABS[3][i]).exists());
        assertEquals(3, deleted.size());
    }

    @Test
    public void moveIconStartsTheTransferTowardsThePhone() {
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivMove).performClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            Intent move = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MoveSelectionScreen.class.getName(), move.getComponent().getClassName());
            // 0 marks a transfer towards the phone storage.
            assertEquals(0, move.getIntExtra("transferToType", -1));
            assertEquals(new File(sd, (String) TABS[tab][2]),
                    ((ArrayList<?>) move.getSerializableExtra("selectedItem")).get(0));
        }
    }

    @Test
    public void backClosesTheSearchThenShowsHiddenTabsThenLeaves() {
        SearchView search = screen.findViewById(R.id.svSearch);
        search.setIconified(false);
        // First back closes the open search and the screen stays.
        screen.onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(screen.isFinishing());
        screen.hideTabs();
        // After the tabs are hidden, the second back shows them again; only the third back
        // finishes.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tlInternal).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
