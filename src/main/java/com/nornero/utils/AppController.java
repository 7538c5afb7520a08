package com.nornero.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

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
}
