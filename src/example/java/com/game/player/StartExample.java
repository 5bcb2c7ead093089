package com.game.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.plugin.config.PublicConfig;
import com.plugin.fitfun.FitfunSDK;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: Android (Robolectric) starts the app as its launcher does, and this class
 * does the Unity game's part, the calls a game script makes at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The game's server stand-in, where sdk_url in fitfun_plugin_config_public.xml points.
        String sdkUrl = PublicConfig.getConfig(PublicConfig.SDK_URL, 2);
        GameServer server = new GameServer(Integer.parseInt(sdkUrl.substring(sdkUrl.indexOf(':') + 1)),
                Paths.get("stubs/gameserver/roles.json"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            GamePlayerProxyActivity proxy = Robolectric.buildActivity(GamePlayerProxyActivity.class, launcher)
                    .setup().get();
            Dialog protocol = ShadowDialog.getLatestDialog();
            System.out.println("[start] launcher shows: " + describe(protocol));
            protocol.findViewById(com.unityplugin.R.id.protocol_dialog_agree).performClick();
            idle();
            // The launch goes on once the resource-proxy GET, on a thread of its own, is done.
            for (int i = 0; i < 1000 && shadowOf(proxy).peekNextStartedActivity() == null; i++) {
                Thread.sleep(10);
                idle();
            }

            Intent next = shadowOf(proxy).getNextStartedActivity();
            System.out.println("[start] after agreeing: started " + next.getComponent().getClassName()
                    + ", proxy finishing=" + proxy.isFinishing());
            GamePlayerActivity game = Robolectric.buildActivity(GamePlayerActivity.class, next).setup().get();
            System.out.println("[start] game screen: " + game.getClass().getName() + ", channel "
                    + FitfunSDK.getCurChannelId());

            // The game script's start-up calls.
            FitfunSDK.SetServerID("1");
            FitfunSDK.showLogin("", "GameController", "OnLoginFinished");
            idle();

            System.out.println("[start] UnitySendMessage received: " + UnityPlayer.sentMessages);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("[start] dialog showing: " + describe(dialog));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return dialog.getClass().getSimpleName() + " " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
