// Stand-in for Unity's UnityPlayer: the engine is not here. UnitySendMessage logs the message
// under the tag "Unity" instead of delivering it to a GameObject.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "\t" + method + "\t" + message);
    }
}
