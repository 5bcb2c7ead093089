package com.myandroid.utils.publicInterface;

import android.app.Activity;
import android.content.Intent;

import com.myandroid.utils.Logcat;

/**
 * Results of a download or install started from the game screen. The plug-in starts none, so
 * nothing is pending and a result is only logged.
 */
public class DownloadInstallUtils {

    private static DownloadInstallUtils sInstance;

    public static synchronized DownloadInstallUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadInstallUtils();
        }
        return sInstance;
    }

    public void setActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logcat.showDebug("DownloadInstallUtils requestCode=" + requestCode + ",resultCode=" + resultCode);
    }
}
