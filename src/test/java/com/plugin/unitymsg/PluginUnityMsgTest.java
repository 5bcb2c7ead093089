/*
 * Checks that SendUnityMessage posts its call to the main looper instead of calling UnityPlayer
 * directly.
 */
package com.plugin.unitymsg;

import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.resetPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginUnityMsgTest {

    @Test
    public void messageFromAnyThreadIsDeliveredOnTheMainThread() throws Exception {
        resetPlugin();
        Thread worker = new Thread(() -> PluginUnityMsg.SendUnityMessage("GameController", "OnEvent", "a,b"));
        worker.start();
        worker.join();
        // After the worker has finished, nothing has been sent until the main looper is drained,
        // which proves the call was posted; messages are recorded as object.method(argument).
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        idle();
        assertEquals("[GameController.OnEvent(a,b)]", UnityPlayer.sentMessages.toString());
    }
}
