// Stand-in for the OneFeed SDK's OFNotificationManager: no feed notifications arrive.
package com.wittyfeed.sdk.onefeed;

import android.app.Activity;
import android.content.Intent;

public class OFNotificationManager {

    private static final OFNotificationManager INSTANCE = new OFNotificationManager();

    public static OFNotificationManager getInstance() {
        return INSTANCE;
    }

    public void setHomeScreenIntent(Activity activity, Intent intent) {
    }
}
