/*
 * Stores a chosen app language as a code such as "en-rUS" in the default shared preferences and
 * applies it to the application's Resources as a Locale. setLanguageKind saves the code and
 * getLanguageKind reads it back, falling back to "en-rUS". changeAppLanguage reads the code,
 * builds the locale and reports the outcome through a callback: 1 when the configuration was
 * updated, 0 when parsing or updating failed.
 */
package com.plugin.language;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.myandroid.utils.Logcat;
import com.myjava.utils.TextUtils;
import com.plugin.crash.FitfunApplication;

import java.util.Locale;

public class Switch_language {

    private static SharedPreferences preference;
    private static SharedPreferences.Editor editor;

    /**
         * 切换APP语言
         */
    private static changeLanguageCallBack changeLanguageCallBack;
    /**
     * With a null callBack it only logs. Otherwise it makes exactly one onCallBack call, with 0 or
     * 1. The callback is kept in a static field, so each call replaces the callback stored by the
     * one before.
     */
    public static void changeAppLanguage(changeLanguageCallBack callBack) {

        changeLanguageCallBack = callBack;
        //获取设置的手机语言
        String lc = getLanguageKind();
        //如果有，则进行处理；如果没有则返回0
        if(changeLanguageCallBack != null) {
            if (!TextUtils.isEmpty(lc)) {
                Logcat.showInfo("要切换的语言"+lc);
                try {
                    // "en-rUS" splits into "en" and "rUS"; substring(1, 3) drops the "r" and keeps
                    // "US", giving locale en_US. A value without a hyphen, or with a region
                    // shorter than three characters, throws here and is reported as 0.
                    String[] split = lc.split("-");
                    //更新配置
                    Locale myLocale = new Locale(split[0], split[1].substring(1, 3));
                    Logcat.showInfo("Split[0]="+split[0]+",Split[1]"+split[1].substring(1, 3));
                    Resources res = FitfunApplication.sApplication.getResources();
                    Configuration conf = res.getConfiguration();
                    // Configuration.setLocale exists from API 17 on, and older releases take the
                    // locale through the public locale field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        conf.setLocale(myLocale);
                    }else{
                        conf.locale = myLocale;
                    }
                    DisplayMetrics dm = res.getDisplayMetrics();
                    // Pushes the changed configuration into the application's Resources, so
                    // strings loaded from it afterwards resolve for the new locale.
                    res.updateConfiguration(conf, dm);
                } catch (Exception e) {
                    e.printStackTrace();
                    changeLanguageCallBack.onCallBack(0);
                    return;
                }
                //返回成功标志
                changeLanguageCallBack.onCallBack(1);
            } else {
                Logcat.showInfo("要切换的语言为空");
                changeLanguageCallBack.onCallBack(0);
            }
        }else{
            Logcat.showInfo("changeLanguageCallBack为空");
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. The
     * new code takes effect on the next changeAppLanguage call.
     */
    public static void setLanguageKind(String languageKind) {
        preference = PreferenceManager.getDefaultSharedPreferences(FitfunApplication.sApplication);
        editor = preference.edit();
        editor.putString("languageKind", languageKind);
        editor.apply();
    }

    /**
     * Never returns an empty string, because an unset or empty stored value becomes "en-rUS".
     */
    public static String getLanguageKind() {
        preference = PreferenceManager.getDefaultSharedPreferences(FitfunApplication.sApplication);
        String languageKind = preference.getString("languageKind", "");
        if (languageKind.isEmpty()) {
            Logcat.showInfo("本地默认的语言"+"en-rUS");
            languageKind = "en-rUS";
        }else{
            Logcat.showInfo("切换的语言"+languageKind );
        }
        return languageKind;
    }

    /**
     * changeAppLanguage passes 1 on success and 0 on failure.
     */
    public interface changeLanguageCallBack {
        void onCallBack(int result);
    }
}
