/*
 * Checks the reward-video flow. A request signs its parameters, posts them to the ad-create
 * endpoint and reports code 1 to its callback. A later sendMsg reaches the Unity object and method
 * named in the request's target string. A message sent before any request is dropped, and a second
 * request whose target holds only an object and a method posts nothing and does not call its
 * callback.
 */
package com.plugin.ad;

import static com.plugin.fitfun.GameTestSupport.ONE_ROLE;
import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.idleUntil;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static com.plugin.fitfun.GameTestSupport.startServer;
import static org.junit.Assert.assertEquals;

import com.myjava.utils.MD5Utils;
import com.plugin.fitfun.FitfunSDK;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADutilsTest {

    @Test
    public void rewardVideoRequestIsSignedAndLaterMessagesReachItsTarget() throws Exception {
        GameServer server = startServer(ONE_ROLE);
        try {
            startGame(server);
            FitfunSDK.SetServerID("1");
            List<Integer> codes = new CopyOnWriteArrayList<>();
            // No target exists yet, so this message must not appear in sentMessages below.
            ADutils.getInstance().sendMsg("dropped");
            // The target splits on '&' into object, method and eventSvr, and everything after the
            // third field is sent as extrainfo, here "video&x=1".
            ADutils.getInstance().rewardVideoRequest("AdObject&OnAdResult&video&x=1", "u1", "o1",
                    (code, msg, list, info) -> codes.add(code));
            idleUntil(() -> !codes.isEmpty());
            assertEquals(List.of(1), codes);

            Map<String, String> request = server.requests("ad-create.fhtml").get(0);
            assertEquals("video", request.get("eventSvr"));
            assertEquals("video&x=1", request.get("extrainfo"));
            // The sign is the MD5 of appId, serverId, userId and openId joined with '#', followed
            // by the secret; the serverId is the "1" set above.
            assertEquals(MD5Utils.getMD5OfString("appId=10001#serverId=1#userId=u1#openId=o1#secret=placeholder-app-secret"),
                    request.get("sign"));

            ADutils.getInstance().rewardVideoRequest("AdObject&OnAdResult", "u1", "o1", (code, msg, list, info) -> codes.add(code));
            ADutils.getInstance().sendMsg("rewarded");
            idle();
            assertEquals("[AdObject.OnAdResult(rewarded)]", UnityPlayer.sentMessages.toString());
            // The pause gives any stray background post time to arrive before the request count
            // and the callback codes are checked.
            Thread.sleep(200);
            assertEquals(1, server.requests("ad-create.fhtml").size());
            assertEquals(List.of(1), codes);
        } finally {
            server.stop();
        }
    }
}
