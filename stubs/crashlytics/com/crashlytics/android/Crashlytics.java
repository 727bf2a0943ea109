/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics), which no registry serves.
 * It does the local part only: it remembers the user name and logs to the Android log; nothing is
 * sent anywhere.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static String userName;

    public static void start(Context context) {
        Log.i(TAG, "started for " + context.getPackageName() + (userName != null ? ", user " + userName : ""));
    }

    public static void setUserName(String name) {
        userName = name;
        Log.i(TAG, "user " + name);
    }
}
