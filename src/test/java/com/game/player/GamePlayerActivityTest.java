/*
 * Launches the game screen under Robolectric and checks that setup attaches the player view, makes
 * FitfunLove the SDK singleton and resolves the SDK domain. It then drives the activity through
 * restart, an activity result, a new intent, a configuration change, back press and destroy.
 * Finally it compares the channel's log lines under the YSDK tag with the expected callback order,
 * and checks that the broadcast-teardown message appears under the channel's local action tag.
 */
package com.game.player;

import static com.plugin.fitfun.GameTestSupport.resetPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.bean.UnityData;
import com.sdk.fitfun.FitfunLove;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GamePlayerActivityTest {

    /**
     * Keeps only the message text of each item, in ShadowLog's recording order, so assertions can
     * compare plain string lists.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void gameScreenStartsTheChannelAndForwardsItsLifecycle() {
        resetPlugin();
        ActivityController<GamePlayerActivity> controller = Robolectric.buildActivity(GamePlayerActivity.class).setup();
        GamePlayerActivity activity = controller.get();

        UnityPlayer player = UnityData.getInstance().getUnityPlayer();
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(player.getParent(), activity.findViewById(android.R.id.content));
        assertTrue(FitfunSDK.getInstance() instanceof FitfunLove);
        assertSame(activity, FitfunSDK.sGameActivity);
        assertEquals("http://127.0.0.1:18090/webservice/x", FitfunSDK.getSDKURL("http://%s/webservice/x"));

        // This is the order Android uses when a stopped activity comes back, which is why the
        // expected log has onRestart between onStop and onResume.
        controller.pause().stop().restart().start().resume();
        activity.onActivityResult(7, 8, new Intent());
        controller.newIntent(new Intent());
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        activity.onBackPressed();
        controller.pause().stop().destroy();

        List<String> ysdk = logs("YSDK");
        // Lines before the first init are cut off, and only init and lines starting with "on" are
        // kept, so other channel logging cannot upset the order. The new intent, configuration
        // change and back press add no entry, so the channel must log nothing matching for them.
        assertEquals(List.of("init", "onResume", "onPause", "onStop", "onRestart", "onResume",
                "onActivityResult 7,8", "onPause", "onStop", "onDestroy"),
                ysdk.subList(ysdk.indexOf("init"), ysdk.size()).stream()
                        .filter(line -> line.startsWith("on") || line.equals("init")).toList());
        assertTrue(logs(FitfunLove.LOCAL_ACTION).contains("广播销毁成功"));
    }
}
