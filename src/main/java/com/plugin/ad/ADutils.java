/*
 * Sends a signed reward-video request to the SDK server and later forwards a result string to a
 * Unity object and function named in that request. rewardVideoRequest splits the ampersand-joined
 * adData, stores the first two parts as the Unity target, and sends the rest as request parameters
 * on a RequestThread whose callback gets the response. sendMsg reuses the stored target, so it
 * depends on an earlier request on the same singleton.
 */
package com.plugin.ad;

import com.myandroid.utils.Logcat;
import com.myjava.utils.MD5Utils;
import com.myjava.utils.RequestThread;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.FitfunSDKManager;
import com.plugin.fitfun.bean.AppData;
import com.plugin.unitymsg.PluginUnityMsg;

public class ADutils {
    private static ADutils sInstance;
    private String mObjName;
    private String mFunName;

    public static synchronized ADutils getInstance() {
        if (sInstance == null) {
            sInstance = new ADutils();
        }
        return sInstance;
    }


    /**
       * 请求广告
       * * @param adData object&function&type&返回吧
       * * @param userId
       * * @param openId
       */
    public void rewardVideoRequest(String adData, String userId, String openId, final RequestThread.RespCallBack callBack) {

        AppData.getInstance().showDialog("准备显示中...", "请稍候...");

        try {
            // Example: "Obj&Fn&7&a" gives target Obj/Fn, type "7" and extra "7&a". With fewer than
            // three parts the indexing throws, the catch below swallows it, and no request is
            // sent.
            String[] datas = adData.split("&");
            mObjName = datas[0];
            mFunName = datas[1];
            // 广告类型 type
            String mFitfunADType = datas[2];
            String extra = "";
            // Rejoins every part from index 2 onward with "&", so extra always begins with the
            // type value itself.
            for (int i = 2; i < datas.length; i++) {
                if (i > 2) {
                    extra += "&" + datas[i];
                } else {
                    extra += datas[i];
                }
            }

            Logcat.showDebug("mFitfunADType=" + mFitfunADType + ",extra=" + extra);
            // The signed string joins the fields with "#" in this fixed order and ends with the
            // app secret, which enters the request only through this hash.
            String key = "appId=" + FitfunSDK.getAppId() + "#serverId=" + FitfunSDK.getServerID() + "#userId=" + userId + "#openId=" + openId + "#secret=" + FitfunSDK.getAppSecrect();
            String sign_md5 = MD5Utils.getMD5OfString(key);
            RequestThread threadRefresh = new RequestThread(FitfunSDK.getSDKURL(FitfunSDKManager.AD_URL), callBack);
            threadRefresh.SetParam("appId", FitfunSDK.getAppId());
            threadRefresh.SetParam("serverId", FitfunSDK.getServerID());
            threadRefresh.SetParam("userId", userId);
            threadRefresh.SetParam("openId", openId);
            threadRefresh.SetParam("extrainfo", extra);
            threadRefresh.SetParam("eventSvr", mFitfunADType);
            threadRefresh.SetParam("adDuration", "");
            threadRefresh.SetParam("sign", sign_md5);
            threadRefresh.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Does nothing until a request has set both names; each new request replaces them.
     */
    public void sendMsg(String msg) {
        if (mObjName != null && mFunName != null)
            PluginUnityMsg.SendUnityMessage(mObjName, mFunName, msg);
    }
}
