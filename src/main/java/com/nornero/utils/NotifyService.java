/*
 * Posts one reminder notification each time the service is started, then stops itself, so no work
 * outlives the start call; binding is not supported.
 */
package com.nornero.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Started daily by the alarm set in "Remind me": posts the reminder notification and stops.
 */
public class NotifyService extends Service {
    private static final String CHANNEL_ID = "reminders";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; creating a channel again with the
        // same id does not duplicate it, so doing this on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Reminder")
                .setContentText("You asked to be reminded of your rental or assignment request.")
                .setAutoCancel(true);
        // Because the id is fixed, a new reminder replaces one that is still showing instead of
        // stacking beside it.
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf(startId);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
