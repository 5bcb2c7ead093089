/*
 * Connects a game's login, payment, sharing and minor-protection flow to the Tencent YSDK, and
 * forwards results to a game-side login server and back to the game. Login runs in order:
 * showLogin or the LoginDialog buttons start a YSDK login, OnLoginNotify calls letUserLogin, that
 * method posts a signed request to login_url, LoginCallback parses the reply, and mhandler either
 * finishes the login or opens MergeDialog for role choice. Payment posts a signed order to
 * order_url; when the server reports too few coins, handler opens YSDK recharge, and paylisten
 * resends the same order after a successful top-up. Anti-addiction instructions from YSDK are
 * shown one at a time, guarded by the static mAntiAddictExecuteState flag. Results are also sent
 * as local broadcasts on LOCAL_ACTION, which the receiver registered in initialize writes to the
 * log.
 */
package com.sdk.fitfun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cundong.utils.ResourceUtil;
import com.myjava.utils.MD5Utils;
import com.myjava.utils.RequestThread;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.bean.GameBouttonStateData;
import com.plugin.fitfun.view.MergeDialog;
import com.plugin.systemtool.SystemTool;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tiannagame.qmlw.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets lifecycle, login, charge and generic get/set calls from FitfunSDK, and gets QQ/WX button
 * clicks from LoginDialog through DialogButtonListener.
 */
public class FitfunLove extends FitfunSDK implements DialogButtonListener {
    // uniqueID/帐号平台标识
    private String channelId = "AND_20000007";
    private String appid = "YOUR_YSDK_APP_ID";

    private String openid;

    /**
     * Set together by LoginCallback from the login server's reply and read later by mhandler
     * message 1, which passes them to loginCallbackHandle or MergeDialog.
     */
    private JSONArray roleArray;
    private String gameid;
    private String sessionid;

    /**
     * Static, so one progress dialog is shared by all instances; it is created on the first
     * mhandler message 2, shown again on later ones, and dismissed on every finish or failure path
     * of the login request.
     */
    public static ProgressDialog merge_logindialog;
    /**
     * Built anew on each letUserLogin call; addPublicParameter writes into whichever request this
     * field holds at that moment.
     */
    private RequestThread validate;

    /**
     * Each URL has a %s where the host goes, and the requests pass it through FitfunSDK.getSDKURL
     * before use.
     */
    private static final String login_url = "http://%s/webservice/verify-tencent-ysdk.fhtml";
    private static final String order_url = "http://%s/webservice/tencent_ysdk_order.fhtml";
    /**
     * Login MD5 signature, kept in a field so that addPublicParameter can write it to the log.
     */
    private String sign;
    /**
     * Used both as the broadcast action in sendResult and as the filter for mReceiver, so the two
     * must stay the same string.
     */
    public static final String LOCAL_ACTION = "com.sdk.fitfun";
    private LocalBroadcastManager lbm;
    public BroadcastReceiver mReceiver;
    /**
     * Created on first need by showLogin, switchAccount or OnWakeupNotify and reused afterward, so
     * all three show the same dialog instance.
     */
    private LoginDialog dialog;
    /**
     * Set to 1 by showLogin and to 2 by fitfunSetAny once a role is created or logged in; at 2, a
     * successful OnLoginNotify returns at once instead of running the server login again.
     */
    private int mIntoGame;
    private int platform;//当前的登录平台，QQ或weixin

    protected int platfstorm= ePlatform.None.val();
    /**
     * Filled by orderCallback when the server says coins are too few, and read by handler message
     * 3 as the recharge amount.
     */
    String need_price;

    @Override
    protected String getChannelId() {
        return channelId;
    }

    /**
     * Stops the YSDK anti-addiction play timer before telling the game to exit, and this order
     * holds on every exit path; it is called from the anti-addiction dialogs and from settishi
     * with code 0.
     */
    @Override
    protected void callExit() {
        Log.i("FitfunSDK","退出登录");
        YSDKApi.setAntiAddictGameEnd();
        Log.i("FitfunSDK","设置游戏结束计时");
        sendMessage(m_exit_callback_object_tag, m_exit_callback_function_name, "");
    }

    /**
     * Marks the state as 2 so a later successful OnLoginNotify calls letUserLogin. If a YSDK login
     * record for QQ or WX already exists, it goes straight to the server login; otherwise it shows
     * LoginDialog.
     */
    @Override
    // 游戏内登录
    protected void showLogin(String key) {
        GameBouttonStateData.getInstance().setLogoutAndInState(2);
        // 进入游戏
        mIntoGame = 1;
        Log.i("FitfunSDK","开始登录");
        if(getPlatform() == ePlatform.QQ || getPlatform() == ePlatform.WX){
            Log.i("FitfunSDK","登录授权成功");
            letUserLogin();
        }else {
            if(dialog == null){
                dialog = new LoginDialog(sGameActivity, ResourceUtil.getStyleId(sGameActivity,"dialog"),this);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
        }

    }

    /**
     * Marks the state as 1, so the successful OnLoginNotify after the user picks a platform calls
     * ReLoginGame, not letUserLogin.
     */
    @Override
    protected void switchAccount(String id) {
        GameBouttonStateData.getInstance().setLogoutAndInState(1);
        if(dialog == null){
            dialog = new LoginDialog(sGameActivity, ResourceUtil.getStyleId(sGameActivity,"dialog"),this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * Stores the product id and price first, because paylisten reads them later to resend this
     * order after a recharge. The order is signed with MD5 over fields joined by '#'; with
     * strPrice 6 the sign text holds "amount=6.0", the same text String.valueOf gives for the
     * "amount" parameter.
     */
    @Override
    protected void showChangeWithPrice(String productId, String productDesc,
                                       String productName, String productIdOut, float strPrice) {

        this.mProductid = productIdOut;
        this.strPrice = strPrice;
        RequestThread order = new RequestThread(
                FitfunSDK.getSDKURL(order_url),
                orderCallback);
        String sign = MD5Utils.getMD5OfString("openid="+FitfunSDK.getInstance().getOpenID()+
                "#gameid="+FitfunSDK.getServerID()+"#amount="+ strPrice +
                "#channelid="+getChannelId()+
                "#productid="+productIdOut+"#secret="+FitfunSDK.getPaySecrect());
        // Fills ret from the YSDK login record; its open_id, pf, pf_key and tokens supply the
        // YSDK-side parameters below.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        order.SetParam("openid", FitfunSDK.getInstance().getOpenID());
        order.SetParam("gameid", FitfunSDK.getServerID());
        order.SetParam("amount",String.valueOf(this.strPrice));
        order.SetParam("channelid", getChannelId());
        order.SetParam("sign", sign);
        order.SetParam("productid", productIdOut);
        order.SetParam("userId", ret.open_id);
        order.SetParam("appid", appid);
        order.SetParam("appId", FitfunSDK.getAppId());
        order.SetParam("pf", ret.pf);
        order.SetParam("pfkey", ret.pf_key);
        order.SetParam("zoneid", "1");

        // 1：QQ登录
        if (ret.platform == ePlatform.QQ.val()) {
            Log.i("FitfunSDK","QQ支付");
            // For QQ the pay token is sent as openkey; every other platform value, WX included,
            // sends the access token and "weixin".
            order.SetParam("openkey", ret.getPayToken());
            order.SetParam("logintype", "qq");
        } else {
            Log.i("FitfunSDK","微信支付");
            order.SetParam("openkey", ret.getAccessToken());
            order.SetParam("logintype", "weixin");
        }
        // The role id comes from the user info the game last set through the base class, so this
        // order depends on the game having logged a role in first.
        String roleId = getUserInfo(USER_INFO_ID);
        order.SetParam("roleid",roleId);
        Log.i("FitfunSDK","支付时的roleid="+roleId);

        order.start();
    }

    /**
     * Written by showChangeWithPrice and read by paylisten; a second charge started before a
     * recharge finishes replaces the values the first one would resend.
     */
    private float strPrice;
    private String mProductid;

    @Override
    protected void showCharge(String productId, String productDesc, String productName) {
    }

    @Override
    protected void setUrl(String ip) {

    }

    @Override
    protected void setGameid(String gameid) {

    }

    @Override
    protected void showShare(String sharedata) {

    }

    @Override
    protected void showGoogleGameDialog() {

    }

    @Override
    protected void submitGoogleGameLeaderBoardlevel(int score, String leaderId) {

    }

    /**
     * YSDKApi.init runs before any listener is set. One YSDKCallback instance is made for each
     * listener role, so the callbacks share only this outer object's fields.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        SetDomain("");
        YSDKApi.init();

        // 1、设置全局player监听
        YSDKApi.setUserListener(new YSDKCallback(sGameActivity));
        // 2、设置bugly监听
        YSDKApi.setBuglyListener(new YSDKCallback(sGameActivity));
        // 3、设置全局防沉迷监听 设置全局实名认证弹窗关闭监听 设置实名信息截屏回调
        YSDKApi.setAntiAddictListener(new YSDKCallback(sGameActivity));
        Log.i("FitfunSDK","设置全局防沉迷监听");
        YSDKApi.setAntiRegisterWindowCloseListener(new YSDKCallback(sGameActivity));
        Log.i("FitfunSDK","监听实名认证弹窗的关闭时机");
        // The screen capturer lambda returns null, so it supplies no screenshot image.
        YSDKApi.setScreenCapturer(() -> null);

        // 转发分享
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
                //分享成功
                Log.d("FitfunSDK", "分享成功！分享路径：" + shareRet.shareType.name() + "透传信息：" + shareRet.extInfo);
            }

            @Override
            public void onError(ShareRet shareRet) {
                //分享失败
                Log.d("FitfunSDK", "分享失败！分享路径：错误码：" + shareRet.retCode + "错误信息：" + shareRet.retMsg + shareRet.shareType.name() + "透传信息：" + shareRet.extInfo);
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                //用户取消
                Log.d("FitfunSDK", "用户取消分享！分享路径：" + shareRet.shareType.name() + "透传信息：" + shareRet.extInfo);
            }
        });


        //发送广播记录初始化
        lbm = LocalBroadcastManager.getInstance(sGameActivity.getApplicationContext());
        // Logs the "Result" extra of every LOCAL_ACTION broadcast, which is how sendResult output
        // becomes visible.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d(LOCAL_ACTION, "广播注册结果:"+bundle.getString("Result"));
            }
        };
        // Registered on the application context's LocalBroadcastManager, so only broadcasts from
        // inside this process arrive; destroy unregisters it.
        lbm.registerReceiver(mReceiver,new IntentFilter(LOCAL_ACTION));
    }

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        Log.i("FitfunSDK","activityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void saveInstanceState(Bundle outState) {

    }

    @Override
    protected void newIntent(Intent intent) {


    }

    @Override
    protected void configurationChanged(Configuration newConfig) {

    }

    @Override
    protected void start() {

    }

    @Override
    protected void restart() {
        //生命周期回调
        YSDKApi.onRestart(sGameActivity);
    }

    @Override
    protected void stop() {
        //生命周期回调
        YSDKApi.onStop(sGameActivity);
    }

    @Override
    protected void destroy() {
        //生命周期回调
        YSDKApi.onDestroy(sGameActivity);
        // lbm is set only in initialize, so this check skips unregistering when initialize never
        // ran.
        if( lbm != null) {
            lbm.unregisterReceiver(mReceiver);
            Log.d(LOCAL_ACTION, "广播销毁成功");
        }
    }

    @Override
    protected void resume() {
        //生命周期回调
        YSDKApi.onResume(sGameActivity);
    }

    @Override
    protected void pause() {
        //生命周期回调
        YSDKApi.onPause(sGameActivity);
    }

    @Override
    protected void backPressed() {

    }

    @Override
    protected void showSetting() {

    }

    @Override
    protected String getSDKTag() {
        return "Fitfun_love";// 项目
    }

    @Override
    protected void unlockGoogleGameAchievements(String id) {

    }

    @Override
    protected void onUserInfoUpdate() {

    }

    /**
     * Logs out any current YSDK session before starting a QQ login, so the login result arrives as
     * a fresh OnLoginNotify.
     */
    @Override
    public void OnQQLogin() {
        Log.i("FitfunSDK","点击QQ");
        YSDKApi.logout();
        YSDKApi.login(ePlatform.QQ);
        // Assumes dialog was already created, which holds because these handlers are reached only
        // from a shown LoginDialog.
        dialog.dismiss();
    }

    @Override
    public void OnWeixinLogin() {
        Log.i("FitfunSDK","点击微信");
        YSDKApi.logout();
        YSDKApi.login(ePlatform.WX);
        dialog.dismiss();
    }

    /**
     * Runs the server login for the current YSDK session: it checks the login record, starts the
     * anti-addiction timer, shows the progress dialog through mhandler message 2, then posts a
     * signed request whose reply goes to LoginCallback.
     */
    public void letUserLogin() {
        Log.i("FitfunSDK","正常调用自家登录");
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // A nonzero flag means there is no valid YSDK login record, so the user is told and logged
        // out and no request is sent.
        if(ret.flag != 0) {
            Toast.makeText(sGameActivity, "UserLogin error!!!", Toast.LENGTH_LONG).show();
            letUserLogout();
            return;
        }

        YSDKApi.setAntiAddictGameStart();
        Log.i("FitfunSDK","设置防沉迷统计开始");
        mhandler.sendEmptyMessage(2);
        validate = new RequestThread(
                FitfunSDK.getSDKURL(login_url),
                LoginCallback);
        // The MD5 sign covers gameid, channelid, imei, openid, openkey and the app secret in that
        // order, joined by '#', so any change in order or field must also be made on the server.
        sign = MD5Utils.getMD5OfString("gameid="+FitfunSDK.getServerID()+"#channelid="+channelId
                +"#imei="+SystemTool.GetDeviceID(sGameActivity)+"#openid="+ret.open_id+"#openkey="+ret.getAccessToken()
                +"#secret="+FitfunSDK.getAppSecrect());

        Log.i("FitfunSDK","gameid="+FitfunSDK.getServerID()+"#channelid="+channelId
                +"#imei="+SystemTool.GetDeviceID(sGameActivity)+"#appid="+appid+"#openid="+ret.open_id);
        validate.SetParam("imei", SystemTool.GetDeviceID(sGameActivity));
        validate.SetParam("sign", sign);
        validate.SetParam("gameid", FitfunSDK.getServerID());
        validate.SetParam("channelid", channelId);
        validate.SetParam("appid", appid);
        validate.SetParam("openid", ret.open_id);
        validate.SetParam("openkey", ret.getAccessToken());
        // GetHostIp can return null when no address is found, in which case userip is passed as
        // null.
        validate.SetParam("userip", GetHostIp());
        addPublicParameter();//手机品牌、型号、网络等
        // 1：QQ登录
        if (ret.platform == ePlatform.QQ.val()) {
            validate.SetParam("logintype", "qq");
        } else {
            validate.SetParam("logintype", "weixin");
        }
        validate.start();
    }

    /**
     * Adds the device and app fields that the login server gets with every login; it writes into
     * the request held in validate, so letUserLogin must create that request first.
     */
    private void addPublicParameter() {
        validate.SetParam("appId", FitfunSDK.getAppId());
        validate.SetParam("lang", "cn");
        validate.SetParam("platform", "1");
        validate.SetParam("brand", SystemTool.getMobileBrand());
        validate.SetParam("model", SystemTool.getMobileModel());
        validate.SetParam("network", SystemTool.getNetType());
        validate.SetParam("version", SystemTool.getAppVersion());
        validate.SetParam("osversion", SystemTool.getOSVersion());
        Log.d("FitfunSDK", "gameid: " + FitfunSDK.getServerID() + ",imei: " + SystemTool.GetDeviceID(sGameActivity) + ",channelid: " + channelId + ",sign: " + sign
                +",手机品牌:"+SystemTool.getMobileBrand()+",手机型号:"+SystemTool.getMobileModel()+",手机网络:"+SystemTool.getNetType()
                +",游戏版本:"+SystemTool.getAppVersion()+",手机系统版本:"+SystemTool.getOSVersion());
    }


    /**
     * Walks every network interface and returns the text form of the first non-loopback address in
     * enumeration order, which may be IPv6. It returns null when there is none or when the lookup
     * throws.
     */
    public String GetHostIp(){
        try {
            Enumeration<NetworkInterface> localNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (localNetworkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddress = localNetworkInterfaces
                        .nextElement().getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress address = enumIpAddress.nextElement();
                    if (!address.isLoopbackAddress()){
                        return address.getHostAddress();
                    }
                }
            };
            return null;
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Only ends the YSDK session; game-side state is left as it is, and this method is the common
     * follow-up to every failed login, wakeup or pay result.
     */
    public void letUserLogout() {
        YSDKApi.logout();
        Log.i("FitfunSDK","YSDK退出成功");
    }
    /**
     * Static, so one flag covers all instances: while true, new anti-addiction instructions are
     * dropped, not queued.
     */
    public static boolean mAntiAddictExecuteState = false;


    /**
     * Shown on wakeup flag 3303. The positive button keeps the local account with
     * switchUser(false), and the neutral button switches to the account that was launched with
     * switchUser(true); a false return from either logs the user out.
     */
    public void showDiffLogin()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(sGameActivity);
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登录：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if(!YSDKApi.switchUser(false))
                {
                    letUserLogout();
                }
            }

        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if(!YSDKApi.switchUser(true))
                {
                    letUserLogout();
                }
            }

        });
        builder.show();
    }

    /**
     * Does nothing before initialize has set lbm. The message travels as the "Result" extra, the
     * key mReceiver reads.
     */
    public void sendResult(String msg)
    {
        if(lbm != null) {
            Intent intent = new Intent(LOCAL_ACTION);
            intent.putExtra("Result",msg);
            Log.d("FitfunSDK", "send: "+msg);
            lbm.sendBroadcast(intent);
        }
    }

    /**
     * One instance of this class is registered for each YSDK listener role in initialize. Its own
     * PayListener method is not the one recharge uses; handler passes paylisten to recharge.
     */
    public class YSDKCallback implements UserListener, BuglyListener, PayListener,AntiAddictListener,AntiRegisterWindowCloseListener {
        public Activity mainActivity;
        public YSDKCallback(Activity activity){
            mainActivity = activity;
        }

        /**
         * Branches on ret.flag. On 0 it starts the anti-addiction timer and then follows the login
         * state set by showLogin or switchAccount; listed failure codes show a toast and log out;
         * 3100 logs out without a toast; 3102 does nothing; any other code logs out.
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d("FitfunSDK", "called");
            Log.d("FitfunSDK", "ret.flag=" + ret.flag);
            Log.d("FitfunSDK", "ret.msg=" + ret.msg);
            Log.d("FitfunSDK","ret.toString="+ret.toString());

            // 1 comes from switchAccount and 2 from showLogin; any other value leaves a successful
            // login with only the anti-addiction timer started.
            int logoutCode = GameBouttonStateData.getInstance().getLogoutAndInState();

            Log.d("FitfunSDK", "logoutCode=" + logoutCode);
            switch (ret.flag) {
                case 0: {
                    Log.d("FitfunSDK", "eFlag Succ");
                    YSDKApi.setAntiAddictGameStart();
                    Log.i("FitfunSDK","设置防沉迷统计开始");
                    if(logoutCode == 1) {
                        ReLoginGame();
                    }else if(logoutCode == 2){
                        // YSDK can report success more than once; once a role has entered the
                        // game, the server login is not repeated.
                        if(mIntoGame == 2){//登录回调重复调用
                            return;
                        }
                        letUserLogin();
                    }

                    break;
                }
                case 1002: {
                    Log.i("FitfunSDK","QQ登录失败，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "QQ登录失败，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 1003: {
                    Log.i("FitfunSDK","QQ登录异常，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "QQ登录异常，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 2000: {
                    Log.i("FitfunSDK","手机未安装微信，请安装后重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "手机未安装微信，请安装后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 2001: {
                    Log.i("FitfunSDK","手机微信版本太低，请升级后重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "手机微信版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 2002: {
                    Log.i("FitfunSDK","用户取消授权，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "用户取消授权，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 2003: {
                    Log.i("FitfunSDK","用户拒绝了授权，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "用户拒绝了授权，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 2004: {
                    Log.i("FitfunSDK","微信登录失败，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "微信登录失败，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 1004:{
                    Log.i("FitfunSDK","手机未安装手Q，请安装后重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "手机未安装手Q，请安装后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 1005: {
                    Log.i("FitfunSDK","手机手Q版本太低，请升级后重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "手机手Q版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 1001:{
                    Log.i("FitfunSDK","用户取消授权，请重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "用户取消授权，请重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                case 3100: {
                    Log.i("FitfunSDK","您尚未登录或者之前的登录已过期，请重试 login error : ret=" + ret.flag
                            + " msg=" + ret.msg);
                    Log.d("FitfunSDK", ret.toString());
                    letUserLogout();
                    break;
                }
                case 3101:{
                    Toast.makeText(mainActivity.getApplicationContext(), "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                // Flag 3102 is left with no action, so the session stays as it is.
                case 3102:{
                    break;
                }
                case 3103:{
                    Log.i("FitfunSDK","您的账号没有进行实名认证，请实名认证后重试");
                    Toast.makeText(mainActivity.getApplicationContext(), "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG).show();
                    letUserLogout();
                    break;
                }
                default:{
                    letUserLogout();
                    break;
                }
            }
        }

        /**
         * Stores the platform YSDK was woken with, then branches: 3302 keeps the current session,
         * 3303 asks which account to keep, 3301 logs out and shows LoginDialog, and any other flag
         * logs out.
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            Log.d("FitfunSDK", "called");
            Log.d("FitfunSDK", "flag:" + ret.flag);
            Log.d("FitfunSDK", "msg:" + ret.msg);
            Log.d("FitfunSDK", "platform:" + ret.platform);
            platform = ret.platform;
            switch (ret.flag) {
                case 3302:
                    break;
                case 3303:
                    Log.d("FitfunSDK", "diff account");
                    showDiffLogin();
                    break;
                case 3301:
                {
                    Log.d("FitfunSDK","need login");
                    letUserLogout();

                    // Made here without setCanceledOnTouchOutside, unlike showLogin and
                    // switchAccount; whichever path creates the shared dialog first decides that
                    // setting.
                    if (dialog == null) {
                        dialog = new LoginDialog(sGameActivity, ResourceUtil.getStyleId(sGameActivity,"dialog"),FitfunLove.this);
                    }
                    dialog.show();
                    break;
                }
                default:
                    Log.d("FitfunSDK","logout");
                    letUserLogout();
                    break;
            }
        }

        /**
         * Builds a text report from ret and from only the first person in ret.persons, then
         * broadcasts it through sendResult; a null or empty persons list adds a fixed note
         * instead.
         */
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            String result = "flag:" + ret.flag + "\n" +
                    "msg:" + ret.msg + "\n" +
                    "platform:" + ret.platform + "\n";
            if (ret.persons != null && ret.persons.size() > 0) {
                PersonInfo info = ret.persons.firstElement();
                String nick_name = "nick_name: " + info.nickName + "\n";
                String open_id = "open_id: " + info.openId + "\n";
                String userId = "userId: " + info.userId + "\n";
                String gender = "gender: " + info.gender + "\n";
                String picture_small = "picture_small: " + info.pictureSmall + "\n";
                String picture_middle = "picture_middle: " + info.pictureMiddle + "\n";
                String picture_large = "picture_large: " + info.pictureLarge + "\n";
                String provice = "provice: " + info.province + "\n";
                String city = "city: " + info.city + "\n";
                String country = "country: " + info.country + "\n";

                result += "UserInfoResponse json: \n"
                        + nick_name
                        + open_id
                        + userId
                        + gender
                        + picture_small
                        + picture_middle
                        + picture_large
                        + provice
                        + city
                        + country;
            } else {
                result += "relationRet.persons is bad";
            }
            Log.d("FitfunSDK", "YSDK OnRelationNotify" + result);
            sendResult(result);
        }

        /**
         * Returns extra text for YSDK crash reports, stamped with the current local time in
         * yyyy-MM-dd HH:mm:ss form.
         */
        @Override
        public String OnCrashExtMessageNotify() {
            Log.d("FitfunSDK", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "new Upload extra crashing message for bugly on " + formatter.format(curDate);
        }

        /**
         * No binary extra data is attached to crash reports.
         */
        @Override
        public byte[] OnCrashExtDataNotify() {
            return null;
        }

        /**
         * When ret.ret is 0 the result is read from payState: 0 paid, 1 cancelled, 2 failed, -1
         * unknown; otherwise ret.flag is read, and 3100 also logs the user out. Every outcome only
         * broadcasts a message.
         */
        @Override
        public void OnPayNotify(PayRet ret) {
            Log.d("FitfunSDK",ret.toString());
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0: {
                        sendResult("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState
                                + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                        break;
                    }
                    case 2: {
                        sendResult("支付异常" + ret.toString());
                        break;
                    }
                    case 1: {
                        sendResult("用户取消支付：" + ret.toString());
                        break;
                    }
                    case -1: {
                        sendResult("用户支付结果未知，建议查询余额：" + ret.toString());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                switch (ret.flag) {
                    case 3100: {
                        sendResult("登录态过期，请重新登录：" + ret.toString());
                        letUserLogout();
                        break;
                    }
                    case 4001: {
                        sendResult("用户取消支付：" + ret.toString());
                        break;
                    }
                    case 4002: {
                        sendResult("支付失败，参数错误" + ret.toString());
                        break;
                    }
                    default: {
                        sendResult("支付异常" + ret.toString());
                        break;
                    }
                }
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            Log.d("FitfunSDK","时长限制的防沉迷回调==未成年防沉迷");
            int retCode = ret.ret;
            // Only a ret value of 0 is acted on; any other value leaves the instruction unshown
            // and unreported.
            if(retCode == 0) {
                executeInstructionAuto(ret);
            }
        }



        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            Log.d("FitfunSDK","登陆限制的防沉迷回调==未成年防沉迷");
            int retCode = ret.ret;
            if(retCode == 0) {
                executeInstructionAuto(ret);
            }
        }
        /**
         * Runs when YSDK closes its real-name dialog and shows the STR_RULE_CLOSE notice with code
         * 1, so confirming only closes the notice.
         */
        @Override
        public void onWindowClose() {
            //实名认证弹窗关闭后触发
            Log.i("FitfunSDK","实名认证弹窗的关闭");
            settishi(STR_RULE_CLOSE,1);
        }
    }
    /******登录模块相关接口*****/
    public ePlatform getPlatform() {
        // Returns the platform from the stored YSDK login record, or ePlatform.None when the
        // record's flag is nonzero, so showLogin treats an expired session the same as none.
        UserLoginRet getlg = new UserLoginRet();
        YSDKApi.getLoginRecord(getlg);
        if (getlg.flag == 0) {
            Log.i("FitfunSDK","平台号："+ePlatform.getEnum(getlg.platform));
            return ePlatform.getEnum(getlg.platform);
        }
        return ePlatform.None;
    }

    /**
     * Handles types 1 to 3 without any dialog: it sets the busy flag, calls callExit when modal is
     * 1, and reports the instruction as executed. It never clears the flag itself; only the dialog
     * handlers in executeInstructionAuto do that.
     */
    public void executeInstruction(AntiAddictRet ret) {
        int modal = ret.modal;
        int type = ret.type;
        if((type == 1
                || type == 2
                || type == 3)
                && !mAntiAddictExecuteState) {
            changeExecuteState(true);
            if(modal==1) {
                callExit();
            }
            YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
        }
    }
    // type 1：提示；2：强制下线；3：弹出网页
    public void executeInstructionAuto(AntiAddictRet ret) {
        // Type 1 shows a notice, type 2 shows a notice whose button logs out, exits and finishes
        // the activity, and type 3 shows a web page. Each type sets the busy flag before showing
        // and reports execution as soon as the dialog is shown; any other type does nothing and
        // reports nothing.
        final int model = ret.modal;
        int type = ret.type;
        switch (type) {
            case 1: {
                // When another instruction is on screen, this one is dropped and never reported.
                if(mAntiAddictExecuteState)
                {
                    break;
                }
                changeExecuteState(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(sGameActivity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        changeExecuteState(false);
                    }
                });
                builder.setCancelable(false);
                builder.show();
                // Reported when the dialog appears, not when the user confirms it.
                YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
                break;
            }
            case 2: {

                if(mAntiAddictExecuteState)
                {
                    break;
                }
                changeExecuteState(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(sGameActivity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                // Logs out before clearing the flag and exiting, so YSDK has no session when
                // callExit ends the timer and the activity closes.
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        letUserLogout();
                        changeExecuteState(false);
                        callExit();
                        if(sGameActivity != null)
                        {
                            sGameActivity.finish();
                        }

                    }
                });
                builder.setCancelable(false);
                builder.show();
                YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
                break;
            }
            case 3: {

                if(mAntiAddictExecuteState)
                {
                    break;
                }
                changeExecuteState(true);
                // The popup shows ret.url with JavaScript on, in a fixed 1000 by 1000 pixel window
                // centered on the screen.
                View contentView = View.inflate(sGameActivity, R.layout.pop_window_web_layout, null);
                WebView web = contentView.findViewById(R.id.pop_window_webview);
                web.getSettings().setJavaScriptEnabled(true);
                web.setWebViewClient(new WebViewClient());
                web.loadUrl(ret.url);
                // setOutsideTouchable(false) with a background drawable set keeps outside touches
                // from closing the popup, so the close button is the only way out and the only
                // place the busy flag is cleared.
                final PopupWindow popupWindow = new PopupWindow(contentView,1000,1000);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                Button close = contentView.findViewById(R.id.pop_window_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // model copies ret.modal into a final local so the click listener can read
                        // it; a value of 1 also logs the user out.
                        if(model==1) {
                            letUserLogout();
                        }
                        popupWindow.dismiss();
                        changeExecuteState(false);
                    }
                });
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
            }
        }

    }


    /**
     * Static because the flag it sets is static, and dialog listeners of any instance clear the
     * same flag.
     */
    private static void changeExecuteState(boolean v) {
        mAntiAddictExecuteState = v;
    }

    // code 0：退出游戏；1：关闭提示框
    private void settishi(String msg, final int code) {
        // Shows a notice that the user cannot cancel: code 0 ends the game and finishes the
        // activity, and code 1 only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(sGameActivity);
        builder.setTitle("注意").setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if(code == 0) {
                    callExit();
                    if(sGameActivity != null)
                    {
                        sGameActivity.finish();
                    }
                } else if(code == 1) {
                    arg0.dismiss();
                }
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * The trailing numbers name the rule case each notice belongs to; only STR_RULE_CLOSE is
     * passed to settishi in the code here.
     */
    private String STR_RULE_CHILD = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略,由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";//0
    private String STR_RULE_WORK_TIP = "跟据健康系统限制，由于您是未成年玩家，非节假日仅能游戏1.5个小时。你今天已游戏了1小时，请注意休息！";//1
    private String STR_RULE_WORK_NO_PLAY = "跟据健康系统限制，由于您是未成年玩家，非节假日仅能游戏1.5个小时。你今天已游戏了1.5小时，不能继续游戏，请注意休息！";//2
    private String STR_RULE_HOLIDAY_TIP = "根据健康系统限制，由于您是未成年玩家，节假日仅能游戏3个小时。你今天已游戏了2小时，请注意休息！";//3
    private String STR_RULE_HOLIDAY_NO_PLAY = "跟据健康系统限制，由于您是未成年玩家，节假日仅能游戏3个小时。你今天已游戏了3小时，不能继续游戏，请注意休息！";//4
    private String STR_RULE_NIGHT_NO_PLAY = "跟据健康系统限制，由于您是未成年玩家，每天22.00~次日8.00无法登陆游戏，请注意休息！";//5
    private String STR_RULE_GUEST = "跟据健康系统限制，由于您未进行实名认证，你的游戏体验时长只有1小时，现在您的体验时间已结束！";//7
    private String STR_RULE_CLOSE = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名后再进行游戏";

    /**
     * returnCode 1 means the server accepted the login; msg then carries three key=value pairs
     * joined by '#', read by position only. For "openid=u1#sessionid=s9#gameid=7" this gives
     * openid "u1", sessionid "s9" and gameid "7". Any other code only closes the progress dialog.
     */
    private RequestThread.RespCallBack LoginCallback = new RequestThread.RespCallBack() {

        @Override
        public void onCallBack(int returnCode, String msg, JSONArray array, JSONObject respInfo) {
            if (returnCode == 1) {
                Log.i("FitfunSDK","登录成功");
                if (msg != null) {
                    try {
                        // A msg with fewer than three parts, or a part without '=', throws here;
                        // the exception is caught and printed, and message 1 is not sent.
                        String[] str = msg.split("#");
                        openid = str[0].split("=")[1];
                        sessionid = str[1].split("=")[1];
                        gameid = str[2].split("=")[1];
                        roleArray = array;
                        mhandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Posted through mhandler so the dialog is closed on the thread that owns
                // mhandler.
                mhandler.post(() -> {
                    if (merge_logindialog != null) {
                        merge_logindialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor when this object is built, so messages run
     * on that thread's Looper. Message 1 finishes the login from the fields LoginCallback filled,
     * and message 2 shows the progress dialog.
     */
    public Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // A null role array means the account has no roles, so the login finishes with
                    // role id "0".
                    if (roleArray != null) {
                        Log.i("FitfunSDK","有多角色数据："+String.valueOf(roleArray));
                        try {
                            // Any length other than 1 goes to role selection; this includes an
                            // empty non-null array, which opens MergeDialog with empty lists.
                            if(roleArray.length() != 1)
                            {//多角色
                                if (MergeDialog.id != null) {
                                    MergeDialog.id.clear();
                                    MergeDialog.name.clear();
                                    MergeDialog.grade.clear();
                                    MergeDialog.sex.clear();
                                }
                                // The four static MergeDialog lists are filled at the same index
                                // for each role, so index i in each list describes the same role.
                                for (int i = 0; i < roleArray.length(); i++) {
                                    JSONObject roleObject = (JSONObject) roleArray.opt(i);
                                    MergeDialog.id.add(roleObject.getString("roleid"));
                                    MergeDialog.name.add(roleObject.getString("rolename"));
                                    MergeDialog.grade.add(roleObject.getString("level"));
                                    MergeDialog.sex.add(roleObject.getString("sex"));
                                }
                                Bundle data = new Bundle();
                                data.putString("gameid", gameid);
                                data.putString("openid", openid);
                                data.putString("sessionid", sessionid);
                                data.putBoolean("isGuest", false);
                                new MergeDialog(sGameActivity, data).show();
                                if (merge_logindialog != null) {
                                    merge_logindialog.dismiss();
                                }
                            }else{//只有一个角色
                                if (merge_logindialog != null) {
                                    merge_logindialog.dismiss();
                                }
                                Log.i("FitfunSDK","多角色数据为1");
                                // With one role, selection is skipped and that role's roleid is
                                // passed straight to loginCallbackHandle.
                                JSONObject roleObject = (JSONObject) roleArray.opt(0);
                                String roleid = roleObject.getString("roleid");

                                Log.i("FitfunSDK","login success,gameid="+gameid+",openid="+openid+",sessionid="+sessionid+",bGuest=false,roleId="+roleid);

                                loginCallbackHandle(gameid, openid, sessionid,
                                        false, roleid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                         }
                    }else{//空角色时直接登录
                        Log.i("FitfunSDK","无多角色数据");
                        if (merge_logindialog != null) {//dismiss，否则加载框会卡住，无法使用
                            merge_logindialog.dismiss();
                        }
                        Log.i("FitfunSDK","login success openid="+openid+" sessionid="+sessionid+" gameid="+gameid);
                        loginCallbackHandle(gameid , openid, sessionid,false,"0");
                    }
                    break;
                }
                case 2: {
                    // ProgressDialog.show builds and shows the dialog once; later logins reuse the
                    // same static instance.
                    if (merge_logindialog == null) {
                        merge_logindialog = ProgressDialog.show(sGameActivity,"验证登录中...",
                                "请稍候...");
                    } else {
                        merge_logindialog.show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * returnCode 1 shows the payment toast through handler, 0 only logs, and 2 means too few
     * coins: msg is split on '=' and its second part becomes need_price, so "need=30" gives "30"
     * before handler message 3 opens recharge.
     */
    private RequestThread.RespCallBack orderCallback = new RequestThread.RespCallBack() {

        @Override
        public void onCallBack(int returnCode, String msg, JSONArray array, JSONObject respInfo) {
            if (returnCode == 1) {
                Log.i("FitfunSDK","扣款成功");
                if (msg != null) {
                    handler.sendEmptyMessage(1);
                }
            } else if (returnCode == 0) {
                Log.i("FitfunSDK","扣款失败,描述:" + msg);
            }else if(returnCode == 2){
                Log.i("FitfunSDK","游戏币数量不够,描述:" + msg);
                String[] mes = msg.split("=");
                need_price = mes[1];
                Log.e("FitfunSDK","need_price===>"+need_price);
                handler.sendEmptyMessage(3);
            }
        }
    };
    /**
     * Same no-argument construction as mhandler. Message 1 shows the success toast, 2 calls
     * ReLoginGame, and 3 opens recharge for need_price.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    Toast.makeText(sGameActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    ReLoginGame();
                    break;
                }
                case 3:{
                    //余额不足，拉起充值界面
                    YSDKApi.recharge("1",need_price, false, null, "ysdkExt",paylisten);
                    break;
                }
            }
        }
    };
    /**
     * Handles the result of the recharge opened by handler message 3. On a paid result it resends
     * the order using strPrice and mProductid saved by showChangeWithPrice, with orderCallback
     * again handling the reply; other results only broadcast a message, and flag 3100 also logs
     * out.
     */
    private PayListener paylisten = new PayListener() {

        @Override
        public void OnPayNotify(PayRet ret) {
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0: {
                        sendResult("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型："
                                + ret.extendInfo + ";建议查询余额：" + ret.toString());

                        // A new request is built for each resend, so each one carries fresh YSDK
                        // login record values.
                        RequestThread order = new RequestThread(
                                FitfunSDK.getSDKURL(order_url),
                                orderCallback);
                        String sign = MD5Utils.getMD5OfString("openid="+FitfunSDK.getInstance().getOpenID()+
                                "#gameid="+FitfunSDK.getServerID()+"#amount="+ strPrice + "#channelid=" + getChannelId()
                                + "#productid=" + mProductid + "#secret=" + FitfunSDK.getAppSecrect());
                        UserLoginRet get = new UserLoginRet();
                        YSDKApi.getLoginRecord(get);

                        Log.i("FitfunSDK","openid="+FitfunSDK.getInstance().getOpenID()+"#gameid="+FitfunSDK.getServerID()+"#amount="+ strPrice + "#channelid=" + getChannelId()
                                + "#productid=" + mProductid +  "#open_id=" + get.open_id + "#appid=" + appid + "#pf="
                                + get.pf);
                        order.SetParam("openid", FitfunSDK.getInstance().getOpenID());
                        order.SetParam("gameid", FitfunSDK.getServerID());
                        order.SetParam("amount", String.valueOf(strPrice));
                        order.SetParam("channelid", getChannelId());
                        order.SetParam("sign", sign);
                        order.SetParam("productid", mProductid);
                        order.SetParam("userId", get.open_id);
                        order.SetParam("appid", appid);
                        order.SetParam("appId", FitfunSDK.getAppId());
                        order.SetParam("pf", get.pf);
                        order.SetParam("pfkey", get.pf_key);
                        order.SetParam("zoneid", "1");

                        // 1：QQ登录
                        if (get.platform == ePlatform.QQ.val()) {
                            Log.i("FitfunSDK","QQ支付");
                            order.SetParam("openkey", get.getPayToken());
                            order.SetParam("logintype", "qq");
                        } else {
                            Log.i("FitfunSDK","微信支付");
                            order.SetParam("openkey", get.getAccessToken());
                            order.SetParam("logintype", "weixin");
                        }

                        // The role id is read again at resend time, so it is the role current
                        // after the recharge.
                        String roleId = getUserInfo(USER_INFO_ID);
                        order.SetParam("roleid",roleId);
                        Log.i("FitfunSDK","支付时的roleid="+roleId);

                        order.start();
                        break;
                    }
                    case 2: {
                        sendResult("支付异常" + ret.toString());
                        break;
                    }
                    case 1: {
                        sendResult("用户取消支付：" + ret.toString());
                        break;
                    }
                    case -1: {
                        sendResult("用户支付结果未知，建议查询余额：" + ret.toString());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                // Reached when ret.ret is nonzero; 4001 is treated as a cancel and 4002 as a
                // parameter error.
                switch (ret.flag) {
                    case 3100: {
                        sendResult("登录态过期，请重新登录：" + ret.toString());
                        letUserLogout();
                        break;
                    }
                    case 4001: {
                        sendResult("用户取消支付：" + ret.toString());
                        break;
                    }
                    case 4002: {
                        sendResult("支付失败，参数错误" + ret.toString());
                        break;
                    }
                    default: {
                        sendResult("支付异常" + ret.toString());
                        break;
                    }
                }
            }
        }
    };

    /**
     * System.exit ends the process at once, without the activity's later lifecycle callbacks and
     * without the callExit timer stop.
     */
    @Override
    protected void ExitApp() {
        System.exit(0);
    }

    /**
     * Only "create_role" and "role_login" change state: they set mIntoGame to 2, which stops
     * repeated login results from starting the server login again, and move loginValue forward
     * through setConfiguration. "ADInfo" and any other name are ignored.
     */
    @Override
    protected void fitfunSetAny(String methodType, String gameinfo_json) {
        Log.i("FitfunSDK","funName:  " + methodType + "\nparam:  "
                + gameinfo_json);
        switch (methodType) {
            case "ADInfo": {
                break;
            }
            case "create_role":
            case "role_login": {
                mIntoGame = 2;
                setConfiguration();
            }
        }
    }

    /**
     * Moves loginValue from 1 to 2 only; any other value is left unchanged, so repeated role
     * logins have no further effect.
     */
    private void setConfiguration() {
        Log.i("FitfunSDK","loginValue=" + loginValue);
        if (loginValue == 1) {//首次登陆
            loginValue = 2;    //loginValue:2，表示已经登陆成功
        }
    }
    /**
     * Built with String.valueOf, so fitfunGetAny returns the text "11" for "UpdateRnaInfo".
     */
    private String mUpdateRnaInfo = String.valueOf(11);

    /**
     * Answers two query names from the game and returns null for any other name, so callers must
     * handle null.
     */
    @Override
    protected String fitfunGetAny(String methodType, String gameinfo_json) {
        switch (methodType) {
            case "UpdateRnaInfo": {
                Log.i("FitfunSDK","UpdateRnaInfo =" + mUpdateRnaInfo);
                return mUpdateRnaInfo;
            }
            case "GetPackageName":{
                Log.i("FitfunSDK","GetPackageName =" + SystemTool.GetPackageName());
                return SystemTool.GetPackageName();
            }
        }
        return null;
    }
}
