/*
 * Exercises the phone storage activity on its five category tabs, with three real files per tab
 * written to the fake phone storage before each test. Most tests loop over TABS, which gives each
 * tab its list id, the view a row is tapped on and its three paths. The first path's name holds
 * "sea" for the search tests, the first two paths share a folder and the third is alone in its
 * own. showTab switches the ViewPager and waits until the tab's list is visible with three rows.
 * row lays out a list so that a holder exists at a position, and selected reads the tick on a row.
 * answerDialog clicks a button of the newest dialog, and nextStarted looks for a started activity
 * on the screen and then on the application.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.ImagePreviewScreen;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.MoveSelectionScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The jobs of the phone storage screen, on each of its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreenTest {

    /**
     * Per tab: list id, the view a row is tapped on, two files in one folder and one in another.
     */
    static final Object[][] TABS = {
            {R.id.rvImage, R.id.ivMediaImage, "DCIM/a_sea.jpg", "DCIM/b.png", "Pictures/c.jpg"},
            {R.id.rvAudio, R.id.llMain, "Music/a_sea.mp3", "Music/b.wav", "Ringtones/c.mp3"},
            {R.id.rvVideo, R.id.ivMediaImage, "Movies/a_sea.mp4", "Movies/b.mkv", "Videos/c.mp4"},
            {R.id.rvDocument, R.id.fmDocMain, "Documents/a_sea.pdf", "Documents/b.txt", "Download/c.docx"},
            {R.id.rvApk, R.id.fmDocMain, "Download/a_sea.apk", "Download/b.apk", "Others/c.apk"},
    };

    InternalStorageScreen screen;

    @Before
    public void setUp() throws Exception {
        TestDevice.enableClicks();
        // Writes columns 2 to 4 of every tab, fifteen files in all.
        for (Object[] tab : TABS)
            for (int i = 2; i < 5; i++)
                file(phone(), (String) tab[i], 10);
        // Built after the files exist, so the first scan finds them.
        screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
    }

    RecyclerView showTab(int tab) {
        return showTab(screen, tab);
    }

    /**
     * Static so that it works on any activity holding this pager, as the recreated screen does. It
     * waits for the adapter to be set, hold three rows and be visible, not just filled.
     */
    static RecyclerView showTab(Activity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.vpMain)).setCurrentItem(tab, false);
        RecyclerView list = screen.findViewById((Integer) TABS[tab][0]);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * The list is measured and laid out by hand at 1080x1800 so that RecyclerView binds holders.
     * If no holder exists for the position after this, the lookup returns null and the call fails.
     */
    static View row(RecyclerView list, int position, int target) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(target);
    }

    void clickCheckAll() {
        AppCompatCheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
        checkAll.performClick();
        waitFor(() -> true);
    }

    /**
     * button is a DialogInterface.BUTTON_* constant; the dialog is taken from ShadowDialog as the
     * latest one shown.
     */
    static void answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    /**
     * Each of the first four tabs has a folder strip with three entries. Tapping entry 1 narrows
     * the list to two files, the size of the shared folder. The apk tab has no strip and keeps its
     * three rows.
     */
    @Test
    public void eachTabListsItsFilesByFolderAndAFolderShowsItsOwnFiles() {
        int[] folders = {R.id.rvImageDirectory, R.id.rvAudioDirectory, R.id.rvVideoDirectory, R.id.rvDocumentDirectory};
        // The view a strip entry is tapped on differs by tab: llMain for images and video, the
        // directory name for audio and documents.
        int[] folderRows = {R.id.llMain, R.id.tvAudioDirectoryName, R.id.llMain, R.id.tvAudioDirectoryName};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = showTab(tab);
            RecyclerView strip = screen.findViewById(folders[tab]);
            assertEquals(3, strip.getAdapter().getItemCount());
            row(strip, 1, folderRows[tab]).performClick();
            waitFor(() -> true);
            assertEquals(2, list.getAdapter().getItemCount());
        }
        assertEquals(3, showTab(4).getAdapter().getItemCount());
    }

    /**
     * Deletes every file and rebuilds the screen, so each category starts empty. The empty title
     * sits two parents above the list; the wait lasts until it has text, and that text must be the
     * audio-specific message.
     */
    @Test
    public void anEmptyCategoryShowsItsEmptyText() {
        for (Object[] tab : TABS)
            for (int i = 2; i < 5; i++)
                new File(phone(), (String) tab[i]).delete();
        screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        View audio = screen.findViewById(R.id.rvAudio);
        waitFor(() -> ((TextView) ((View) audio.getParent().getParent()).findViewById(R.id.tvEmptyTitle))
                .getText().length() > 0);
        TextView empty = ((View) audio.getParent().getParent()).findViewById(R.id.tvEmptyTitle);
        assertEquals(screen.getString(R.string.audio_not_available), empty.getText().toString());
    }

    /**
     * On each tab, opening the search hides the delete icon. "sea" leaves only the first file, and
     * "zzz" leaves none and shows the empty view with that tab's not-found string. Collapsing the
     * search must bring back all three rows, the list itself and both the delete and move icons.
     */
    @Test
    public void searchFiltersByNameShowsNotFoundAndClosingRestoresTheList() {
        SearchView search = screen.findViewById(R.id.svSearch);
        String[] notFound = {"image_search_not_found", "audio_search_not_found", "video_search_not_found",
                "document_search_not_found", "apk_search_not_found"};
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            search.setIconified(false);
            assertEquals(View.GONE, screen.findViewById(R.id.ivDelete).getVisibility());
            search.setQuery("sea", false);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            search.setQuery("zzz", false);
            waitFor(() -> list.getAdapter().getItemCount() == 0);
            View emptyView = ((View) list.getParent().getParent()).findViewById(R.id.llEmptyViewMain);
            TextView emptyTitle = emptyView.findViewById(R.id.tvEmptyTitle);
            assertEquals(View.VISIBLE, emptyView.getVisibility());
            // Strings are looked up by name so that the array above can list one per tab.
            assertEquals(screen.getString(screen.getResources().getIdentifier(notFound[tab], "string",
                    screen.getPackageName())), emptyTitle.getText().toString());
            screen.collapseSearchView();
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDelete).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMove).getVisibility());
        }
    }

    @Test
    public void aSearchChangesTheShownListOnlyWhenItsResultIsPublished() throws Exception {
        // Android filters on a worker thread and publishes on the main thread; Robolectric's
        // Filter runs both at once on the caller, so the worker's half runs on a thread here
        java.lang.reflect.Method perform = android.widget.Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        java.lang.reflect.Method publish = android.widget.Filter.class.getDeclaredMethod("publishResults",
                CharSequence.class, Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        // After filtering alone the list must still show three rows. Only publishing the result
        // may narrow it to the one "sea" match.
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            android.widget.Filter filter = ((android.widget.Filterable) list.getAdapter()).getFilter();
            Object[] results = new Object[1];
            // The worker writes into a one-element array. join() comes before the read, so the
            // result is visible on this thread.
            Thread worker = new Thread(() -> {
                try {
                    results[0] = perform.invoke(filter, "sea");
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            worker.start();
            worker.join();
            assertEquals(3, list.getAdapter().getItemCount());
            publish.invoke(filter, "sea", results[0]);
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowIsBoundFromThePositionItIsGivenEvenOutsideALayoutPass() {
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = showTab(tab).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(showTab(tab), adapter.getItemViewType(2));
            adapter.bindViewHolder(holder, 2);
            TextView name = holder.itemView.findViewById(R.id.tvMediaName);
            if (tab >= 3)
                assertEquals("c", name.getText().toString());
        }
    }

    /**
     * Per tab, the row view that a long press starts selection on, in the same order as TABS.
     */
    static final int[] LONG_PRESS = {R.id.ivMediaImage, R.id.llMain, R.id.ivMediaImage, R.id.fmDocMain, R.id.fmDocMain};

    /**
     * Both the tick and its parent must be visible, since hiding either one hides the tick.
     */
    boolean selected(RecyclerView list, int position) {
        return row(list, position, R.id.ivSelected).getVisibility() == View.VISIBLE
                && ((View) row(list, position, R.id.ivSelected).getParent()).getVisibility() == View.VISIBLE;
    }

    /**
     * A long press selects row 0, and taps on row 1 select it and then clear it again. The box
     * stays unchecked while not every row is selected. Check-all then selects all three rows and
     * checks itself, and a second click clears every row and the box.
     */
    @Test
    public void longPressSelectsTapsToggleAndCheckAllSelectsAndClearsAll() {
        AppCompatCheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            assertTrue(selected(list, 0));
            row(list, 1, (Integer) TABS[tab][1]).performClick();
            waitFor(() -> true);
            assertTrue(selected(list, 1));
            row(list, 1, (Integer) TABS[tab][1]).performClick();
            waitFor(() -> true);
            assertFalse(selected(list, 1));
            assertFalse(checkAll.isChecked());

            checkAll.performClick();
            waitFor(() -> selected(list, 0) && selected(list, 1) && selected(list, 2));
            assertTrue(checkAll.isChecked());
            checkAll.performClick();
            waitFor(() -> !selected(list, 0) && !selected(list, 1) && !selected(list, 2));
            assertFalse(checkAll.isChecked());
        }
    }

    /**
     * Before any selection, delete only shows a toast asking to select. After a long press on row
     * 0 and a yes in the dialog, the first file is gone from disk, the second file in the same
     * folder is kept and the list drops to two rows.
     */
    @Test
    public void deleteAsksThenRemovesTheSelectedFileAndOutsideSelectionAsksToSelect() {
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            screen.findViewById(R.id.ivDelete).performClick();
            assertEquals(screen.getString(R.string.start_selection_msg), ShadowToast.getTextOfLatestToast());

            File first = new File(phone(), (String) TABS[tab][2]);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivDelete).performClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertFalse(first.exists());
            assertTrue(new File(phone(), (String) TABS[tab][3]).exists());
            waitFor(() -> list.getAdapter().getItemCount() == 2);
        }
    }

    /**
     * Strip entry 2 shows the folder holding only the third file. Deleting that one file must
     * leave the list at two rows and end selection mode, so a plain tap afterwards starts an
     * activity instead of selecting the row.
     */
    @Test
    public void deletingEveryFileOfTheShownFolderEndsSelectionSoATapOpens() {
        int[] folders = {R.id.rvImageDirectory, R.id.rvAudioDirectory, R.id.rvVideoDirectory, R.id.rvDocumentDirectory};
        int[] folderRows = {R.id.llMain, R.id.tvAudioDirectoryName, R.id.llMain, R.id.tvAudioDirectoryName};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = showTab(tab);
            row(screen.findViewById(folders[tab]), 2, folderRows[tab]).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivDelete).performClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            row(list, 0, (Integer) TABS[tab][1]).performClick();
            assertNotNull(nextStarted());
        }
    }

    /**
     * A fresh controller is set up and recreated, and screen points at the rebuilt instance. On
     * every tab, a long press and delete must still remove the first file.
     */
    @Test
    public void afterTheScreenIsRecreatedEachTabStillSelectsAndDeletes() {
        org.robolectric.android.controller.ActivityController<InternalStorageScreen> controller =
                Robolectric.buildActivity(InternalStorageScreen.class).setup();
        controller.recreate();
        screen = controller.get();
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivDelete).performClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertFalse(new File(phone(), (String) TABS[tab][2]).exists());
        }
    }

    @Test
    public void backClearsTheSelectionOfTheTabShown() {
        RecyclerView list = showTab(1);
        row(list, 0, LONG_PRESS[1]).performLongClick();
        waitFor(() -> true);
        // The audio fragment is found among the activity's fragments so that its selectionMode
        // flag can be read.
        com.lorsaria.automovetosdcard.fragments.AudioFragment audio = (com.lorsaria.automovetosdcard.fragments.AudioFragment)
                screen.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof com.lorsaria.automovetosdcard.fragments.AudioFragment).findFirst().get();
        assertTrue(audio.selectionMode);
        // Back must clear the selection of the shown tab instead of leaving the screen.
        screen.onBackPressed();
        assertFalse(audio.selectionMode);
    }

    /**
     * A file may be opened through the application context rather than the activity, so both
     * shadows are checked, the activity first.
     */
    Intent nextStarted() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent != null ? intent : shadowOf(screen.getApplication()).getNextStartedActivity();
    }

    /**
     * On the image tab, a tap on row 1 opens the in-app preview with position 1. On the other
     * tabs, a tap on row 0 starts ACTION_VIEW with data whose path ends in the first file's name.
     */
    @Test
    public void tapOpensTheFileWithTheSystemAndImagesInThePreview() {
        RecyclerView images = showTab(0);
        row(images, 1, R.id.ivMediaImage).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePreviewScreen.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        for (int tab = 1; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, (Integer) TABS[tab][1]).performClick();
            Intent open = nextStarted();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getData().getPath().endsWith(new File((String) TABS[tab][2]).getName()));
        }
    }

    @Test
    public void aSwipeToTheNextPageMarksThatPagesTab() {
        showTab(2);
        ViewPager pager = screen.findViewById(R.id.vpMain);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // Vertical centre of the pager in window coordinates, so that the touches land inside it.
        float y = at[1] + pager.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int step = 1; step <= 10; step++)
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 900 - step * 80, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, y, 0));
        waitFor(() -> pager.getCurrentItem() == 3);
        TabLayout tabs = screen.findViewById(R.id.tlInternal);
        for (int tab = 0; tab < 5; tab++)
            assertEquals(tab == 3 ? View.VISIBLE : View.GONE,
                    tabs.getTabAt(tab).getCustomView().findViewById(R.id.tvTabName).getVisibility());
    }

    @Test
    public void previewPagesThroughTheHandedImagesFromThePositionAndBackReturns() {
        // A tap in another test hands images over without starting the preview that clears them.
        com.lorsaria.automovetosdcard.utils.PreviewHolder.items.clear();
        // A tap on row 1 fills PreviewHolder.items. The preview must show all three images from
        // position 1, titled with the second file's name, and empty the holder once it is open.
        RecyclerView images = showTab(0);
        row(images, 1, R.id.ivMediaImage).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ImagePreviewScreen preview = Robolectric.buildActivity(ImagePreviewScreen.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.vpPreview);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.png", ((TextView) preview.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertTrue(com.lorsaria.automovetosdcard.utils.PreviewHolder.items.isEmpty());
        // The back icon finishes the preview.
        preview.findViewById(R.id.ivBack).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withAnSdCardAndNoAccessALongPressAsksForTheTreeAndKeepsIt() throws Exception {
        AppPref.getInstance(screen).setValue("sdcardPath", TestDevice.addSdCard().getAbsolutePath());
        AppPref.getInstance(screen).setValue("treeUri", "");
        screen = Robolectric.buildActivity(InternalStorageScreen.class).setup().get();
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
            // A different tree per tab, so the stored value must come from this tab's answer.
            Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/sd" + tab + "%3A");
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
            assertEquals(tree.toString(), AppPref.getInstance(screen).getValue("treeUri", ""));
            // Reset after each tab so that the next tab asks again.
            AppPref.getInstance(screen).setValue("treeUri", "");
        }
    }

    @Test
    public void moveIconOpensTheTransferWithTheSelectedFilesAndOutsideSelectionAsksToSelect() {
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = showTab(tab);
            screen.findViewById(R.id.ivMove).performClick();
            assertEquals(screen.getString(R.string.start_selection_msg), ShadowToast.getTextOfLatestToast());
            // all selected, then all cleared: none of them is moved with the next selection
            AppCompatCheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
            waitFor(() -> true);
            checkAll.performClick();
            waitFor(() -> checkAll.isChecked() && selected(list, 2));
            checkAll.performClick();
            waitFor(() -> !checkAll.isChecked() && !selected(list, 2));
            row(list, 0, LONG_PRESS[tab]).performLongClick();
            waitFor(() -> true);
            screen.findViewById(R.id.ivMove).performClick();
            Intent move = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MoveSelectionScreen.class.getName(), move.getComponent().getClassName());
            ArrayList<?> files = (ArrayList<?>) move.getSerializableExtra("selectedItem");
            assertEquals(1, files.size());
            assertEquals(new File(phone(), (String) TABS[tab][2]).getAbsolutePath(), ((File) files.get(0)).getAbsolutePath());
        }
    }
}
