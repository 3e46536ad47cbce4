/*
 * Wraps Firebase Analytics in a lazily made per-process singleton that holds the application
 * context. logEvent passes the event name through validateKey and the value through
 * cutStringIfNecessary before logging. For example, "ADS success" with a 150-character value is
 * logged as "ADS_success" with the value's first 100 characters.
 */
package com.allavel;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics, one per process; names and values are kept within its limits.
 */
public class Firebase {
	private static final int MAX_KEY_LENGTH = 40;
	private static final int MAX_VALUE_LENGTH = 100;
	private static Firebase sInstance;
	private final Context mContext;

	private Firebase(Context context) {
		mContext = context;
	}

	public static synchronized Firebase getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Firebase(context.getApplicationContext());
		}
		return sInstance;
	}

	public FirebaseAnalytics getFirebaseAnalytics() {
		// Looked up on every call rather than cached in a field.
		return FirebaseAnalytics.getInstance(mContext);
	}

	/**
	 * Every character but letters, digits and '_' becomes '_'; a longer name is cut to 40.
	 */
	public String validateKey(String key) {
		// Replacement runs before the length check, so the cut counts the replaced string; "a
		// b-c.9" becomes "a_b_c_9". A null key throws NullPointerException here.
		String valid = key.replaceAll("[^A-Za-z0-9_]", "_");
		return valid.length() > MAX_KEY_LENGTH ? valid.substring(0, MAX_KEY_LENGTH) : valid;
	}

	/** Cut to 100 characters; null stays null. */
	public String cutStringIfNecessary(String value) {
		return value != null && value.length() > MAX_VALUE_LENGTH ? value.substring(0, MAX_VALUE_LENGTH) : value;
	}

	/** One event with a single parameter, "value". */
	public void logEvent(String name, String value) {
		Bundle bundle = new Bundle();
		// A null value passes through unchanged and is stored as null under "value".
		bundle.putString("value", cutStringIfNecessary(value));
		getFirebaseAnalytics().logEvent(validateKey(name), bundle);
	}
}
