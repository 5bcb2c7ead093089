package com.myjava.utils;

import android.app.Activity;
import android.content.Intent;

import com.myandroid.utils.Logcat;

/**
 * Activity results of the game screen. Nothing in the plug-in registers for them, so a result is
 * only logged.
 */
public class EventDispatcher {

    private static EventDispatcher sInstance;

    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }

    public void dispatherMsg(Activity activity, int requestCode, int resultCode, Intent data) {
        Logcat.showDebug("EventDispatcher requestCode=" + requestCode + ",resultCode=" + resultCode);
    }
}
