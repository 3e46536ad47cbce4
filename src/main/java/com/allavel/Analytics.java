/*
 * Keeps one Google Analytics tracker per process, made on the first getInstance call, and sends
 * category and action events through it. getInstance is synchronized, so two threads calling it at
 * once can't build two trackers.
 */
package com.allavel;

import android.content.Context;

import com.chess.one.mobidev.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics for code outside MainActivity: one per process, with a tracker made from
 * R.xml.global_tracker as MainActivity.getDefaultTracker makes its own.
 */
public class Analytics {
	private static Analytics sInstance;
	private final Tracker mTracker;

	private Analytics(Context context) {
		mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
	}

	public static synchronized Analytics getInstance(Context context) {
		if (sInstance == null) {
			// The application context is stored rather than the caller's, so an Activity passed in
			// is not kept alive by the static instance.
			sInstance = new Analytics(context.getApplicationContext());
		}
		return sInstance;
	}

	public void sendEvent(String category, String action) {
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.build());
	}
}
