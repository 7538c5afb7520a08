// Stand-in for the Facebook SDK's FacebookSdk: the application context, available from the start as with the SDK's auto-init.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
