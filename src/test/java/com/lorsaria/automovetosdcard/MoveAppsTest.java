/*
 * Drives the app-moving activity under Robolectric against six fake packages, and checks which tab
 * lists which apps, the selection bar, the check-all box and the chain of activities started for
 * result. setUp registers the packages with the shadow package manager and only then builds the
 * activity, so its lists can see them. showTab switches the ViewPager2 page and lays out the
 * window again on every check until that page's list holds the expected number of rows. name reads
 * a row's label through PhoneScreenTest.row. The last test builds the how-to activity on its own,
 * once with the extra naming the move screen and once without it.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.lorsaria.automovetosdcard.screens.AppMoveInfoScreen;
import com.lorsaria.automovetosdcard.screens.MoveAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Moving apps: the three lists, the walk through the system's app settings, the how-to screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveAppsTest {

    MoveAppActivity screen;

    /**
     * Builds a PackageInfo named "com.example." plus name, with the same name as its
     * nonLocalizedLabel so the label needs no string resource, and the given flags and install
     * location on both the package and its ApplicationInfo.
     */
    static void install(String name, int flags, int location) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.installLocation = location;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(TestDevice.context().getPackageManager()).installPackage(info);
    }

    /**
     * Three plain apps, one flagged as on external storage, one internal-only and one system app;
     * the tests below expect 3, 1 and 1 rows on the three tabs, so the system app is in none of
     * them.
     */
    @Before
    public void setUp() {
        install("Alpha", 0, PackageInfo.INSTALL_LOCATION_AUTO);
        install("Beta", 0, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
        install("Gamma", 0, PackageInfo.INSTALL_LOCATION_AUTO);
        install("Card", ApplicationInfo.FLAG_EXTERNAL_STORAGE, PackageInfo.INSTALL_LOCATION_AUTO);
        install("Fixed", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        install("System", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_AUTO);
        // Built after the installs so that setup reads all six packages.
        screen = Robolectric.buildActivity(MoveAppActivity.class).setup().get();
    }

    /**
     * ViewPager2 creates its pages only when it is laid out, so each check measures and lays out
     * the whole window at 1080x1920 before it looks for the page's fragment. The list is returned
     * only once it holds count rows, which keeps callers from reading a page whose apps are not
     * loaded yet.
     */
    RecyclerView showTab(int tab, int count) {
        ViewPager2 pager = screen.findViewById(R.id.vpMoveApps);
        // false turns off the smooth scroll, so the page changes at once.
        pager.setCurrentItem(tab, false);
        // One-element array so the lambda can hand the found list out, since a captured local must
        // be effectively final.
        RecyclerView[] list = {null};
        waitFor(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // FragmentStateAdapter tags each page fragment "f" plus the adapter's item id, so this
            // finds the fragment for this tab.
            androidx.fragment.app.Fragment page = screen.getSupportFragmentManager()
                    .findFragmentByTag("f" + pager.getAdapter().getItemId(tab));
            // Until the fragment has made its view, this stays null and the condition keeps
            // failing.
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rvApps);
            return list[0] != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) PhoneScreenTest.row(list, position, R.id.tvAppName)).getText().toString();
    }

    @Test
    public void eachTabListsTheAppsOfItsKind() {
        // Alpha at row 0 of three rows, with Beta and Gamma also on this tab.
        RecyclerView internal = showTab(0, 3);
        assertEquals("Alpha", name(internal, 0));
        assertEquals("Card", name(showTab(1, 1), 0));
        assertEquals("Fixed", name(showTab(2, 1), 0));
    }

    /**
     * Selects rows 0 and 2, then taps the move bar. The how-to screen must come first, and only
     * its OK result starts the walk through the system settings: one start per selected app. Each
     * is answered with a cancel, and after the second nothing more is started. The selection is
     * then gone: the bar is hidden, the title is back to the plain string and the activity stays
     * open.
     */
    @Test
    public void movingTwoAppsShowsTheHowToFirstThenOpensEachAppsSettingsInTurn() {
        RecyclerView internal = showTab(0, 3);
        PhoneScreenTest.row(internal, 0, R.id.tvAppName);
        ((View) PhoneScreenTest.row(internal, 0, R.id.tvAppName).getParent()).performClick();
        ((View) PhoneScreenTest.row(internal, 2, R.id.tvAppName).getParent()).performClick();
        // The bar shows once at least one row is selected, here two.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llMoveOption).getVisibility());
        screen.findViewById(R.id.llMoveOption).performClick();

        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult howTo = shadow.getNextStartedActivityForResult();
        assertEquals(AppMoveInfoScreen.class.getName(), howTo.intent.getComponent().getClassName());
        // RESULT_OK from the how-to is the answer the move screen needs before it goes on.
        shadow.receiveResult(howTo.intent, Activity.RESULT_OK, null);

        // Two selected apps, so exactly two settings starts; a cancelled result still moves on to
        // the next app.
        for (int app = 0; app < 2; app++) {
            ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, settings.intent.getAction());
            shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        }
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(View.GONE, screen.findViewById(R.id.llMoveOption).getVisibility());
        assertEquals(screen.getString(R.string.move_apps), ((TextView) screen.findViewById(R.id.tvTitle)).getText());
        assertFalse(screen.isFinishing());
    }

    /**
     * Row 1 is selected by hand first. The first check-all click must tick all three rows and the
     * box, and the second must clear every row, including the one tapped by hand, and hide the
     * move bar.
     */
    @Test
    public void checkAllSelectsAndClearsAllApps() {
        RecyclerView internal = showTab(0, 3);
        ((View) PhoneScreenTest.row(internal, 1, R.id.tvAppName).getParent()).performClick();
        CheckBox checkAll = screen.findViewById(R.id.cbCheckAll);
        checkAll.performClick();
        for (int i = 0; i < 3; i++)
            assertTrue(((CheckBox) PhoneScreenTest.row(internal, i, R.id.cbSelect)).isChecked());
        assertTrue(checkAll.isChecked());
        checkAll.performClick();
        for (int i = 0; i < 3; i++)
            assertFalse(((CheckBox) PhoneScreenTest.row(internal, i, R.id.cbSelect)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.llMoveOption).getVisibility());
    }

    /**
     * With the extra naming the move screen, Done shows from the first page. Next moves to page 1
     * and shows Previous, and a second Next reaches the last page, where Done reads the done
     * string and Next is hidden. Previous goes back to page 1. Done then sets RESULT_OK and
     * finishes the activity.
     */
    @Test
    public void howToScreenPagesAndFromMoveAppsEndsWithDone() {
        AppMoveInfoScreen info = Robolectric.buildActivity(AppMoveInfoScreen.class,
                new Intent().putExtra("fromScreen", "MoveAppActivity")).setup().get();
        ViewPager pager = info.findViewById(R.id.vpInfo);
        TextView done = info.findViewById(R.id.tvDone);
        assertEquals(View.VISIBLE, done.getVisibility());
        info.findViewById(R.id.iBtnNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iBtnPrevious).getVisibility());
        info.findViewById(R.id.iBtnNext).performClick();
        assertEquals(info.getString(R.string.done), done.getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.iBtnNext).getVisibility());
        info.findViewById(R.id.iBtnPrevious).performClick();
        assertEquals(1, pager.getCurrentItem());
        done.performClick();
        // This is the OK result that the move screen above waits for before opening settings.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());

        // Without the fromScreen extra, Done stays hidden.
        AppMoveInfoScreen plain = Robolectric.buildActivity(AppMoveInfoScreen.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.tvDone).getVisibility());
    }
}
