/*
 * Application subclass that every screen reaches through the static instance. onCreate records
 * that instance and initialises the shared image loader. The Volley queue and the Analytics
 * tracker are each made lazily on first request and reused after that.
 */
package io.garrerel.networq.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.garrerel.networq.R;

/**
 * The application: holds the one Volley request queue and the Analytics tracker, and sets up the
 * image loader the lists use.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // ImageLoader.getInstance() is a process-wide singleton, so this one default configuration
        // serves every adapter that displays images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Uses the application context so the queue does not hold on to an activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so a single cancelAll(TAG) on the queue would cancel
        // all of them together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * The default tracker, made on first use from res/xml/global_tracker.xml.
     */
    public synchronized Tracker getDefaultTracker() {
        // Synchronized, so concurrent first calls still create only one tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
