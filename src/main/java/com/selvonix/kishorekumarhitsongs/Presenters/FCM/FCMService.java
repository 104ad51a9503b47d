/*
 * Turns an incoming push message's data payload into a system notification. The optional
 * click_action key picks the tap target: an installed app's launcher, that app's store page when
 * it is not installed, or this app's splash screen when the key is missing or empty. It plays the
 * default notification sound, may fetch a picture from img_url for the expanded view, makes sure
 * the high-importance channel exists on Android 8.0 and later, and posts under one fixed id.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvonix.kishorekumarhitsongs.R;
import com.selvonix.kishorekumarhitsongs.Views.Activities.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are handled; a message without data keys produces no notification,
        // and only its sender is logged below.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String img_url = remoteMessage.getData().get("img_url");
            Log.d("message", String.valueOf(message));
            String packageName = remoteMessage.getData().get("click_action");
            Log.d("package", String.valueOf(packageName));

            Intent intent;
            if (packageName != null && packageName.length() > 0) {
                boolean isAppInstalled = false;
                PackageManager packageManager = getBaseContext().getPackageManager();
                try {
                    // Installation is detected by whether getPackageInfo throws
                    // NameNotFoundException; the returned info itself is not used.
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    isAppInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isAppInstalled = false;
                }

                if (!isAppInstalled){
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        // Without a store app nothing handles the market link: the web page is used.
                        if (intent.resolveActivity(packageManager) == null) {
                            throw new ActivityNotFoundException();
                        }
                    } catch (ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                }else {
                    intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
                }
            }else {
                intent = new Intent(this, SplashActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, a splash screen already in the task is brought
                // forward with the activities above it closed, rather than stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // The sound is played directly here; any failure is only logged, so the notification
            // is still posted.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FLAG_ONE_SHOT lets the tap intent be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "fcm_default_channel");
            // A missing title falls back to the app name; a missing message leaves the body text
            // null.
            if(title != null) {
                notificationBuilder.setContentTitle(title);
            }else {
                notificationBuilder.setContentTitle("Kishore Kumar Hit Songs");
            }

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

            // The image is downloaded before the notification is built; a malformed URL or a
            // failed download is logged, and the notification goes out as plain text without the
            // big picture.
            try {
                URL url = new URL(img_url);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                NotificationCompat.BigPictureStyle bigPicStyle =
                        new NotificationCompat.BigPictureStyle().bigPicture(bmp);
                notificationBuilder.setStyle(bigPicStyle);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "fcm_default_channel";
            // Channels exist only from Android 8.0; this id must match the one given to the
            // builder, and creating it again on later messages leaves an existing channel's
            // importance unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "Kishore Kumar Hit Songs", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(ContextCompat.getColor(this,R.color.colorPrimary));
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Because the id is always 1, each new message replaces the previous notification
            // instead of adding another.
            notificationManager.notify(1, notificationBuilder.build());
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());
    }
}
