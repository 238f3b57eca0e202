package com.lorsaria.automovetosdcard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The device's part in the tests: files on the emulated storage, an SD card, waiting for
 * background work.
 */
public class TestDevice {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static File phone() {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    /**
     * Registers a new folder as the removable storage volume.
     */
    public static File addSdCard() throws IOException {
        File sd = Files.createTempDirectory("sdcard").toFile();
        StorageManager manager = context().getSystemService(StorageManager.class);
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        return sd;
    }

    public static File file(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < size; i++)
                out.write(i % 251);
        }
        return file;
    }

    /**
     * Wi-Fi up, or no network.
     */
    public static void network(boolean up) {
        android.net.ConnectivityManager manager = context().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * WorkManager as the app's start-up provider sets it up (Robolectric does not run that
     * provider), in the app's own process.
     */
    public static void startWorkManager() throws Exception {
        // the instance is static: drop the one an earlier test's application made
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        androidx.work.WorkManager.initialize(context(), new androidx.work.Configuration.Builder()
                .setDefaultProcessName(context().getPackageName()).build());
    }

    /**
     * ButterKnife ignores a click until the main looper has run the re-enable that the previous
     * click posted; Robolectric drops that post between tests.
     */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Runs the main looper until the condition holds (background tasks finish on real threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
