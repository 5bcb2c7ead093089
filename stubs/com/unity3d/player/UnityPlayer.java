// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): a plain view made
// with the game activity, and UnitySendMessage, which logs each message and keeps it so that the
// start example and the tests can read what reached "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message, as "object.function(text)", in the order received. */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String objectName, String functionName, String text) {
        String message = objectName + "." + functionName + "(" + text + ")";
        Log.i("Unity", "UnitySendMessage " + message);
        sentMessages.add(message);
    }
}
