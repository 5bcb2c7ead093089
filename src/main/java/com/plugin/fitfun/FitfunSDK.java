/*
 * Connects the game's script calls to a channel SDK subclass that getInstance creates by
 * reflection. Static entry points forward activity lifecycle events, user-info updates and
 * key/value requests to that subclass's abstract hooks. Login, switch-account, charge and settings
 * requests are packed into positional string arrays and posted to the UI thread as FitfunSDKHandle
 * runnables. Each runnable stores the game's callback object and function, then calls the channel;
 * results return through sendMessage and PluginUnityMsg. initial() must run first, because it
 * stores the activity and the config values that most other methods read.
 */
package com.plugin.fitfun;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.myandroid.utils.StorageUtil;
import com.myandroid.utils.UnzipFromAssets;
import com.myjava.utils.InnerClassRunnable;
import com.myjava.utils.TextUtils;
import com.plugin.config.PluginConfig;
import com.plugin.config.PublicConfig;
import com.plugin.fitfun.activity.ActivityUtils;
import com.plugin.fitfun.activity.urlWebActivity;
import com.plugin.language.DynamicSetLanguage;
import com.plugin.permission.PermissionManager;
import com.plugin.snapshot.SystemUtils;
import com.plugin.systemtool.SystemTool;
import com.plugin.unitymsg.PluginUnityMsg;
import com.util.SharedInfoService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Base for a channel implementation. Subclasses supply the abstract hooks, and the static methods
 * are the entry points the game calls. Every static method routes through the single instance that
 * getInstance returns.
 */
public abstract class FitfunSDK {

    public static final int RESULT_CODE = 9998;
    
    /**
     * Keys of the shared user-info map that updateUserInfo writes and getUserInfo reads. Callers
     * must pass these exact strings.
     */
    public static final String USER_INFO_ID = "USER_INFO_ID";
    public static final String USER_INFO_NAME = "USER_INFO_NAME";
    public static final String USER_INFO_LEVEL = "USER_INFO_LEVEL";
    public static final String USER_INFO_VIP_LEVEL = "USER_INFO_VIP_LEVEL";
    public static final String USER_INFO_CREATE_ROLE_TIME = "USER_INFO_CREATE_ROLE_TIME";
    public static final String USER_INFO_GUILD_NAME = "USER_INFO_GUILD_NAME";
    public static final String USER_INFO_SERVER_ID = "USER_INFO_SERVER_ID";
    public static final String USER_INFO_SERVER_NAME = "USER_INFO_SERVER_NAME";
    public static final String USER_INFO_BALANCE = "USER_INFO_BALANCE";
    public static final String USER_INFO_CREATE_ROLE_TIME_CHUO = "USER_INFO_CREATE_ROLE_TIME_CHUO";
    public static final String USER_INFO_LEVEL_CHANGE_TIME_CHUO = "USER_INFO_LEVEL_CHANGE_TIME_CHUO";

    /**
     * Set by initial(). JumpWebURL, showToastVew, unZip and several FitfunSetAny and FitfunGetAny
     * branches use it without a null check, so initial must run before them.
     */
    public static Activity sGameActivity;
    /**
     * Created lazily by getInstance. It stays null when the reflective load fails, so every later
     * getInstance call tries the load again.
     */
    private static FitfunSDK s_intance = null;
    /**
     * Accepts digits with at most one dot, including "12.", ".5" and a lone ".". It also matches
     * the empty string, which is why isDecimal rejects "" before matching.
     */
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]*(\\.?)[0-9]*");
    /**
     * Requires one or more digits, so signs, spaces and the empty string never match.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Assigned only by SetDomain, and only when an instance exists. getSDKURL returns "" while it
     * is still null.
     */
    private static String sDomain; // 服务器地址

    /**
     * Selected server, set by SetServerID. Login is refused with a toast while it is empty, and
     * its value is passed to check_server and to priced charges.
     */
    private static String s_ServerID = null;

    public int loginValue = 1;
    /**
     * Starts empty and is filled by initParam during initial(); the static getters return it.
     */
    private static String mAppKey = "";
    private static String mAppSecrect = "";
    private static String mPaySecrect = "";

    public String dynamic_ChannelId = "";

    private static final String GAME_CONTROLLER_OBJECT_TAG = "GameController";
    private static final String GAME_CONTROLLER_FUNCTION_NAME = "OnCloseVoice";
    
    /**
     * Static, so all instances share it. It is replaced with an empty map each time the
     * constructor runs.
     */
    private static Map<String, String> m_user_info;

    /**
     * Callback targets, each an object tag plus a function name, used by sendMessage. The login
     * and charge pairs are overwritten by every request that FitfunSDKHandle accepts.
     */
    protected String m_login_callback_object_tag = "";
    protected String m_login_callback_function_name = "";
    protected String m_charge_callback_object_tag = "";
    protected String m_charge_callback_function_name = "";
    protected String m_logout_callback_object_tag = "";
    protected String m_logout_callback_function_name = "";
    public String m_exit_callback_object_tag;
    public String m_exit_callback_function_name;

    /**
     * Static, though it is written on the instance through loginCallbackHandle. The check_server
     * branch of FitfunGetAny reads it from a static context.
     */
    private static String m_open_id;
    private String m_game_id;
    private String m_session_id;
    private boolean m_bGuest;
    private String m_roleid;
    private JSONObject m_RoleObject;

    /**
     * Installs a default logout target so logoutGame and ReLoginGame have somewhere to send before
     * any login happens.
     */
    public FitfunSDK() {
        m_open_id = "";
        m_bGuest = false;
        m_user_info = new HashMap<>();
        setLogoutCallback("ledouApi", "OnLogoutGame");
    }

    /**
     * Uses double-checked creation from a fixed class name. A missing class, a class that is not a
     * FitfunSDK, or a failed constructor is logged and yields null, and every static entry point
     * checks for that null before delegating.
     */
    public static FitfunSDK getInstance() {
        try {
            if (s_intance == null) {
                synchronized (FitfunSDK.class) {
                    if (s_intance == null) {
                        // 渠道实现类通过反射加载
                        s_intance = (FitfunSDK) Class.forName("com.sdk.fitfun.FitfunLove").newInstance();
                        Logcat.showDebug("init_yes");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logcat.showDebug("init_error");
            return null;
        }
        return s_intance;
    }
    /***
     * 初始化游戏sdk
     * @param act 当前游戏的activity
     */
    public static void initial(final Activity act, Bundle bundle)  {
        try {
            // The activity is stored before getInstance so that initialize and later static calls
            // can use it. initParam runs before initialize so the key and secret getters already
            // return configured values during initialize.
            sGameActivity = act;
            if(getInstance() != null) {
            	initParam();
                getInstance().initialize(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one pair through setUserInfo. Returns false when there is no instance or the write
     * throws.
     */
    public static boolean updateUserInfo(String key, String value){
        try {
            if(getInstance() != null) {
                return getInstance().setUserInfo(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 手动触发角色信息更新
     */
    public static void freshUserInfo(){
        try {
            if(getInstance() != null) {
                // Logs a snapshot of the main fields before notifying the subclass; keys that were
                // never set print as null.
                String debugValue = "USER_INFO_ID:" + getInstance().getUserInfo(USER_INFO_ID) +
                        ",USER_INFO_NAME:" + getInstance().getUserInfo(USER_INFO_NAME) +
                        ",USER_INFO_LEVEL:" + getInstance().getUserInfo(USER_INFO_LEVEL) +
                        ",USER_INFO_GUILD_NAME:" + getInstance().getUserInfo(USER_INFO_GUILD_NAME) +
                        ",USER_INFO_SERVER_ID:" + getInstance().getUserInfo(USER_INFO_SERVER_ID) +
                        ",USER_INFO_SERVER_NAME:" + getInstance().getUserInfo(USER_INFO_SERVER_NAME);
                Log.e(getInstance().getSDKTag(), "[onUserInfoUpdate]" + debugValue);
                getInstance().onUserInfoUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle forwarder below follows one pattern. It does nothing without an instance and
     * catches any Exception thrown by the channel hook, so such exceptions do not reach the
     * activity callback.
     */
    public static void onResume(){
        Logcat.showDebug("onResume");
        try {
            if(getInstance() != null) {
                getInstance().resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(){
        Logcat.showDebug("onPause");
        try {
            if(getInstance() != null) {
                getInstance().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSaveInstanceState(Bundle outState){
        try {
            if(getInstance() != null) {
                getInstance().saveInstanceState(outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent){
        try {
            if(getInstance() != null) {
                getInstance().newIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the request and result codes through unchanged; the channel decides which results
     * belong to it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Logcat.showDebug("onActivityResult");
        try {
            if(getInstance() != null) {
                getInstance().activityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRestart(){
        try {
            if(getInstance() != null) {
                getInstance().restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(){
        try {
            if(getInstance() != null) {
                getInstance().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(){
        try {
            if(getInstance() != null) {
                getInstance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(){
        try {
            if(getInstance() != null) {
                getInstance().destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig){
        try {
            if(getInstance() != null) {
                getInstance().configurationChanged(newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onBackPressed(){
        try {
            if(getInstance() != null) {
                getInstance().backPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallbacks for keys that the static FitfunSetAny and FitfunGetAny do not handle themselves.
     */
    protected abstract void fitfunSetAny(String key, String value);

    protected abstract String fitfunGetAny(String key, String param);



    /**
     * Called from initial() with the bundle passed there, after sGameActivity and the config
     * values are set.
     */
    protected abstract void initialize(Bundle bundle);


    protected abstract void resume();

    protected abstract void pause();

    protected abstract void saveInstanceState(Bundle outState);

    protected abstract void newIntent(Intent intent);

    protected abstract void activityResult(int requestCode, int resultCode, Intent data);

    protected abstract void restart();

    protected abstract void start();

    protected abstract void stop();

    protected abstract void destroy();

    protected abstract void configurationChanged(Configuration newConfig);

    protected abstract void backPressed();

    /**
     * exit() calls this after storing the exit callback target, so the implementation can answer
     * through m_exit_callback_object_tag and m_exit_callback_function_name.
     */
    protected abstract void callExit();
    
    /**
     * When an implementation returns a value, getCurChannelId uses it instead of the configured
     * ChannelID.
     */
    protected abstract String getChannelId();

    protected abstract String getSDKTag();

    /**
     * Called from freshUserInfo after the snapshot is logged; the implementation reads values
     * through getUserInfo.
     */
    protected abstract void onUserInfoUpdate();

    /**
     * The stored target is set before callExit so the channel can reply to it later.
     */
    public static void exit(String objectTag,String objectFuc){
        Log.i("Exit", "tag:"+objectTag+",fun:"+objectFuc);
        try {
            if(getInstance() != null) {
                getInstance().SetExitCallback(objectTag,objectFuc);
                getInstance().callExit();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no instance or the exit hooks throw. It answers the game at once
        // with an empty payload, so the caller still receives a reply.
        PluginUnityMsg.SendUnityMessage(objectTag,objectFuc,"");
    }

    /**
     * Prefers the channel's own ExitApp. Without an instance it exits through ActivityUtils with
     * code 0, and it does nothing if no activity has been set.
     */
    public static void exitApp(){
        if(getInstance() != null) {
            getInstance().ExitApp();
        }else if(sGameActivity != null) {
            ActivityUtils.getInstance().exit(sGameActivity, 0);
        }
    }

    public static void JumpWebURL(final String url) {
        Logcat.showInfo("调用JumpWebURL");
        // Runs on the UI thread. The web activity receives the address in the "URL" extra, and the
        // transition uses the animation resources named zoomin and zoomout, looked up by name
        // through ResourceUtil.
        sGameActivity.runOnUiThread(new InnerClassRunnable(new InnerClassRunnable.InnerClassCallback() {
            @Override
            public void run() {
            Intent intent = new Intent(FitfunSDK.sGameActivity,urlWebActivity.class);
            intent.putExtra("URL", url);
                FitfunSDK.sGameActivity.startActivity(intent);
                FitfunSDK.sGameActivity.overridePendingTransition(ResourceUtil.getAnimId(FitfunSDK.sGameActivity, "zoomin"),
                        ResourceUtil.getAnimId(FitfunSDK.sGameActivity, "zoomout"));
            }
        }));
    }

    ///获取ChannelID
    public static String getCurChannelId() {
        try {
            if (getInstance() != null) {
                return getInstance().getChannelId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when there is no instance or the hook throws; this returns the ChannelID config
        // entry, or that call's built-in default.
        return PluginConfig.getConfig("ChannelID", "AND_00000005");
    }

	/**
	 * Each value comes from PluginConfig first and is read from PublicConfig only when that is
	 * empty. It runs from initial(), so before that call the getters return empty strings.
	 */
	private static void initParam(){
		mAppKey = PluginConfig.getConfig("AppKey", "");
		if(TextUtils.isEmpty(mAppKey)) {
			mAppKey = PublicConfig.getConfig("FitfunAppKey", 2);
		}
		mAppSecrect = PluginConfig.getConfig("AppSecrect", "");
		if(TextUtils.isEmpty(mAppSecrect)) {
			mAppSecrect = PublicConfig.getConfig("FitfunAppSecrect", 2);
		}
		mPaySecrect = PluginConfig.getConfig("AppSecrect", "");
		if(TextUtils.isEmpty(mPaySecrect)) {
			mPaySecrect = PublicConfig.getConfig("FitfunPaySecrect", 2);
		}
	}

	public static String getAppKey(){
		return mAppKey;
	}

	public static String getAppSecrect(){
		return mAppSecrect;
	}

	public static String getPaySecrect(){
		return mPaySecrect;
	}

    /**
     * Read from PublicConfig on every call; it is not cached like the key and secrets.
     */
    public static String getAppId() {
        return PublicConfig.getConfig("appId", 2);
    }

    public static void UnlockAchievement(final String id) {
        try {
            if(getInstance() != null) {
                getInstance().unlockGoogleGameAchievements(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SubmitLeaderBoardlevel(final String id, final String score) {
        // Only ids made entirely of digits reach the channel. "7" becomes 7, while "-1" or ""
        // return silently. A digit string too large for int makes parseInt throw, and the catch
        // below absorbs it.
        if (!isInteger(id)) {
            return;
        }
        try {
            if(getInstance() != null) {
                getInstance().submitGoogleGameLeaderBoardlevel(Integer.parseInt(id), score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowGoogleGameService() {
        try {
            if(getInstance() != null) {
                getInstance().showGoogleGameDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowShare(final String content) {
        try {
            if(getInstance() != null) {
                getInstance().showShare(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void showLogin(final String order_no, String callbackTag, String callbackFun) {

        if (getInstance() == null) {
            return;
        }
        String[] params = {callbackTag, callbackFun, order_no};
        // The order number goes in the third slot, because MSG_SHOW_LOGIN checks for exactly three
        // entries and reads them by position.
        getInstance().handleSdkEvent(FitfunSDKHandle.MSG_SHOW_LOGIN, params);
    }

    public static void switchAccount(final String order_no, String callbackTag, String callbackFun) {

        if (getInstance() == null) {
            return;
        }
        // Uses the same three-slot layout as login, which MSG_SWITCH_ACCOUNT checks the same way.
        String[] params = {callbackTag, callbackFun, order_no};
        getInstance().handleSdkEvent(FitfunSDKHandle.MSG_SWITCH_ACCOUNT, params);
    }

    public static void showCharge(final String cache, String product, String callbackTag, String callbackFun) {

        if (getInstance() == null) {
            return;
        }
        // 第五个参数留空，对应 showCharge 的 extra
        String[] params = new String[5];
        // Slots 0 to 3 fill the layout that MSG_SHOW_CHARGE checks by a length of 5. Slot 4 stays
        // null and reaches showCharge as extra.
        params[0] = callbackTag;
        params[1] = callbackFun;
        params[2] = cache;
        params[3] = product;
        getInstance().handleSdkEvent(FitfunSDKHandle.MSG_SHOW_CHARGE, params);
    }

    public static void showChangeWithPrice(final String cache, String product, String price, String callbackTag, String callbackFun, String quantity){
        if (getInstance() == null) {
            return;
        }
        // The slot order differs from the parameter order: price goes to slot 4 and quantity to
        // slot 5, and MSG_SHOW_CHARGE_WITH_PRICE reads them back by those positions.
        String[] params = {callbackTag, callbackFun, cache, product, price, quantity};
        getInstance().handleSdkEvent(FitfunSDKHandle.MSG_SHOW_CHARGE_WITH_PRICE, params);
    }

    public static void showSDKSetting(){
        if (getInstance() == null) {
            return;
        }
        // Passes a null parameter array, which MSG_SHOW_GAME_CENTER never inspects.
        getInstance().handleSdkEvent(FitfunSDKHandle.MSG_SHOW_GAME_CENTER, null);
    }

    public static void SetServerID(String serverid) {
        // Stored even without an instance, so the server check in FitfunSDKHandle can pass later;
        // setGameid is called only when an instance exists.
        s_ServerID = serverid;
        if(getInstance() != null) {
            getInstance().setGameid(s_ServerID);
        }
        Logcat.showInfo("ServerID = " + s_ServerID);
    }

    public static String getServerID(){
        return s_ServerID;
    }

    public static void SetSDKURL(String accountSDKURL) {

        // Only logs the value; it neither stores nor forwards it.
        Logcat.showInfo("SetSDKURL = " + accountSDKURL);
    }

    /**
     * Without an instance nothing is stored, and the log shows the previous domain. An empty
     * argument selects the SDK_URL entry from PublicConfig instead.
     */
    public static void SetDomain(String domain) {
        if(getInstance() != null) {
            if(TextUtils.isEmpty(domain)) {
                sDomain = PublicConfig.getConfig(PublicConfig.SDK_URL, 2);
            }else{
                sDomain = domain;
            }
            getInstance().setUrl(sDomain);
        }
        Logcat.showInfo("SetDomain = " + sDomain);
    }

    /**
     * The domain fills the format's %s placeholder. With domain "host" and format "%s/login", the
     * result is "host/login". Returns "" when the format is empty or no domain has been set.
     */
    public static String getSDKURL(String format) {
        String ret = "";
        if (!TextUtils.isEmpty(format) && null != sDomain) {
            ret = String.format(format, sDomain);
            Logcat.showInfo("getSDKURL=" + ret);
        }
        return ret;
    }

    /**
     * Handles four keys itself and passes every other key to the subclass's fitfunSetAny. A null
     * key throws on equals, and the catch below absorbs it, as it does exceptions from any branch.
     */
    public static void FitfunSetAny(String key, String value){
        try {
            if (getInstance() != null) {
                if (key.equals("dataCollection")){
                    FitfunSDKManager.getInstance().dataCollection(value);
                }else if (key.equals("GetAuthorityData")){
                    // Translates the value into permission names in two steps. An unrecognised
                    // value gets index -1, and an empty array is still passed to
                    // PermissionManager.
                    ArrayList<String> permissionList = new ArrayList<>();
                    int index;
                    switch (value) {
                        case "CAMERA":
                            index = 3;
                            break;
                        case "READ_PHONE_STATE":
                            index = 1;
                            break;
                        case "ACCESS_FINE_LOCATION":
                            index = 2;
                            break;
                        case "EXTERNAL_STORAGE":
                            index = 0;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    switch (index) {
                        case 0:
                            // EXTERNAL_STORAGE requests both the write and the read permission
                            // together.
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            break;
                        case 1:
                            permissionList.add(Manifest.permission.READ_PHONE_STATE);
                            break;
                        case 2:
                            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                            break;
                        case 3:
                            permissionList.add(Manifest.permission.CAMERA);
                            break;
                    }


                    // The grant callback ignores its result, so the outcome is not sent back to
                    // the game from here.
                    PermissionManager.getInstance().judgePermissionStateAll(permissionList.toArray(new String[0]), sGameActivity, 36639, granted -> {
                    });
                }else if (key.equals("setProtocolState")){
                    SharedInfoService service = SharedInfoService.getInstance(sGameActivity.getApplicationContext());
                    // Only the exact string "1" counts as agreement. Anything else is stored as a
                    // refusal and then exits the app through exitApp.
                    boolean agree = value.equals("1");
                    service.setIsAgreeProtocl(agree);
                    if (!agree){
                        exitApp();
                    }

                }else if (key.equals("openBrowser")){
                    // The value is handed to SystemUtils unchanged as the address to open.
                    SystemUtils.openBrowser(sGameActivity, value);
                }else{
                    getInstance().fitfunSetAny(key,value);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Delegates to FitfunSDKManager for the named asset's bytes. Unlike the other entry points, it
     * does not require an instance.
     */
    public static byte[] FitfunGetBundleBytes(String value) {
        return FitfunSDKManager.getInstance().readFileFromAssets(value);
    }

	public static String FitfunGetAny(String key, String param) {
	    // Returns param unchanged when there is no instance, when a branch leaves ret alone, or
	    // when an exception is caught.
	    String ret = param;
		try {
		    if (getInstance() != null) {
		        switch (key) {
                    case "getStoragePath":
                        // Both paths are read before any check. If getExternalFilesDir returns
                        // null, the call throws, the exception is caught and param is returned.
                        String externalStoragePath = sGameActivity.getExternalFilesDir("").getAbsolutePath();
                        String internalStoragePath = sGameActivity.getFilesDir().getAbsolutePath();
                        // Below API 23 neither branch runs and param is returned. With write
                        // permission, internal storage is chosen only when it already holds the
                        // resource folder, otherwise external storage. Without that permission,
                        // internal storage is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(sGameActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                                String resName = "fitfunres";
                                // The folder checked is fitfun64res when the is64 config entry is
                                // "1", and fitfunres otherwise.
                                String is64 = PublicConfig.getConfig("is64", 2);
                                if (is64.equals("1")) {
                                    resName = "fitfun64res";
                                }

                                File folder = new File(internalStoragePath + "/" + resName);
                                if (folder.exists()) {
                                    ret = internalStoragePath;
                                    Logcat.showInfo("有存储权限且内部存储有数据，path=" + ret);
                                } else {
                                    ret = externalStoragePath;
                                    Logcat.showInfo("有存储权限且内部存储无数据，path=" + ret);
                                }
                            } else {
                                ret = internalStoragePath;
                                Logcat.showInfo("无存储权限，path=" + ret);
                            }
                        }
                        break;
                    case "GetPersonalData": {
                            // Maps each output field to a user-info key. Only nickname has one
                            // (USER_INFO_NAME), so avatar, sex and phone are always written as
                            // empty strings.
                            Map<String, String> map = new HashMap<>();
                            map.put("nickname", USER_INFO_NAME);
                            map.put("avatar", "");
                            map.put("sex", "");
                            map.put("phone", "");
                            JSONObject jsonObject= new JSONObject();
                            for (int i = 0; i < 4 ; i++) {
                                for (String w : map.keySet()) {
                                    String v = map.get(w);
                                    if (v != null && !v.equals("")) {
                                        // A missing or empty stored value becomes "", so the field
                                        // is always present in the JSON.
                                        String vValue = m_user_info.get(v);
                                        if(TextUtils.isEmpty(vValue)){
                                            vValue = "";
                                        }
                                        jsonObject.put(w, vValue);
                                    } else {
                                        jsonObject.put(w, "");
                                    }
                                }
                            }
                            // The device id is added after the user fields, giving five keys in
                            // the returned JSON text.
                            jsonObject.put("deviceInfo", SystemTool.GetDeviceID());
                            ret = jsonObject.toString();
                        }
                        break;
                    case "FitfunGetStreamVersion":
                        ret = FitfunSDKManager.getInstance().getPkgVersion();
                        break;
                    case "check_server":
                        // Passes the static server id, the current channel id and the open id.
                        // Before any login completes, the open id is the empty string set by the
                        // constructor.
                        ret = FitfunSDKManager.getInstance().checkServer(sGameActivity , s_ServerID, getCurChannelId(), m_open_id);
                        break;
                    default:
                        // Unhandled keys go to the subclass, which receives param and can return
                        // it as the default.
                        ret = getInstance().fitfunGetAny(key, param);
                        break;
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
    
    public static void showToastVew(final String text){
        // Posts the toast to the UI thread, so it can be called from other threads.
        sGameActivity.runOnUiThread(new InnerClassRunnable(
                new InnerClassRunnable.InnerClassCallback() {

                    @Override
                    public void run() {
                    Toast.makeText(sGameActivity, text, Toast.LENGTH_SHORT)
                    .show();                      
                      
                    }
                }     
        ));   
    
    }
    /**
     * Shared status polled through getProgress. While unzipping it holds the values from the
     * handler's progress messages. It is 100 when done, 101 after a JSON, IO or reported error,
     * and 102 when free space was too small.
     */
    private static int progress = 0;
    /**
     * Expects JSON with zipName, unzipPath and zipSize. The space check runs on the calling
     * thread; extraction runs on a new background thread that reports through handler.
     */
    public static void unZip(final String str){
        Logcat.showDebug("`````````````````开始解压````````````````````参数 ： "+str);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            double freeMemory = StorageUtil.getMemoryInfoByFile(sGameActivity);

            // For example, zipSize 100 means extraction continues only when freeMemory is at least
            // 130, in whatever unit StorageUtil reports. A missing or non-numeric zipSize throws
            // JSONException, which sets 101.
            double d = jsonObject.getInt("zipSize");
            if (freeMemory < d * 1.3){   //资源解压需要存储空间是压缩包的1.3倍
                progress = 102;

                // progress is already 102 when this dialog appears, so a poller sees the failure.
                // The dialog's only button finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(sGameActivity);
                builder.setTitle("注意")
                        .setMessage("手机内存容量不足，无法继续进行解压");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(null != sGameActivity){
                            sGameActivity.finish();
                        }
                    }
                });
                builder.create();
                builder.show();

                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("FitfunSDK","json 字符串转换失败   字符串： "+str);
            progress = 101;
            return;
        }




        // jsonObject is effectively final here, which lets the anonymous Runnable capture it. The
        // names and size are read again for the extraction call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        Logcat.showDebug("```````````````````try``````````````````");
                        UnzipFromAssets.unZip(sGameActivity,jsonObject.getString("zipName")
                                ,jsonObject.getString("unzipPath"),true,handler,jsonObject.getInt("zipSize"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse or IO failure on the background thread sets 101 directly, since
                        // no handler message reports it.
                        progress = 101;
                        Log.d("aaaa","解压完成 JSONException"+e.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    progress = 101;
                    Log.d("aaaa","解压完成 IOException"+e.getMessage());
                }

                Log.d("aaaa","解压完成" );
            }
        }).start();
    }
    /**
     * Returns the current status as decimal text, for example "57", "100" or "102".
     */
    public static String getProgress(){
       return String.valueOf(progress);
    }

    /**
     * Built by the static initializer with the no-argument constructor, so it is bound to the
     * Looper of the thread that first initialises this class. Messages from the unzip thread are
     * handled there.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 resets to 0, 2 carries the value under "Progress" in its data
            // bundle, 3 sets 100 and 4 sets 101. Any other code is ignored.
            switch(msg.what) {
                case 1:
                    progress = 0;
                    Log.d("aaa","`````````````````start``````````````````");
                    break;
                case 2:

                    Log.d("aaa","`````````````````send  % ``````````````````");
                    progress = msg.getData().getInt("Progress");
                    Log.d("aaa","`````````````````send  % ```````"+progress+"```````````");
                    break;
                case 3:
                    progress = 100;
                    Log.d("aaa","`````````````````end ````````"+progress+"``````````");
                    break;
                case 4:
                    progress = 101;
                    Log.d("aaa","`````````````````error ``````````````````");
                    break;
            }
        }
    };

    protected static boolean isDecimal(String str){
    	// The empty check is needed because DECIMAL_PATTERN also matches "".
    	if(str == null || "".equals(str)){
    		return false;
    	}
        return DECIMAL_PATTERN.matcher(str).matches();
    }
    
    protected static boolean isInteger(String str){
        // Unlike isDecimal, the empty string needs no special case here, because the pattern
        // requires at least one digit.
        if(str == null){
            return false;
        }
        return INTEGER_PATTERN.matcher(str).matches();
    }

    /**
     * Events are dropped silently when no activity is set. Otherwise they run later on the UI
     * thread, so the static caller returns before the channel is called.
     */
    private void handleSdkEvent(int messageId, String[] params){
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new FitfunSDKHandle(messageId, params));
        }
    }

    /**
     * Receives the server id from SetServerID.
     */
    protected abstract void setGameid(String gameid);

    /**
     * Receives the resolved domain from SetDomain.
     */
    protected abstract void setUrl(String accountSDKURL);

    protected abstract void ExitApp();


    public String getOpenID() {
        return m_open_id;
    }

    /**
     * These setters are private, so only this class sets the targets: the constructor,
     * FitfunSDKHandle and exit().
     */
    private void setLoginCallback(String objectTag, String objectFunc) {
        this.m_login_callback_object_tag = objectTag;
        this.m_login_callback_function_name = objectFunc;
    }

    private void setChargeCallback(String objectTag, String objectFunc) {
        this.m_charge_callback_object_tag = objectTag;
        this.m_charge_callback_function_name = objectFunc;
    }

    private void setLogoutCallback(String objectTag, String objectFunc) {
        this.m_logout_callback_object_tag = objectTag;
        this.m_logout_callback_function_name = objectFunc;
    }
    private void SetExitCallback(String objectTag,String objectFunc){
        this.m_exit_callback_object_tag=objectTag;
        this.m_exit_callback_function_name=objectFunc;
    }

    protected abstract void showShare(final String content);

    protected abstract void switchAccount(String extension);

    protected abstract void showLogin(String extension);

    protected abstract void showSetting();

    /**
     * extra is null when the request came through the static showCharge.
     */
    protected abstract void showCharge(String cache, String product, String extra);

    /**
     * The handler supplies the selected server id as server and a price already checked and parsed
     * to float.
     */
    protected abstract void showChangeWithPrice(String cache, String server, String product, String quantity, float price);

    protected abstract void unlockGoogleGameAchievements(String id);

    protected abstract void submitGoogleGameLeaderBoardlevel(int id, String score);

    protected abstract void showGoogleGameDialog();

    /**
     * Called by the channel after its login finishes. roleObject is stored as the role id, and
     * Login() then decides whether to notify the game.
     */
    public void loginCallbackHandle(String game_id, String open_id, String session_id, boolean guest, String roleObject) {
        m_open_id = open_id;
        m_game_id = game_id;
        m_session_id = session_id;
        m_bGuest = guest;
        m_roleid = roleObject;
        Login();
    }


    /**
     * Sends nothing and returns false unless the game id, open id, session id and role id are all
     * non-empty. For example, "g1", "u2", "s3" and "r4" produce "g1,u2,s3,r4".
     */
    protected boolean Login() {
        if (!TextUtils.isEmpty(m_game_id) && !TextUtils.isEmpty(m_open_id) && !TextUtils.isEmpty(m_session_id) && !TextUtils.isEmpty(m_roleid)) {
            String msg = m_game_id + "," + m_open_id + "," + m_session_id + "," + m_roleid  ;
            // A guest is sent to the fixed function OnLoginFinished_Guest on the stored object
            // tag, and the stored function name is not used.
            if (m_bGuest) {
                Log.e(getSDKTag(), "loginCallbackTag=" + m_login_callback_object_tag
                        + ",loginCallbackFun=OnLoginFinished_Guest");
                sendMessage(m_login_callback_object_tag, "OnLoginFinished_Guest", msg);
            } else {
                Log.e(getSDKTag(), "loginCallbackTag=" + m_login_callback_object_tag
                        + ",loginCallbackFun=" + m_login_callback_function_name);
                sendMessage(m_login_callback_object_tag, m_login_callback_function_name, msg);
            }
            return true;
        }
        return false;
    }


    /**
     * The message joins cache, server and ticketId with commas. For example, "c", "5" and "t9"
     * reach the target saved by the last charge request as "c,5,t9".
     */
    protected void chargeCallbackHandle(String cache, String server, String ticketId){
        try {
            String msg = cache + "," + server + "," + ticketId;
            Log.e(getSDKTag(), "chargeCallbackTag=" + m_charge_callback_object_tag
                    + ",chargeCallbackFun=" + m_charge_callback_function_name + ",msg=" + msg);
            sendMessage(m_charge_callback_object_tag, m_charge_callback_function_name, msg);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Empty hook. It is called with 2 after a level and time pair is stored, and with 4 when a set
     * level change time is read; subclasses may override it to report role info.
     */
    protected void setReportChannelRoleInfo(int level) {
    }

    /**
     * 登出并跳转到登陆界面
     */
    public void logoutGame() {
        // The empty payload here and "1" in ReLoginGame let the single logout target tell the two
        // cases apart.
        sendMessage(m_logout_callback_object_tag, m_logout_callback_function_name, "");
    }

    /**
     * 登出并重新登陆当前界面
     */
    public void ReLoginGame() {
        sendMessage(m_logout_callback_object_tag, m_logout_callback_function_name, "1");
    }

    /**
     * 是否为试玩账号
     */
    public boolean getGuest() {
        return m_bGuest;
    }

    protected void closeVoice(final String str){
        Logcat.showDebug("closeVoice");
        // Always addressed to the fixed GameController object and OnCloseVoice function, not to a
        // stored callback.
        sendMessage(GAME_CONTROLLER_OBJECT_TAG, GAME_CONTROLLER_FUNCTION_NAME, str);
    }

    /**
     * Every message sent by the instance methods passes through here, so overriding it redirects
     * all of them.
     */
    protected void sendMessage(String objectTag, String objectFunc, String msg) {
        PluginUnityMsg.SendUnityMessage(objectTag, objectFunc, msg);
    }

    /****
     * 获取用户信息
     */
    public String getUserInfo(String key){
        // Returns null for an empty key. When the level change time is empty it falls back to the
        // role creation time. When it is set, reading it also calls setReportChannelRoleInfo(4).
        if(TextUtils.isEmpty(key)){
            return null;
        }
        if(key.equals(USER_INFO_LEVEL_CHANGE_TIME_CHUO)){
            if(TextUtils.isEmpty(m_user_info.get(key))){
                return m_user_info.get(USER_INFO_CREATE_ROLE_TIME_CHUO);
            }else{
                Logcat.showInfo("角色等级有改变，时间戳：" + m_user_info.get(key));
                setReportChannelRoleInfo(4);
                return m_user_info.get(key);
            }
        }
        return m_user_info.get(key);
    }

    /****
     * 设置用户信息
     */
    protected boolean setUserInfo(String key, String value){
        try {
            // After every put, a stored combined value such as "35,12345" is split into level "35"
            // and level change time "12345". The combined key stays in the map, so this split runs
            // again on each later call. A value without a comma throws on infos[1] after the level
            // is already written, and the method returns false.
            m_user_info.put(key, value);
            if(!TextUtils.isEmpty(m_user_info.get("USER_INFO_LEVEL_CHANGE_TIME_CHUO_AND_LEVEL"))){
                String levelChangeTimeC = m_user_info.get("USER_INFO_LEVEL_CHANGE_TIME_CHUO_AND_LEVEL");
                String[] infos = levelChangeTimeC.split(",");
                m_user_info.put(USER_INFO_LEVEL, infos[0]);
                m_user_info.put(USER_INFO_LEVEL_CHANGE_TIME_CHUO, infos[1]);
                setReportChannelRoleInfo(2);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runnable posted to the UI thread by handleSdkEvent; each instance carries one event id and
     * its positional parameters.
     */
    public class FitfunSDKHandle implements Runnable {
        public static final int MSG_SHOW_LOGIN = 1;
        public static final int MSG_SWITCH_ACCOUNT = 2;
        public static final int MSG_SHOW_CHARGE = 3;
        public static final int MSG_SHOW_CHARGE_WITH_PRICE = 4;
        public static final int MSG_SHOW_GAME_CENTER = 5;

        private int mMessageId;
        private String[] mMessageParams;

        public FitfunSDKHandle(int messageId, String[] params) {
            mMessageId = messageId;
            mMessageParams = params;
        }

        @Override
        public void run() {
            try {
                handleMessage(mMessageId, mMessageParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleMessage(int messageId, String[] params) {
            // Uses the shared instance rather than the enclosing one, and stops with an error log
            // if the reflective load has failed.
            FitfunSDK manager = getInstance();
            if (manager == null) {
                Logcat.showError("can't get the instance of class FitfunSDK");
                return;
            }

            switch (messageId) {

                case MSG_SHOW_LOGIN:  //  登录
                    // The callback target is saved before the network and server checks, so it is
                    // replaced even when login does not start.
                    if (params != null && params.length == 3) {
                        manager.setLoginCallback(params[0], params[1]);
                        if (SystemTool.isNetworkConnected()) {
                        	// Login needs a selected server; without one, a fixed English toast is
                        	// shown.
                        	if(!TextUtils.isEmpty(getServerID())) {
								Logcat.showInfo("开始获取手机卡信息权限");
								FitfunSDK.this.showLogin(params[2]);
								Logcat.showInfo("开始登录");
							}else{
								FitfunSDK.showToastVew("Please Choose Server");
							}
                        } else {
                            // The network-error text is looked up in the language table under the
                            // key NetworkConnected.
                            FitfunSDK.showToastVew(DynamicSetLanguage.stringFormat(sGameActivity, "NetworkConnected"));

                        }
                    } else {
                        Logcat.showError("invalid params in showLogin");
                    }
                    break;

                case MSG_SWITCH_ACCOUNT:  //  切换
                    if (params != null && params.length == 3) {
                        manager.setLoginCallback(params[0], params[1]);
                        manager.switchAccount(params[2]);
                    } else {
                        Logcat.showError("invalid params in switchAccount");
                    }
                    break;

                case MSG_SHOW_CHARGE:
                    // Requires the five-slot array from the static showCharge; slot 4 is passed on
                    // as extra even when it is null.
                    if (params != null && params.length == 5) {
                        manager.setChargeCallback(params[0], params[1]);
                        manager.showCharge(params[2], params[3], params[4]);
                    } else {
                        Logcat.showError("invalid params in showCharge");
                    }
                    break;

                case MSG_SHOW_CHARGE_WITH_PRICE:
                    if (params != null && params.length == 6) {
                        String price = params[4];
                        // A price such as "6.99" becomes 6.99f. A non-numeric price falls through
                        // silently without a log. A lone "." passes the pattern but fails
                        // parseFloat, which returns before the callback is saved.
                        if(isDecimal(price) || isInteger(price)){
                            float priceValue = 0;
                            try {
                                priceValue = Float.parseFloat(price);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                return;
                            }
                            manager.setChargeCallback(params[0], params[1]);
                            // The server comes from the static selection, not from the request
                            // parameters.
                            manager.showChangeWithPrice(params[2], getServerID(), params[3], params[5], priceValue);
                        }
                    } else {
                        Logcat.showError("invalid params in showChargeWithPrice");
                    }
                    break;

                case MSG_SHOW_GAME_CENTER:
                    // Calls showSetting without looking at params, which is null for this event.
                    manager.showSetting();
                    break;

                default:
                    break;
            }
        }
    }
}
