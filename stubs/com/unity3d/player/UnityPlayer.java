// Stand-in for Unity's player (the engine is not rebuilt): each message meant for a game object
// is written to the log, tag "Unity", as "object.method: message".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity delivers the message to the named object.
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
