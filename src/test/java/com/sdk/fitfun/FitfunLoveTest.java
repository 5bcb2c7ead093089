/*
 * End-to-end tests of FitfunLove, the instance behind FitfunSDK, run against a local GameServer
 * that serves role lists and records each request's parameters. game starts the server and the
 * game activity and selects server 1. The tests then drive the login, role choice, account switch,
 * charge and YSDKCallback flows by clicking dialog views and draining the main looper. Results are
 * read from UnityPlayer.sentMessages, toasts, dialogs and local broadcasts. Request signatures are
 * recomputed with MD5Utils and compared.
 */
package com.sdk.fitfun;

import static com.plugin.fitfun.GameTestSupport.ONE_ROLE;
import static com.plugin.fitfun.GameTestSupport.TWO_ROLES;
import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.idleUntil;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static com.plugin.fitfun.GameTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.player.GamePlayerActivity;
import com.myjava.utils.MD5Utils;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.view.MergeDialog;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tiannagame.qmlw.R;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitfunLoveTest {

    /**
     * Set by game and stopped after each test so its port is freed.
     */
    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Server ID 1 is chosen up front because showLogin refuses to run without one.
     */
    private GamePlayerActivity game(String roles) throws Exception {
        server = startServer(roles);
        GamePlayerActivity activity = startGame(server);
        FitfunSDK.SetServerID("1");
        return activity;
    }

    /**
     * Clicks by id inside whichever dialog was shown last, so the caller must know which dialog is
     * on top.
     */
    private static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void loginWithOneRoleSendsItToTheGame() throws Exception {
        game(ONE_ROLE);
        FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        press(R.id.fitfun_qq_button);
        // Verification finishes asynchronously, so the looper is drained until the first message
        // reaches UnityPlayer.
        idleUntil(() -> !UnityPlayer.sentMessages.isEmpty());

        String message = UnityPlayer.sentMessages.get(0);
        // The message carries server ID, open ID, an unchecked middle part and role ID 7001, so
        // only its start and end are compared.
        assertTrue(message, message.startsWith("GameController.OnLoginFinished(1,qq_standin_user,"));
        assertTrue(message, message.endsWith(",7001)"));
        // The verify sign must be the MD5 of the #-joined key=value pairs in this exact order,
        // ending with the app secret, using the imei and openkey the request itself sent.
        Map<String, String> verify = server.requests("verify-tencent-ysdk.fhtml").get(0);
        assertEquals("qq", verify.get("logintype"));
        assertEquals(MD5Utils.getMD5OfString("gameid=1#channelid=AND_20000007#imei=" + verify.get("imei")
                + "#openid=qq_standin_user#openkey=" + verify.get("openkey") + "#secret=placeholder-app-secret"),
                verify.get("sign"));
    }

    @Test
    public void loginWithSeveralRolesAsksWhichOne() throws Exception {
        game(TWO_ROLES);
        FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
        press(R.id.fitfun_weixin_button);
        // With two roles, verification leads to MergeDialog instead of an immediate message.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MergeDialog);

        press(R.id.login_game);
        assertEquals("请先选择角色！", ShadowToast.getTextOfLatestToast());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand makes it bind its rows, so both role items
        // exist as children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        press(R.id.login_game);
        idle();

        // Picking the second row yields exactly one message, carrying role 7002.
        assertEquals(1, UnityPlayer.sentMessages.size());
        String message = UnityPlayer.sentMessages.get(0);
        assertTrue(message, message.startsWith("GameController.OnLoginFinished(1,wx_standin_user,"));
        assertTrue(message, message.endsWith(",7002)"));
    }

    @Test
    public void loginIsRefusedWithoutNetworkOrServer() throws Exception {
        GamePlayerActivity activity = game(ONE_ROLE);
        // An empty server ID is refused with a toast. A missing network gives a different toast,
        // and in neither case is a dialog shown.
        FitfunSDK.SetServerID("");
        FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
        idle();
        assertEquals("Please Choose Server", ShadowToast.getTextOfLatestToast());

        FitfunSDK.SetServerID("1");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
        idle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedVerifyClosesTheWaitingDialog() throws Exception {
        game(ONE_ROLE);
        int refused;
        // Binding and then closing a free loopback port leaves a port with no listener, so the
        // verify request is refused on connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refused = closed.getLocalPort();
        }
        FitfunSDK.SetDomain("127.0.0.1:" + refused);

        FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
        press(R.id.fitfun_qq_button);
        // Runs the main thread's tasks one by one until the login notify starts the request, then
        // lets the request fail before the main thread shows the waiting dialog.
        Field validate = FitfunLove.class.getDeclaredField("validate");
        validate.setAccessible(true);
        // Capped at 100 tasks so the loop ends even if validate is never set; the field is read
        // from the SDK instance by reflection.
        for (int i = 0; i < 100 && validate.get(FitfunSDK.getInstance()) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((Thread) validate.get(FitfunSDK.getInstance())).join(10000);
        idle();
        assertFalse(FitfunLove.merge_logindialog.isShowing());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void loginWithoutRoleSendsRoleZero() throws Exception {
        // An empty role list still completes login, sending role ID 0 and closing the waiting
        // dialog.
        game("[]");
        FitfunSDK.SetServerID("3");
        FitfunSDK.showLogin("", "LoginCtl", "OnLogin");
        press(R.id.fitfun_qq_button);
        idleUntil(() -> !UnityPlayer.sentMessages.isEmpty());

        String message = UnityPlayer.sentMessages.get(0);
        assertTrue(message, message.startsWith("LoginCtl.OnLogin(3,qq_standin_user,"));
        assertTrue(message, message.endsWith(",0)"));
        assertFalse(FitfunLove.merge_logindialog.isShowing());
    }

    @Test
    public void switchAccountLogsTheGameOutForReLogin() throws Exception {
        game(ONE_ROLE);
        // switchAccount reuses the login dialog, but on success the game receives
        // ledouApi.OnLogoutGame with the server ID instead of the login callback.
        FitfunSDK.switchAccount("", "GameController", "OnLoginFinished");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        press(R.id.fitfun_qq_button);
        idleUntil(() -> !UnityPlayer.sentMessages.isEmpty());
        assertEquals("[ledouApi.OnLogoutGame(1)]", UnityPlayer.sentMessages.toString());
    }

    @Test
    public void chargeWithoutBalanceStartsRechargeWhichAnswersUnpaid() throws Exception {
        GamePlayerActivity activity = game(ONE_ROLE);
        List<String> results = new ArrayList<>();
        // The charge result arrives as a local broadcast whose Result extra the receiver collects.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("Result"));
            }
        }, new IntentFilter(FitfunLove.LOCAL_ACTION));

        // Price "6" is sent as amount 6.0. The order sign hashes the fields in this order, with an
        // empty openid, the last argument as productid and the pay secret.
        FitfunSDK.showChangeWithPrice("cache", "gem_6", "6", "GameController", "OnCharge", "1");
        idleUntil(() -> !results.isEmpty());

        Map<String, String> order = server.requests("tencent_ysdk_order.fhtml").get(0);
        assertEquals("6.0", order.get("amount"));
        assertEquals(MD5Utils.getMD5OfString("openid=#gameid=1#amount=6.0#channelid=AND_20000007#productid=1"
                + "#secret=placeholder-pay-secret"), order.get("sign"));
        // A charge the balance cannot cover starts a recharge, whose result text is expected to
        // begin with this prefix.
        assertTrue(results.get(0), results.get(0).startsWith("支付异常"));
    }

    @Test
    public void coveredChargeIsPaidAndBadPricesSendNothing() throws Exception {
        game(ONE_ROLE);
        // "abc" and "." send no order; the zero price is covered and paid, which accounts for the
        // single order request and the success toast.
        FitfunSDK.showChangeWithPrice("cache", "gem", "abc", "GameController", "OnCharge", "1");
        FitfunSDK.showChangeWithPrice("cache", "gem", ".", "GameController", "OnCharge", "1");
        FitfunSDK.showChangeWithPrice("cache", "gem", "0", "GameController", "OnCharge", "1");
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("tencent_ysdk_order.fhtml").size());
    }

    @Test
    public void antiAddictionTipForcedLogoutAndWebPage() throws Exception {
        GamePlayerActivity activity = game(ONE_ROLE);
        // YSDKCallback is an inner class, so it is built on the SDK instance with the activity.
        FitfunLove.YSDKCallback callback = ((FitfunLove) FitfunSDK.getInstance()).new YSDKCallback(activity);
        // Type 1 shows an alert with the instruction's content, and confirming it clears
        // mAntiAddictExecuteState.
        callback.onTimeLimitNotify(instruction(1, ""));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("content 1", shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(FitfunLove.mAntiAddictExecuteState);

        // Type 3 with a URL opens a popup page, and its close button dismisses it.
        callback.onLoginLimitNotify(instruction(3, "about:blank"));
        PopupWindow page = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(page.isShowing());
        page.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(page.isShowing());

        // Messages from exit itself are cleared. The type 2 alert's confirm must then finish the
        // activity and send the OnExit callback that exit registered.
        FitfunSDK.exit("GameController", "OnExit");
        idle();
        UnityPlayer.sentMessages.clear();
        callback.onLoginLimitNotify(instruction(2, ""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("[GameController.OnExit()]", UnityPlayer.sentMessages.toString());
    }

    /**
     * Title and content carry the type number, so assertions can tell which instruction produced a
     * dialog.
     */
    private static AntiAddictRet instruction(int type, String url) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = 1;
        ret.title = "title " + type;
        ret.content = "content " + type;
        ret.url = url;
        return ret;
    }

    @Test
    public void realNameWindowAndWakeUpDialogs() throws Exception {
        GamePlayerActivity activity = game(ONE_ROLE);
        FitfunLove.YSDKCallback callback = ((FitfunLove) FitfunSDK.getInstance()).new YSDKCallback(activity);
        // Closing the real-name window is expected to show an alert whose message contains this
        // text.
        callback.onWindowClose();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("实名认证"));

        WakeupRet wakeup = new WakeupRet();
        // Flag 3303 shows an alert with the asserted title, while 3301 opens the login dialog and
        // shows it.
        wakeup.flag = 3303;
        callback.OnWakeupNotify(wakeup);
        assertEquals("异账号提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        wakeup.flag = 3301;
        callback.OnWakeupNotify(wakeup);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
