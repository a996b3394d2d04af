// Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): a message to the game is
// written to android.util.Log.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
