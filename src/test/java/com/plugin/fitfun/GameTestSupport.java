/*
 * Shared helpers for the Robolectric tests. resetPlugin nulls a fixed table of static fields,
 * resets one flag and clears Unity's sent messages. startServer hands role JSON to GameServer
 * through a temp file. startGame resets the plug-in, builds the game screen and then points the
 * SDK domain at the server. idle and idleUntil pump the main looper, so work posted from
 * background threads gets delivered.
 */
package com.plugin.fitfun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.player.GamePlayerActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The plug-in keeps its state in static fields and singletons, which outlive one Robolectric test:
 * each test starts from a fresh process state here, and runs the game-server stand-in on a free
 * loopback port.
 */
public final class GameTestSupport {

    /**
     * Role lists for startServer; each role has its id, name, level and sex as strings.
     */
    public static final String ONE_ROLE = "[{\"roleid\":\"7001\",\"rolename\":\"Alpha\",\"level\":\"12\",\"sex\":\"男\"}]";
    public static final String TWO_ROLES = "[{\"roleid\":\"7001\",\"rolename\":\"Alpha\",\"level\":\"12\",\"sex\":\"男\"},"
            + "{\"roleid\":\"7002\",\"rolename\":\"Beta\",\"level\":\"30\",\"sex\":\"女\"}]";

    /**
     * Each row is a class name followed by the static fields to null. A renamed field makes
     * resetPlugin fail with an AssertionError instead of silently keeping old state.
     */
    private static final String[][] STATICS = {
            {"com.plugin.fitfun.FitfunSDK", "s_intance", "sGameActivity", "sDomain", "s_ServerID"},
            {"com.sdk.fitfun.FitfunLove", "merge_logindialog"},
            {"com.util.SharedInfoService", "sInstance"},
            {"com.plugin.fitfun.bean.AppData", "sInstance"},
            {"com.plugin.fitfun.bean.GameBouttonStateData", "sInstance"},
            {"com.plugin.fitfun.activity.ActivityUtils", "sInstance"},
            {"com.plugin.permission.PermissionManager", "sInstance"},
            {"com.plugin.ad.ADutils", "sInstance"},
            {"com.tencent.ysdk.api.YSDKApi", "sLoginRecord", "sUserListener"},
    };

    private GameTestSupport() {
    }

    public static void resetPlugin() {
        try {
            for (String[] names : STATICS) {
                Class<?> type = Class.forName(names[0]);
                for (int i = 1; i < names.length; i++) {
                    Field field = type.getDeclaredField(names[i]);
                    field.setAccessible(true);
                    // Only reference-typed statics belong in the table, since null cannot be
                    // stored in a primitive field.
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // This flag cannot take null, so it is reset to false directly.
        com.sdk.fitfun.FitfunLove.mAntiAddictExecuteState = false;
        UnityPlayer.sentMessages.clear();
    }

    public static GameServer startServer(String roles) throws Exception {
        // The temp file is deleted as soon as the constructor returns, so GameServer has to read
        // the roles while it is being constructed.
        Path file = Files.createTempFile("roles", ".json");
        Files.write(file, roles.getBytes(StandardCharsets.UTF_8));
        try {
            // Port 0 lets the system choose the port, and address() later reports the host and
            // port it actually got.
            return new GameServer(0, file);
        } finally {
            Files.delete(file);
        }
    }

    /** The game screen as Android builds it, with the channel pointed at the server. */
    public static GamePlayerActivity startGame(GameServer server) {
        resetPlugin();
        // The reset runs first so setup creates new singletons, and the domain is set afterwards
        // because the reset nulls sDomain.
        GamePlayerActivity activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        if (server != null) {
            FitfunSDK.SetDomain(server.address());
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock, because background threads run in real time while
        // idle() only runs main-looper tasks; the 10 ms sleep gives them time between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached within 10 s");
    }
}
