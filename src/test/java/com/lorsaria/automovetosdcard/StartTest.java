/*
 * Starts the app from the splash screen with an SD card and four phone files, three of them images
 * in two folders, and checks where it lands, the stored card path and what the image tab lists.
 */
package com.lorsaria.automovetosdcard;

import static com.lorsaria.automovetosdcard.TestDevice.file;
import static com.lorsaria.automovetosdcard.TestDevice.phone;
import static com.lorsaria.automovetosdcard.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.screens.InternalStorageScreen;
import com.lorsaria.automovetosdcard.screens.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startStoresTheSdCardAndOpensThePhoneScreenWithImagesByFolder() throws Exception {
        File sd = TestDevice.addSdCard();
        // Three images across DCIM/Camera and Pictures plus one song, which must not show among
        // the images.
        file(phone(), "DCIM/Camera/a.jpg", 10);
        file(phone(), "DCIM/Camera/b.png", 10);
        file(phone(), "Pictures/c.jpg", 10);
        file(phone(), "Music/song.mp3", 10);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InternalStorageScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash screen stores the found card's path under sdcardPath.
        assertEquals(sd.getAbsolutePath(), AppPref.getInstance(splash).getValue("sdcardPath", ""));

        // Built with the intent splash started, as the device would deliver it.
        InternalStorageScreen screen = Robolectric.buildActivity(InternalStorageScreen.class, next).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tlInternal);
        // One tab per file type.
        assertEquals(5, tabs.getTabCount());
        RecyclerView images = screen.findViewById(R.id.rvImage);
        RecyclerView folders = screen.findViewById(R.id.rvImageDirectory);
        // The image list fills off the main thread, so waitFor idles the looper until all three
        // images appear.
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, images.getVisibility());
        // "All" and one entry per folder
        assertEquals(3, folders.getAdapter().getItemCount());
    }
}
