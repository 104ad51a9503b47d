/*
 * Robolectric tests of push handling. Data messages are handed straight to FCMService, and the
 * test reads the notification it posts and the Intent its tap would start. FirebaseIDService is
 * given a new token, and the test checks that the token is broadcast locally and sent to
 * StubServer. Which screen a notification opens depends on click_action: empty or null opens the
 * app, the app's own package opens the launch screen, and another package opens that app's store
 * page.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.selvonix.kishorekumarhitsongs.Presenters.FCM.FCMService;
import com.selvonix.kishorekumarhitsongs.Presenters.FCM.FirebaseIDService;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class PushTest extends AppTestBase {

    /** Delivers a data message to FCMService, as Firebase does, and returns the notification. */
    private Notification deliver(String title, String clickAction) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "Ten new duets");
        data.put("img_url", "http://media.example/notifications/duets.png");
        data.put("click_action", clickAction);
        // A fresh service is built for each delivery, so nothing carries over from one message to
        // the next.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Earlier notifications in the same test stay in the manager, so the newest one is the
        // last in the list.
        return shown.get(shown.size() - 1);
    }

    private static Intent tap(Notification notification) {
        // The Intent the tap would start is read from the PendingIntent without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageBecomesANotificationOpeningTheApp() {
        Notification notification = deliver("New songs", "");
        assertEquals("New songs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new duets", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap(notification).getComponent().getClassName());
        // A null click_action is handled like an empty one: both open SplashActivity.
        assertEquals(SplashActivity.class.getName(), tap(deliver("New songs", null)).getComponent().getClassName());
    }

    @Test
    public void notificationOpensTheNamedAppOrItsStorePage() {
        Notification toStore = deliver(null, "com.example.otherapp");
        // A missing title falls back to the app's name.
        assertEquals(app.getString(R.string.app_name), toStore.extras.getString(Notification.EXTRA_TITLE));
        // No store app here, so the notification opens the store's web page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.otherapp", tap(toStore).getDataString());
        Intent launch = tap(deliver("Open", app.getPackageName()));
        // When click_action names this app's own package, the tap relaunches it through its main
        // entry, the splash screen.
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void newTokenReachesBackendAndIsBroadcast() {
        // Going through the splash first stores the settings the token upload needs before the new
        // token arrives.
        open(launcher());
        nextStarted(MainActivity.class);
        // A one-element array lets the anonymous receiver hand the token back to the test, since a
        // captured local cannot be reassigned.
        String[] received = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.buildService(FirebaseIDService.class).create().get().onNewToken("token-2");
        // Both the local broadcast and the upload happen later, so each is waited for separately.
        waitFor(() -> "token-2".equals(received[0]));
        waitFor(() -> StubServer.tokens().contains("token-2@1"));
    }
}
