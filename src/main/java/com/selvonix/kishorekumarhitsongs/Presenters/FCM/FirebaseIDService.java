/*
 * Receives each new push token and reports it to the backend, using the stored "id" preference as
 * the application id. It then broadcasts the token in-process as "registrationComplete" with a
 * "token" extra for any listening screen.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.FCM;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;

public class FirebaseIDService extends FirebaseMessagingService {

    private static final String TAG = FirebaseIDService.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Utils.printLog("FCM TOKEN", s);
        sendRegistrationToServer(s);

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {
        Utils.printLog(TAG, "sendRegistrationToServer: " + token);
        // The server's reply is ignored: the callback body is empty, so neither success nor
        // failure is acted on here.
        HttpService.sendFCMToken(this, SharedPrefUtils.getSharedPrefValue(this, "id"),
                token, new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {

                    }
                });
    }

}
