/*
 * Firebase Cloud Messaging service that logs token events and passes incoming messages to the
 * app's main activity. queryFirebaseToken asks FirebaseMessaging for the current registration
 * token and only logs the outcome. onMessageReceived converts the message to an Intent. It hands
 * that Intent to OpalibActivity.mainActivity.checkIntent only when the activity exists and the
 * Intent carries extras or data.
 */
package com.syvevia.opalib.ads;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;

public class MessagingService extends FirebaseMessagingService {
    private static void logTaskResult(Task task) {
        Log.d("AdsManager", "onComplete() called with: task = [" + task + "]");
    }

    public static void queryFirebaseToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("OPMS", "Fetching FCM registration token failed", task.getException());
            } else {
                Log.d("OPMS", "Token received: " + task.getResult());
            }
        });
    }

    @Override
    public void onDeletedMessages() {
        Log.d("OPMS", "Deleted messages: ");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("OPMS", "Message received!");

        Intent intent = remoteMessage.toIntent();
        // Messages that arrive while no main activity is set are dropped, not queued.
        if (OpalibActivity.mainActivity == null) {
            return;
        }

        if (intent != null && (intent.getExtras() != null || intent.getData() != null)) {
            OpalibActivity.mainActivity.checkIntent(remoteMessage.toIntent(), false);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("OPMS", "Refreshed token: " + token);
    }
}
