package com.chartboost.sdk;

import android.app.Activity;

/** Stand-in for the Chartboost SDK (not served by any registry): shows nothing. */
public final class Chartboost {

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
