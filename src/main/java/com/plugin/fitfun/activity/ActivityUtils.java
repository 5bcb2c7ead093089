package com.plugin.fitfun.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the plug-in's live activities, so that exit can close them all.
 */
public class ActivityUtils {

    private static ActivityUtils sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityUtils();
        }
        return sInstance;
    }

    public synchronized void attach(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void detach(Activity activity) {
        mActivities.remove(activity);
    }

    public void exit(Activity activity, int status) {
        synchronized (this) {
            for (Activity attached : new ArrayList<>(mActivities)) {
                attached.finish();
            }
            mActivities.clear();
        }
        if (activity != null) {
            activity.finish();
        }
        System.exit(status);
    }
}
