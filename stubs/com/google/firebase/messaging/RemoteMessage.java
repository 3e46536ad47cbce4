// Stand-in for Firebase Cloud Messaging's message (the SDK can't be had here), read from the
// delivering intent's extras: "from" is the sender, "notification" the notification's body, and
// the other extras are the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle mExtras;

	public RemoteMessage(Bundle extras) {
		mExtras = extras;
	}

	public String getFrom() {
		return mExtras.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : mExtras.keySet()) {
			if (!key.equals("from") && !key.equals("notification")) {
				data.put(key, String.valueOf(mExtras.get(key)));
			}
		}
		return data;
	}

	public Notification getNotification() {
		// Only a body is kept, while the SDK's notification also carries a title, an icon and
		// more.
		return mExtras.containsKey("notification") ? new Notification(mExtras.getString("notification")) : null;
	}

	public static class Notification {
		private final String mBody;

		Notification(String body) {
			mBody = body;
		}

		public String getBody() {
			return mBody;
		}
	}
}
