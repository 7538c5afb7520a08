// Stand-in for Firebase Cloud Messaging: topic changes are logged, nothing is sent.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void unsubscribeFromTopic(String topic) {
        Log.i(TAG, "unsubscribed from topic " + topic);
    }
}
