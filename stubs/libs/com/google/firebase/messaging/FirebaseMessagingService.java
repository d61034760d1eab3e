// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, served only for AndroidX): written from this app's calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push receiver. A message is delivered as FCM would by calling onMessageReceived on the
 * created service with a RemoteMessage built through its public constructor.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
