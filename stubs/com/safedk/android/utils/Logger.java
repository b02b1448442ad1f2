// Stands in for SafeDK's logger (the ad SDK monitor woven into the app): lines go to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
