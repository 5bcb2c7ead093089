/*
 * Application subclass that runs process-wide setup in onCreate. initAll keeps the context in a
 * static field, turns on debug logging, loads the plugin config, and starts language setup with a
 * callback. It then loads the public config asset into the public map, installs the crash handler,
 * and initializes xUtils. initBugly and getProcessName set up crash reporting so that uploads come
 * only from the app's main process.
 */
package com.plugin.crash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.myandroid.utils.Logcat;
import com.plugin.config.PluginConfig;
import com.plugin.config.PublicConfig;
import com.plugin.language.DynamicSetLanguage;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;

import org.xutils.x;

public class FitfunApplication extends Application {
    public static Context sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        initAll(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Logcat.showDebug("FitfunApplication attachBaseContext");
        super.attachBaseContext(base);

    }

    /**
     * Value 2 sends the public asset into PublicConfig's mPublicMap, not m_config_map.
     */
    public void initAll(Context context) {
        sApplication = context;

        Logcat.Debug = true;

        PluginConfig.init(sApplication);
        DynamicSetLanguage.dynamicSet(sApplication, new dynamicCallback());
        Logcat.showInfo("FitfunApplication PUBLIC_MAP_PATH");
        PublicConfig.init(sApplication, PublicConfig.PUBLIC_MAP_PATH, 2);
        FitfunCrashHandler crashHandler = FitfunCrashHandler.getInstance();
        crashHandler.init(sApplication);

        x.Ext.init(this);
        Logcat.showInfo("FitfunApplication 完成");

    }

    private class dynamicCallback implements DynamicSetLanguage.dynamicCallback {

        @Override
        public void onCallback(Context sApplication, int state) {
            // Only state 0 is logged; any other state is ignored.
            if (state == 0) {
                Logcat.showInfo("初始化获取语言返回成功");
            }
        }
    }

    private void initBugly() {
        final Context context = sApplication;
        //获取当前包名
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        //设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are allowed when the process name equals the package name (the main process), or
        // when it can't be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(sApplication, PluginConfig.getConfig("BugLyAppID", "YOUR_BUGLY_APP_ID"), false, strategy);
    }


    /**
     * Reads /proc/<pid>/cmdline, whose first line holds the process name. trim strips the trailing
     * padding characters, while an empty or null line is returned unchanged. Any read error
     * returns null.
     */
    public static String getProcessName(int pid) {
        try (FileReader reader = new FileReader("/proc/" + pid + "/" + "cmdline")) {
            try (BufferedReader br = new BufferedReader(reader)) {
                String processName = br.readLine();
                return TextUtils.isEmpty(processName) ? processName : processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

}
