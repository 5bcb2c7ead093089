/*
 * Tests GameNotificationService against a local HttpServer that answers a config path and a
 * message path with fixed JSON bodies and counts each request. startService asks the plugin to
 * start the service, takes the start intent recorded on the activity and runs it through a
 * Robolectric service controller. A config reply keyed by "0" sets the polling interval, with 50
 * used as a short one. A message reply keyed by "0" becomes the notification text, and replies
 * under other keys are ignored.
 */
package com.plugin.notification;

import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.idleUntil;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.game.player.GamePlayerActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationServiceTest {

    /**
     * Concurrent because the server's handler updates the counts on its own thread while the test
     * thread reads them.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Answers each path with its fixed reply and counts the requests. */
    private String serve(String config, String message) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL. Each
        // call replaces the server field, so only the latest server is stopped in stop.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Map<String, String> replies = Map.of("/config", config, "/msg", message);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            byte[] body = replies.get(path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Stops polling before the server is closed, so no poll from one test runs on into the
        // next.
        GameNotificationService.stopNotificationService();
        idle();
        if (server != null) {
            server.stop(0);
        }
    }

    private int hitCount(String path) {
        // A path that was never requested counts as zero.
        return hits.getOrDefault(path, new AtomicInteger()).get();
    }

    private NotificationManager startService(GamePlayerActivity activity, String base) {
        GameNotificationService.startNotificationService(base + "/config", base + "/msg");
        Intent started = shadowOf(activity).getNextStartedService();
        // The recorded intent carries both URLs; create followed by startCommand runs the service
        // the way the system would.
        Robolectric.buildService(GameNotificationService.class, started).create().startCommand(0, 1);
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pollsMessagesIntoNotificationsUntilStopped() throws Exception {
        GamePlayerActivity activity = startGame(null);
        NotificationManager manager = startService(activity, serve("{\"0\":\"50\"}", "{\"0\":\"hello\"}"));
        idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("hello", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());

        // After a stop, notifications must be cleared and polling must end. A poll already in
        // flight may still land within the first 150 ms, but after that the count must stay the
        // same for another 300 ms.
        GameNotificationService.stopNotificationService();
        idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Thread.sleep(150);
        int polled = hitCount("/msg");
        Thread.sleep(300);
        assertEquals(polled, hitCount("/msg"));
    }

    @Test
    public void repliesNotStartingWithZeroAreIgnored() throws Exception {
        GamePlayerActivity activity = startGame(null);
        NotificationManager manager = startService(activity, serve("{\"1\":\"50\"}", "{\"1\":\"hello\"}"));
        Thread.sleep(400);
        // With the interval keyed by "1", the config is read once, and the default interval keeps
        // /msg unrequested for 400 ms.
        assertEquals(1, hitCount("/config"));
        assertEquals("the default interval is a minute", 0, hitCount("/msg"));
        server.stop(0);

        // Here the interval works but the message is keyed by "1", so after at least three polls
        // no notification may exist.
        manager = startService(activity, serve("{\"0\":\"50\"}", "{\"1\":\"hello\"}"));
        idleUntil(() -> hitCount("/msg") >= 3);
        idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void stickyRestartWithoutIntentKeepsRunning() {
        startGame(null);
        GameNotificationService service = Robolectric.buildService(GameNotificationService.class).create().get();
        // A null intent, as on a sticky restart, must still return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 1));
    }
}
