package com.nornero.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The application: opens Realm and holds the one Volley request queue.
 */
public class AppController extends Application {
    private static final String TAG = "AppController";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Realm.init(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Queues a request on the app's Volley queue, created on first use.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    /**
     * Records a screen event; there is no analytics service, so it is logged.
     */
    public static void ReportAnylytics(String screenName, String category, String action) {
        Log.e(TAG, category + " " + action + ": " + screenName);
    }

    /**
     * False when the context is an Activity that is destroyed or finishing (Glide would fail).
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Told the addresses found for a place, on the main thread.
     */
    public interface AddressListener {
        void onAddresses(List<Address> addresses);
    }

    /**
     * Finds at most one address for the coordinates off the main thread, as the geocoder waits on
     * the network, and hands the result to the listener on the main thread. When the geocoder
     * cannot be reached it is logged and the listener is not called.
     */
    public static void getFromLocation(Context context, final double latitude, final double longitude,
                                       final AddressListener listener) {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddresses(addresses);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "Unable connect to Geocoder", e);
                }
            }
        }).start();
    }
}
