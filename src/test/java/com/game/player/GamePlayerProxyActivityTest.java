/*
 * Exercises the launcher activity that comes before the game. On first run it shows the protocol
 * dialog, whose two links open the user and privacy URLs and whose agree button stores consent and
 * starts the game screen. Refusing brings up an alert whose buttons either agree or quit. Once
 * consent is stored, later launches skip the dialog. The splash path waits three seconds and
 * queries the resource proxy with the stream version, and a blocking HTTP server shows that this
 * query leaves the main thread free.
 */
package com.game.player;

import static com.plugin.fitfun.GameTestSupport.ONE_ROLE;
import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.idleUntil;
import static com.plugin.fitfun.GameTestSupport.resetPlugin;
import static com.plugin.fitfun.GameTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.plugin.config.PluginConfig;
import com.sun.net.httpserver.HttpServer;
import com.plugin.splashscreen.SplashScreenView;
import com.protocol.ProtocolDialog;
import com.unityplugin.R;
import com.util.SharedInfoService;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GamePlayerProxyActivityTest {

    @Before
    public void freshProcess() {
        resetPlugin();
    }

    /**
     * Runs the full create, start and resume setup with a MAIN/LAUNCHER intent, the same intent
     * the home screen would deliver.
     */
    private static GamePlayerProxyActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(GamePlayerProxyActivity.class, launcher).setup().get();
    }

    /**
     * Reads consent through the same singleton the activity writes to; resetPlugin nulls that
     * singleton before each test.
     */
    private static boolean agreed() {
        return SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).getIsAgreeProtocol();
    }

    /**
     * The game start can come after background work, so the main looper is pumped until a start is
     * recorded; peek leaves that start queued for the get that follows. The proxy must also be
     * finishing, because it hands over to the game screen rather than staying behind it.
     */
    private static void assertGameStarted(GamePlayerProxyActivity proxy) {
        idleUntil(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(GamePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void firstStartShowsTheAgreementWhoseAgreeGoesOn() {
        GamePlayerProxyActivity proxy = launch();
        // The centre text holds exactly two clickable spans, the user agreement first and the
        // privacy policy second, and each one starts a view of its URL string resource.
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.center_content);
        ClickableSpan[] titles = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, titles.length);
        titles[0].onClick(content);
        assertEquals(proxy.getString(R.string.protocol_url_user),
                shadowOf(proxy).getNextStartedActivity().getData().toString());
        titles[1].onClick(content);
        assertEquals(proxy.getString(R.string.protocol_url_private),
                shadowOf(proxy).getNextStartedActivity().getData().toString());

        dialog.findViewById(R.id.protocol_dialog_agree).performClick();
        idle();
        assertTrue(agreed());
        assertFalse(dialog.isShowing());
        assertGameStarted(proxy);

        // Clearing the recorded dialogs lets the final null check prove that the second launch,
        // with consent already stored, shows no dialog at all.
        ShadowDialog.reset();
        assertGameStarted(launch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingAsksAgainThenAgreesOrQuits() {
        GamePlayerProxyActivity proxy = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_dialog_refuse).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拒绝游戏隐私政策后，将无法进行游戏", shadowOf(alert).getMessage());
        // The negative button quits: the proxy finishes without storing consent and starts
        // nothing.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(proxy.isFinishing());
        assertFalse(agreed());
        assertNull(shadowOf(proxy).getNextStartedActivity());

        // A fresh launch shows the dialog again, because the refusal stored no consent.
        proxy = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_dialog_refuse).performClick();
        // The positive button of the same alert counts as agreeing and leads on to the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(agreed());
        assertGameStarted(proxy);
    }

    @Test
    public void splashWaitsThreeSecondsAndAsksTheResourceProxy() throws Exception {
        // Consent is set in advance so the launch skips the dialog and goes straight to the splash
        // path.
        SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).setIsAgreeProtocl(true);
        GameServer server = startServer(ONE_ROLE);
        try {
            PluginConfig.putConfig("is_need_splash_sreen", "true");
            // These entries override the asset config for this process. The flag turns the splash
            // on, and the {0} in the proxy URL is filled with the version.
            PluginConfig.putConfig("resProxy", "http://" + server.address() + "/webservice/res-proxy.fhtml?version={0}");
            GamePlayerProxyActivity proxy = launch();
            ViewGroup content = proxy.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof SplashScreenView);

            // Idling 2900 ms and then another 100 ms brackets the three-second delay: nothing has
            // started at 2.9 s, and the game starts once 3.0 s has passed.
            ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(proxy).getNextStartedActivity());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertGameStarted(proxy);
            // The version parameter equals the stream version that FitfunGetStreamVersion reports
            // in the SDK tests.
            assertEquals("1.0.0", server.requests("res-proxy.fhtml").get(0).get("version"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSlowResourceProxyLeavesTheMainThreadFree() throws Exception {
        SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).setIsAgreeProtocl(true);
        // The handler holds its reply until the latch opens, for up to 5 s, so a GET made on the
        // main thread would stall the idle() call below.
        CountDownLatch reply = new CountDownLatch(1);
        // Port 0 on the loopback address lets the system pick a free port, which is read back when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                reply.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Sends a 200 status with a two-byte body, matching the length of "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        try {
            // The asset's splash flag is false, so the proxy request is made right after launch.
            PluginConfig.putConfig("resProxy", "http://127.0.0.1:" + server.getAddress().getPort() + "/res");
            GamePlayerProxyActivity proxy = launch();
            idle();
            // Blocked on the GET, the main thread would only get here after the reply.
            assertNull(shadowOf(proxy).peekNextStartedActivity());
            // Opening the latch lets the reply through, and the game start then follows from the
            // background result.
            reply.countDown();
            assertGameStarted(proxy);
        } finally {
            server.stop(0);
        }
    }
}
