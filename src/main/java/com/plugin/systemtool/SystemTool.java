package com.plugin.systemtool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.plugin.crash.FitfunApplication;

/**
 * Facts about the app and the device, read through FitfunApplication.sApplication.
 */
public class SystemTool {

    public static String getAppVersion() {
        try {
            Context context = FitfunApplication.sApplication;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /** Android 10 and later give apps no IMEI or MAC, so the device is named by its ANDROID_ID. */
    public static String GetDeviceID() {
        return getDeviceId10();
    }

    public static String GetDeviceID(Activity activity) {
        return getDeviceId10();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId10() {
        String id = Settings.Secure.getString(FitfunApplication.sApplication.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String GetPackageName() {
        return FitfunApplication.sApplication.getPackageName();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) FitfunApplication.sApplication
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
