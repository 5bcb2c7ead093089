package com.myandroid.utils;

import android.util.Log;

public class Logcat {

    private static final String TAG = "FitfunSDK";

    /** Debug and info lines are written only while this is true; errors always. */
    public static boolean Debug = false;

    public static void showDebug(String msg) {
        if (Debug) {
            Log.d(TAG, msg);
        }
    }

    public static void showInfo(String msg) {
        if (Debug) {
            Log.i(TAG, msg);
        }
    }

    public static void showError(String msg) {
        Log.e(TAG, msg);
    }
}
