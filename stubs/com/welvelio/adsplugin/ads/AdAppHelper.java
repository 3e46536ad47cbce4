// Stand-in for the ad plugin (an ad service, not rebuilt), with no network: loads succeed at
// once, ads are plain placeholder views, and control values come from the SharedPreferences
// "ad_ctrl", where the plugin caches what its server sent.
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class AdAppHelper {
	private static final int INTERSTITIAL = 7;
	private static AdAppHelper sInstance;
	private final Context mContext;
	private AdStateListener mListener;
	private boolean mBannerLoaded, mNativeLoaded, mFullLoaded, mFullOpen;

	private AdAppHelper(Context context) {
		mContext = context;
	}

	/** One per application context. */
	public static synchronized AdAppHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new AdAppHelper(app);
		}
		return sInstance;
	}

	public void loadNewBanner() {
		mBannerLoaded = true;
	}

	public void loadNewNative() {
		mNativeLoaded = true;
	}

	public void loadNewInterstitial() {
		mFullLoaded = true;
	}

	public boolean isNativeLoaded() {
		return mNativeLoaded;
	}

	public boolean isFullAdLoaded() {
		return mFullLoaded;
	}

	public View getBanner() {
		return mBannerLoaded ? placeholder(Color.rgb(0x1e, 0x5a, 0xa8)) : null;
	}

	public View getNative() {
		return mNativeLoaded ? placeholder(Color.rgb(0x8e, 0x24, 0xaa)) : null;
	}

	/** Nothing to recommend without a network. */
	public View getRecommendNativeView() {
		return null;
	}

	public void setAdStateListener(AdStateListener listener) {
		mListener = listener;
	}

	/** The open is reported on the main thread later, as a network's callback would arrive. */
	public void showFullAd() {
		if (!mFullLoaded) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mFullOpen = true;
				if (mListener != null) {
					mListener.onAdOpen(new AdType(INTERSTITIAL), 0);
				}
			}
		});
	}

	public void onPause() {
	}

	/** The player is back in the game, so an open full-screen ad has closed. */
	public void onResume() {
		if (mFullOpen) {
			mFullOpen = false;
			if (mListener != null) {
				mListener.onAdClosed(new AdType(INTERSTITIAL), 0);
			}
		}
	}

	public String getCustomCtrlValue(String key, String defaultValue) {
		return mContext.getSharedPreferences("ad_ctrl", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	private View placeholder(int color) {
		TextView view = new TextView(mContext);
		view.setText("Ad");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		return view;
	}
}
