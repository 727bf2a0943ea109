/*
 * Application subclass that, at startup, creates an anonymous scanner factory returning this
 * instance and eagerly builds the one analytics tracker that activities and fragments later fetch
 * through getTracker.
 */
package com.seldabex.dealshield;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.oblato.vehicle.ScannerFactoryImpl;

public class DealShieldApplication extends Application {

    Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Hand this application to the scanner library's factory
        new ScannerFactoryImpl()
        {
            @Override
            public Application provideApplication()
            {
                return DealShieldApplication.this;
            }
        };

        getTracker();
    }

    /**
     * Lazily creates the tracker from the app_tracker XML configuration on first call;
     * synchronized so concurrent first calls still produce a single shared instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.app_tracker);
        }
        return tracker;
    }
}
