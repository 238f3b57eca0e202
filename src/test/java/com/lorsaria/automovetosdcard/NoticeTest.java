/*
 * Checks the notification receiver, the push-token service and the home screen under Robolectric.
 * notices reads every notification recorded by the shadow notification manager. The shared
 * assertion requires exactly one of them, titled with the app name, whose content intent targets
 * the splash activity. TestDevice.network sets the connection state before the receiver runs.
 */
package com.lorsaria.automovetosdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.lorsaria.automovetosdcard.notification.push.service.FCMInstanceIDListenerService;
import com.lorsaria.automovetosdcard.notification.receiver.NotificationReceiver;
import com.lorsaria.automovetosdcard.screens.HomeScreenNewDesign;
import com.lorsaria.automovetosdcard.screens.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The app's notice, the push token and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Cast to Application so that sendBroadcast reaches the receivers registered on the app
     * context.
     */
    Application app = (Application) TestDevice.context();

    List<Notification> notices() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    void assertOneNoticeOpeningTheStart() {
        assertEquals(1, notices().size());
        Notification notice = notices().get(0);
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        // The shadow PendingIntent keeps the intent it was built from, so its target class can be
        // checked.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withTheNetworkUpTheReceiverPostsTheNoticeThatOpensTheStart() {
        TestDevice.network(true);
        new NotificationReceiver().onReceive(app, new Intent());
        assertOneNoticeOpeningTheStart();
    }

    /**
     * With no network the receiver posts nothing. Once the network is up, two connectivity
     * broadcasts must still give exactly one notice, so the held-back notice is posted once and
     * not once per broadcast.
     */
    @Test
    public void withTheNetworkDownTheNoticeWaitsForTheNetworkAndIsPostedOnce() {
        TestDevice.network(false);
        new NotificationReceiver().onReceive(app, new Intent());
        assertTrue(notices().isEmpty());
        TestDevice.network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.waitFor(() -> true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.waitFor(() -> true);
        assertOneNoticeOpeningTheStart();
    }

    @Test
    public void theTokenServiceLogsTheRefreshedToken() {
        ShadowLog.clear();
        Robolectric.buildService(FCMInstanceIDListenerService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "token-42")).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("FCM Token").stream().anyMatch(l -> l.msg.equals("token-42") && l.type == Log.ERROR));
    }

    @Test
    public void theHomeScreenOpensWithItsPager() {
        // setup() runs create, start and resume, so the layout with its pager is in place.
        HomeScreenNewDesign home = Robolectric.buildActivity(HomeScreenNewDesign.class).setup().get();
        assertTrue(home.findViewById(R.id.vpStorageAnalysis) instanceof ViewPager);
    }
}
