// Stand-in for Firebase Analytics (the SDK can't be had here): each event is written to the log,
// tag "FirebaseAnalytics", as its name followed by "key=value" for each parameter, keys sorted.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Unlike the SDK, names go unchecked here and nothing is uploaded.
	 */
	public void logEvent(String name, Bundle params) {
		StringBuilder event = new StringBuilder(name);
		for (String key : new TreeSet<>(params.keySet())) {
			event.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", event.toString());
	}
}
