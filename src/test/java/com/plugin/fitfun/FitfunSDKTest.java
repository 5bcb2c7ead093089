/*
 * Tests the static FitfunSDK entry points the game calls: role info, login callbacks, exit, data
 * collection, the FitfunSetAny and FitfunGetAny dispatchers, asset bytes, zip extraction with
 * progress codes, and domain selection. Most tests start the game screen through GameTestSupport
 * so the channel singleton exists. Tests that need HTTP also start the local server with one role
 * and point the SDK domain at it, and the @After hook stops that server. Messages to the game are
 * read from UnityPlayer.sentMessages after the main looper has been idled.
 */
package com.plugin.fitfun;

import static com.plugin.fitfun.GameTestSupport.ONE_ROLE;
import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.idleUntil;
import static com.plugin.fitfun.GameTestSupport.resetPlugin;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static com.plugin.fitfun.GameTestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.game.player.GamePlayerActivity;
import com.myjava.utils.MD5Utils;
import com.plugin.systemtool.SystemTool;
import com.unity3d.player.UnityPlayer;
import com.util.SharedInfoService;

import gameserver.GameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitfunSDKTest {

    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The server ID is set after the game starts, because startGame resets the static s_ServerID.
     */
    private GamePlayerActivity gameWithServer() throws Exception {
        server = startServer(ONE_ROLE);
        GamePlayerActivity activity = startGame(server);
        FitfunSDK.SetServerID("1");
        return activity;
    }

    @Test
    public void roleInfoIsStoredAndLevelTimeSplits() throws Exception {
        startGame(null);
        FitfunSDK sdk = FitfunSDK.getInstance();
        FitfunSDK.updateUserInfo(FitfunSDK.USER_INFO_NAME, "Alpha");
        FitfunSDK.updateUserInfo(FitfunSDK.USER_INFO_CREATE_ROLE_TIME_CHUO, "1000");
        // Setting the creation time also fills in the level-change time.
        assertEquals("1000", sdk.getUserInfo(FitfunSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO));

        // The combined key expects "level,time": "35,1234" stores level 35 and time 1234, while
        // "36" has no comma and is refused with false.
        assertTrue(FitfunSDK.updateUserInfo("USER_INFO_LEVEL_CHANGE_TIME_CHUO_AND_LEVEL", "35,1234"));
        assertEquals("35", sdk.getUserInfo(FitfunSDK.USER_INFO_LEVEL));
        assertEquals("1234", sdk.getUserInfo(FitfunSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO));
        assertFalse(FitfunSDK.updateUserInfo("USER_INFO_LEVEL_CHANGE_TIME_CHUO_AND_LEVEL", "36"));
        FitfunSDK.freshUserInfo();

        // GetPersonalData returns JSON with the stored name as nickname, an empty avatar, sex and
        // phone, and the device ID.
        JSONObject personal = new JSONObject(FitfunSDK.FitfunGetAny("GetPersonalData", ""));
        assertEquals("Alpha", personal.getString("nickname"));
        assertEquals("", personal.getString("avatar") + personal.getString("sex") + personal.getString("phone"));
        assertEquals(SystemTool.GetDeviceID(), personal.getString("deviceInfo"));
    }

    @Test
    public void loginMessageNeedsEveryValueAndGuestsGoElsewhere() throws Exception {
        startGame(null);
        FitfunSDK.switchAccount("", "GameController", "OnLoginFinished");
        FitfunSDK sdk = FitfunSDK.getInstance();
        // Only the object and method name are stored, with no message sent yet. The non-guest call
        // has an empty last value and sends nothing. The guest call goes to OnLoginFinished_Guest
        // with all four values.
        sdk.loginCallbackHandle("1", "open", "session", false, "");
        sdk.loginCallbackHandle("1", "open", "session", true, "9");
        idle();
        assertEquals("[GameController.OnLoginFinished_Guest(1,open,session,9)]", UnityPlayer.sentMessages.toString());
    }

    @Test
    public void exitEndsTheTimerAndAnswersTheGame() {
        startGame(null);
        // exit answers OnExit with no arguments and also logs the anti-addiction end call under
        // the YSDK tag.
        FitfunSDK.exit("GameController", "OnExit");
        idle();
        assertEquals("[GameController.OnExit()]", UnityPlayer.sentMessages.toString());
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(item -> item.msg.equals("setAntiAddictGameEnd")));
    }

    @Test
    public void dataCollectionPostsTheSignedReplacedBody() throws Exception {
        gameWithServer();
        // The game's APP_NAME and MAC are replaced, by the package name and by
        // SystemTool.getDeviceId10; the event passes through unchanged.
        FitfunSDK.FitfunSetAny("dataCollection", "{\"APP_NAME\":\"game\",\"MAC\":\"00:00\",\"event\":\"login\"}");
        idleUntil(() -> !server.requests("data-collection.fhtml").isEmpty());

        Map<String, String> request = server.requests("data-collection.fhtml").get(0);
        JSONObject body = new JSONObject(request.get("body"));
        assertEquals("com.tiannagame.qmlw", body.getString("APP_NAME"));
        assertEquals(SystemTool.getDeviceId10(), body.getString("MAC"));
        assertEquals("login", body.getString("event"));
        // The sign is the MD5 of the exact posted body followed by the secret, so any change in
        // how the body is serialised changes the sign.
        assertEquals(MD5Utils.getMD5OfString(request.get("body") + "placeholder-app-secret"), request.get("sign"));
        assertEquals("AND_20000007", request.get("channelId"));
    }

    @Test
    public void setAnyRequestsPermissionsStoresAgreementOpensBrowserAndReachesTheChannel() {
        GamePlayerActivity activity = startGame(null);
        // The value names a Manifest.permission constant, so "CAMERA" becomes the camera
        // permission in the request.
        FitfunSDK.FitfunSetAny("GetAuthorityData", "CAMERA");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        FitfunSDK.FitfunSetAny("setProtocolState", "1");
        assertTrue(SharedInfoService.getInstance(activity).getIsAgreeProtocol());

        FitfunSDK.FitfunSetAny("openBrowser", "https://example.com/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        // loginValue is 1 once the game is running, and create_role moves it to 2.
        assertEquals(1, FitfunSDK.getInstance().loginValue);
        FitfunSDK.FitfunSetAny("create_role", "{}");
        assertEquals(2, FitfunSDK.getInstance().loginValue);
    }

    @Test
    public void storagePathFollowsPermissionAndResourceFolder() throws Exception {
        GamePlayerActivity activity = startGame(null);
        String internal = activity.getFilesDir().getAbsolutePath();
        // Without write permission for external storage, the internal files dir is returned.
        assertEquals(internal, FitfunSDK.FitfunGetAny("getStoragePath", ""));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With that permission granted, the app's external files dir is used instead.
        assertEquals(activity.getExternalFilesDir("").getAbsolutePath(), FitfunSDK.FitfunGetAny("getStoragePath", ""));
        // is64 is "1" in fitfun_plugin_config_public.xml
        assertTrue(new File(internal, "fitfun64res").mkdirs());
        // Once the resource folder exists in internal storage, it takes priority over the
        // permission, and the internal path is returned again.
        assertEquals(internal, FitfunSDK.FitfunGetAny("getStoragePath", ""));
    }

    @Test
    public void getAnyAnswersVersionServerCheckChannelKeysAndDefault() throws Exception {
        gameWithServer();
        assertEquals("1.0.0", FitfunSDK.FitfunGetAny("FitfunGetStreamVersion", ""));
        // check_server posts a signed request and answers "1" while the server replies; after the
        // server stops it answers "-1".
        assertEquals("1", FitfunSDK.FitfunGetAny("check_server", ""));
        Map<String, String> check = server.requests("check-server.fhtml").get(0);
        // The sign joins imei, appId, gameid, channelid and an empty openId with '#', adds the
        // secret and hashes the result with MD5; the imei is read back from the request itself.
        assertEquals(MD5Utils.getMD5OfString("imei=" + check.get("imei") + "#appId=10001#gameid=1#channelid=AND_20000007"
                + "#openId=#secret=placeholder-app-secret"), check.get("sign"));

        assertEquals("11", FitfunSDK.FitfunGetAny("UpdateRnaInfo", ""));
        assertEquals("com.tiannagame.qmlw", FitfunSDK.FitfunGetAny("GetPackageName", ""));
        // An unknown key returns null, not the value passed in.
        assertNull(FitfunSDK.FitfunGetAny("NoSuchKey", "fallback"));

        server.stop();
        assertEquals("-1", FitfunSDK.FitfunGetAny("check_server", ""));
    }

    @Test
    public void bundledBytesComeFromTheAssets() {
        startGame(null);
        // The asset's bytes come back exactly as stored, and a missing asset gives null.
        assertArrayEquals("fitfun bundled bytes\n".getBytes(StandardCharsets.UTF_8),
                FitfunSDK.FitfunGetBundleBytes("sample.bytes"));
        assertNull(FitfunSDK.FitfunGetBundleBytes("missing.bytes"));
    }

    @Test
    public void unZipExtractsWithProgress() throws Exception {
        GamePlayerActivity activity = startGame(null);
        // Registers the files dir with 1000 blocks, all of them free and available, enough for the
        // zip to pass the space check.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
        File out = new File(activity.getFilesDir(), "res");
        // The zipSize takes part in the free-space check, and progress is a percentage string that
        // reaches "100" when extraction finishes.
        FitfunSDK.unZip("{\"zipName\":\"fitfun_res.zip\",\"unzipPath\":\"" + out + "\",\"zipSize\":2006}");
        idleUntil(() -> FitfunSDK.getProgress().equals("100"));
        assertEquals("1.0.0\n", new String(Files.readAllBytes(new File(out, "fitfunres/version.txt").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(2000, new File(out, "fitfunres/data/level1.txt").length());

        // Input that is not valid JSON sets the progress to the error code "101".
        FitfunSDK.unZip("not json");
        assertEquals("101", FitfunSDK.getProgress());
    }

    @Test
    public void unZipWithoutSpaceStopsWithADialog() {
        GamePlayerActivity activity = startGame(null);
        // With one free block against a zipSize of 4096, the space check fails: progress becomes
        // "102" and an alert appears before any extraction.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1, 1);
        FitfunSDK.unZip("{\"zipName\":\"fitfun_res.zip\",\"unzipPath\":\"/unused\",\"zipSize\":4096}");
        assertEquals("102", FitfunSDK.getProgress());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机内存容量不足，无法继续进行解压", shadowOf(dialog).getMessage());
        // The alert's positive button finishes the game activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelDomainAndToast() {
        resetPlugin();
        // Before the game starts there is no domain, so getSDKURL returns an empty string.
        assertEquals("", FitfunSDK.getSDKURL("http://%s/webservice/x"));
        startGame(null);
        assertEquals("AND_20000007", FitfunSDK.getCurChannelId());
        // SetDomain fills the %s slot in place of the configured host, and an empty domain falls
        // back to SDK_URL from the public config. SetSDKURL leaves the result unchanged.
        FitfunSDK.SetDomain("game.example:8080");
        assertEquals("http://game.example:8080/webservice/x", FitfunSDK.getSDKURL("http://%s/webservice/x"));
        FitfunSDK.SetDomain("");
        assertEquals("http://127.0.0.1:18090/webservice/x", FitfunSDK.getSDKURL("http://%s/webservice/x"));
        FitfunSDK.SetSDKURL("ignored");
        assertEquals("http://127.0.0.1:18090/webservice/x", FitfunSDK.getSDKURL("http://%s/webservice/x"));

        // showToastVew shows its text as a toast.
        FitfunSDK.showToastVew("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
