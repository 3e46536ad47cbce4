// Stand-in for Firebase Cloud Messaging (the SDK can't be had here): a subscription is written to
// the log, tag "FirebaseMessaging".
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	/**
	 * Only logs; the real one registers the topic with Firebase's servers.
	 */
	public void subscribeToTopic(String topic) {
		Log.i("FirebaseMessaging", "subscribed to " + topic);
	}
}
