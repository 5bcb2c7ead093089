// Stand-in for the Tencent YSDK (sign-in, billing, anti-addiction, share: not rebuilt here), only
// what FitfunLove calls. Sign-in records a user for the chosen platform and tells the registered
// UserListener; billing always answers unpaid; the rest keeps what it is given and logs.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";
    /** Flag of a login record while nobody is logged in. */
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    /** Flag of a payment that did not happen: this stand-in bills nothing. */
    private static final int FLAG_NOT_PAID = -1;

    public interface ScreenCapturer {
        Bitmap capture();
    }

    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static AntiAddictListener sAntiAddictListener;
    private static AntiRegisterWindowCloseListener sWindowCloseListener;
    private static ScreenCapturer sScreenCapturer;
    private static UserLoginRet sLoginRecord;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sWindowCloseListener = listener;
    }

    public static void setScreenCapturer(ScreenCapturer capturer) {
        sScreenCapturer = capturer;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "login success";
        ret.platform = platform.val();
        ret.open_id = platform.name().toLowerCase() + "_standin_user";
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "standin-" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        sLoginRecord = ret;
        Log.i(TAG, "login " + ret);
        final UserLoginRet notified = new UserLoginRet();
        getLoginRecord(notified);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sUserListener != null) {
                sUserListener.OnLoginNotify(notified);
            }
        });
    }

    public static void getLoginRecord(UserLoginRet out) {
        UserLoginRet record = sLoginRecord;
        if (record == null) {
            out.flag = FLAG_NOT_LOGGED_IN;
            out.msg = "not logged in";
            return;
        }
        out.flag = record.flag;
        out.msg = record.msg;
        out.platform = record.platform;
        out.open_id = record.open_id;
        out.pf = record.pf;
        out.pf_key = record.pf_key;
        out.accessToken = record.accessToken;
        out.payToken = record.payToken;
    }

    public static void logout() {
        sLoginRecord = null;
        Log.i(TAG, "logout");
    }

    /** There is no other (woken-up) account here: keeping the local one works while it is logged in. */
    public static boolean switchUser(boolean useLaunchUser) {
        Log.i(TAG, "switchUser " + useLaunchUser);
        return sLoginRecord != null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        Log.i(TAG, "recharge zoneId=" + zoneId + ", saveValue=" + saveValue + ", ext=" + ysdkExt);
        final PayRet ret = new PayRet();
        ret.ret = 1;
        ret.flag = FLAG_NOT_PAID;
        ret.msg = "not paid: billing is a stand-in";
        ret.extendInfo = ysdkExt;
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(TAG, "reportAntiAddictExecute type=" + ret.type + ", time=" + timestamp);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
