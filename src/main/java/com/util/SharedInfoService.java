package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the plug-in keeps between starts.
 */
public class SharedInfoService {

    private static final String PREFS_NAME = "fitfun_shared_info";
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";

    private static SharedInfoService sInstance;

    private final SharedPreferences mPreferences;

    private SharedInfoService(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedInfoService(context);
        }
        return sInstance;
    }

    public boolean getIsAgreeProtocol() {
        return mPreferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocl(boolean agree) {
        mPreferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
