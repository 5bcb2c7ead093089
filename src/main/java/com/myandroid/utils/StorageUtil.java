package com.myandroid.utils;

import android.content.Context;
import android.os.StatFs;

public class StorageUtil {

    /**
     * Free bytes of the file system that holds the app's files dir.
     */
    public static double getMemoryInfoByFile(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        return (double) statFs.getAvailableBytes();
    }
}
