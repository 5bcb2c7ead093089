/*
 * Singleton helper for the SDK backend and its bundled assets. checkServer builds an MD5-signed
 * parameter set from the device id, app, game, channel and user ids, runs it on a RequestThread
 * and blocks until that thread ends, then returns the callback's code as a string. dataCollection
 * rewrites two fields of a JSON report and posts it asynchronously through xUtils, signed over the
 * body plus the app secret. The two asset readers go through FitfunSDK.sGameActivity, so that
 * activity must be set before they are called. The returnCode field is the only shared state: the
 * request callback writes it and checkServer reads it after join.
 */
package com.plugin.fitfun;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myandroid.utils.Logcat;
import com.myjava.utils.MD5Utils;
import com.myjava.utils.RequestThread;
import com.plugin.fitfun.bean.AppData;
import com.plugin.systemtool.SystemTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FitfunSDKManager {

    /**
     * Format pattern with a %s host slot, the same shape as the patterns passed to
     * FitfunSDK.getSDKURL below.
     */
    public static final String AD_URL = "http://%s/webservice/ad-create.fhtml";

	/**
	 * Written by the checkServer callback on the request thread and read after join. If the
	 * callback does not run, it keeps the last value written (null before any).
	 */
	private String returnCode;
	
	private static FitfunSDKManager mInstance = null;  
    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static FitfunSDKManager getInstance(){  
        if(null == mInstance){
            synchronized (FitfunSDKManager.class) {  
                if(null == mInstance){
                	mInstance = new FitfunSDKManager();  
                }  
            }  
        }  
        return mInstance;  
    }

    /**
     * 检测服务器合法性
     * @param gameActivity
     * @param gameId 游戏ID
     * @param channelId 渠道ID
     * @param openId 用户的登录账号
     */
	public String checkServer(Activity gameActivity, String gameId, String channelId, String openId){
        AppData.getInstance().showDialog("请稍后...", "验证中...");

        String imei = SystemTool.GetDeviceID(gameActivity);
        
        // The signature input joins key=value pairs with '#' in this fixed order, ending with the
        // secret, e.g. imei=A#appId=B#gameid=C#channelid=D#openId=E#secret=S. The receiver has to
        // rebuild the same string, so order and separators matter. The secret itself is only
        // hashed, never sent as a parameter.
        String strSign = "imei="+imei+"#"+
				"appId="+FitfunSDK.getAppId()+"#"+
				"gameid="+gameId+"#"+
				"channelid="+channelId+"#"+
				"openId="+openId+"#"+
				"secret="+FitfunSDK.getAppSecrect();  //签名
 		strSign = MD5Utils.getMD5OfString(strSign);

		RequestThread sRequestThread = new RequestThread(FitfunSDK.getSDKURL("http://%s/webservice/check-server.fhtml"), new RequestThread.RespCallBack(){
			@Override
			public void onCallBack(int code, String msg, JSONArray list,JSONObject obj) {
                AppData.getInstance().hideDialog();
				// The integer code is stored as text, e.g. 0 becomes "0", and is read by the
				// caller once the thread has joined.
				returnCode = String.valueOf(code);
			}
		});
		
		// 设置请求参数
		sRequestThread.SetParam("imei", imei);
		sRequestThread.SetParam("gameid", gameId);
		sRequestThread.SetParam("channelid", channelId);
		sRequestThread.SetParam("openId", openId);
		sRequestThread.SetParam("sign", strSign);
		// Debug echo of the signed fields with the secret masked.
		Logcat.showDebug("imei"+"="+imei+"#"+
				"appId"+"="+FitfunSDK.getAppId()+"#"+
				"gameid"+"="+gameId+"#"+
				"channelid"+"="+channelId+"#"+
				"openId"+"="+openId+"#"+
				"secret"+"="+"***");
		sRequestThread.SetParam("appId", FitfunSDK.getAppId());
		sRequestThread.SetParam("lang", "cn");
		sRequestThread.SetParam("platform", "1");
		sRequestThread.SetParam("brand", SystemTool.getMobileBrand());
		sRequestThread.SetParam("model", SystemTool.getMobileModel());
		sRequestThread.SetParam("network", SystemTool.getNetType());
		sRequestThread.SetParam("version", SystemTool.getAppVersion());
		sRequestThread.SetParam("osversion", SystemTool.getOSVersion());
		Log.d("FitfunSDK","手机品牌:"+SystemTool.getMobileBrand()+",手机型号:"+SystemTool.getMobileModel()+",手机网络:"
				+SystemTool.getNetType()+",游戏版本:"+SystemTool.getAppVersion()+",手机系统版本:"+SystemTool.getOSVersion());
		
		// 启动线程请求数据
		sRequestThread.start();
		try
		{
			// join makes checkServer synchronous: the calling thread waits for the request to
			// finish. If interrupted, the method returns whatever returnCode already holds.
			sRequestThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		Logcat.showInfo("returnCode"+"="+returnCode);
		return returnCode;
	}
	
	/**
	 * 数据上报
	 */
	public void dataCollection(String body){

        // Any failure below, such as malformed JSON, leaves newBody as the raw body, which is then
        // signed and sent unchanged.
        String newBody = body;
		try {
            Gson gson = new Gson();
            Map<String, String> json = gson.fromJson(body, new TypeToken<HashMap<String, String>>() {}.getType());
            // Only keys already present with a non-null value are overwritten with local device
            // values; absent keys are not added.
            if(json.get("APP_NAME")!=null){
                json.put("APP_NAME",SystemTool.GetPackageName());
            }
            if(json.get("MAC")!=null){
                json.put("MAC", SystemTool.getDeviceId10());
            }

            newBody = gson.toJson(json);
        } catch (Exception e){
            e.printStackTrace();
        }

		// The signature covers exactly the string set as the body below, so the body must not be
		// altered after this line.
		String sign = MD5Utils.getMD5OfString(newBody+FitfunSDK.getAppSecrect());  //签名
        RequestParams params = new RequestParams(FitfunSDK.getSDKURL("http://%s/webservice/data-collection.fhtml"));
        params.addQueryStringParameter("sign", sign);
        params.addQueryStringParameter("appId", FitfunSDK.getAppId());
        String channelId= FitfunSDK.getInstance().getChannelId();
        params.addQueryStringParameter("channelId", channelId);//channelId渠道号

        Logcat.showInfo("开始数据上报，channelId=" + channelId);
        Logcat.showInfo("开始数据上报，json=" + newBody);

        params.setAsJsonContent(true);
        params.setBodyContent(newBody);


        // Fire-and-forget: the callbacks only log, and nothing is returned to the caller.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logcat.showInfo("数据上报请求成功,result="+result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logcat.showInfo("数据上报请求失败");
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logcat.showInfo("数据上报请求取消");
            }

            @Override
            public void onFinished() {
                Logcat.showInfo("数据上报请求完成");
            }
        });
	}

    /**
     * Returns the whole content of FitfunRaw/Res/<realName>. The buffer is sized from available()
     * and readFully fills exactly that many bytes. Any exception, including a missing asset,
     * yields null.
     */
    public byte[] readFileFromAssets( String realName ) {
        AssetManager am = FitfunSDK.sGameActivity.getAssets();
        byte[] result = null;
        try( InputStream is = am.open( "FitfunRaw/Res/" + realName ) ) {
            result = new byte[is.available()];
            new DataInputStream(is).readFully(result);
        }
        catch( Exception e ) {
            result = null;
        }
        return result;
    }

    /**
     * Reads the bundled version text file in 1024-byte chunks and returns its text, or "" when
     * opening or reading throws IOException.
     */
    public String getPkgVersion(){
        InputStream in = null;
        try {
            in = FitfunSDK.sGameActivity.getAssets().open("FitfunRaw/Vers/fitfun_resVersion.txt");
            byte[] buffer = new byte[1024];
            int len = 0;

            StringBuilder builder = new StringBuilder();
            // Stops once read returns -1 at end of stream (or 0).
            while ((len = in.read(buffer,0,buffer.length)) > 0) {
                builder.append(new String(buffer, 0, len));
            }

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
