/*
 * Hosts the Unity player and connects it to an ad plugin and two analytics services. onCreate
 * preloads banner, native and interstitial ads. It attaches the banner a second later in a
 * full-screen overlay and registers a listener whose open and close callbacks keep _adOpen updated
 * for certain ad types. The public methods are called from the Unity side to show or hide a native
 * ad, show a full-screen ad, pull remote ad settings or open the store page. Results go back to
 * Unity through UnitySendMessage, and every analytics hit goes through the lazily created Tracker
 * or the Firebase helper.
 */
package com.allavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdStateListener;
import com.welvelio.adsplugin.ads.AdType;
import com.chess.one.mobidev.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity{
	/**
	 * Created on first use by getDefaultTracker; SendScreen and sendEvent both depend on it being
	 * set there.
	 */
	private Tracker mTracker;
	/**
	 * Overlay for native ads, created by the first showNative call and afterwards only hidden or
	 * shown again, never removed from the decor view.
	 */
	private FrameLayout mNativeLayout;


	@Override

	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate; the tracker only needs the activity as a Context, not the
		// Unity view.
		SendScreen("Game");
		super.onCreate(savedInstanceState);
		AdAppHelper.getInstance(getApplicationContext()).loadNewBanner();
		AdAppHelper.getInstance(getApplicationContext()).loadNewNative();
		AdAppHelper.getInstance(getApplicationContext()).loadNewInterstitial();
		// The banner is attached 1000 ms after creation, in a new RelativeLayout that fills the
		// decor view and pins the banner to the bottom center above the game.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
						, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				RelativeLayout relativeLayout = new RelativeLayout(MainActivity.this);
				ViewGroup decorView = (ViewGroup) MainActivity.this.getWindow().getDecorView();
				decorView.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				// Any exception from fetching or adding the banner is swallowed, leaving the
				// overlay empty.
				try {
					relativeLayout.addView(AdAppHelper.getInstance(getApplicationContext()).getBanner(), lp);
				} catch (Exception e) {
				}
			}
		}, 1000);

		AdAppHelper.getInstance(getApplicationContext()).setAdStateListener(new AdStateListener() {
			@Override
			public void onAdOpen(AdType adtype, int i) {
				// Only these four type codes count; other ad types neither notify Unity nor change
				// _adOpen.
				if (adtype.getType() == 4 || adtype.getType() == 7 || adtype.getType() == 8 || adtype.getType() == 13) {
					// Unity receives the type code as a string, e.g. "7".
					UnityPlayer.UnitySendMessage("AdSdk", "OnPlaySuccess", adtype.getType() + "");
					logEvent("ADS_success", "Show", "");
					sendEvent("ADS_success", "Show","");
					_adOpen = true;
				}
			}

			@Override
			public void onAdClosed(AdType adtype, int i) {
				if (adtype.getType() == 4 || adtype.getType() == 7 || adtype.getType() == 8 || adtype.getType() == 13) {
					_adOpen = false;
				}
			}
		});
	}

	/**
	 * Callable from any thread, because all view work is posted to the UI thread. bottomMargin is
	 * in pixels, as for any LayoutParams margin.
	 */
	public void showNative(final int bottomMargin) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mNativeLayout == null) {
					mNativeLayout = new FrameLayout(MainActivity.this);
					ViewGroup decorView = (ViewGroup) MainActivity.this.getWindow().getDecorView();
					decorView.addView(mNativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				} else {
					mNativeLayout.setVisibility(View.VISIBLE);
				}

				// Clears whatever ad the previous call placed, so the overlay holds at most one
				// native view.
				mNativeLayout.removeAllViews();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
						, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				lp.bottomMargin = bottomMargin;

				try {
					// Falls back to the plugin's recommend view; if that is null too, the overlay
					// stays visible but empty.
					if (AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded()) {
						mNativeLayout.removeAllViews();
						mNativeLayout.addView(AdAppHelper.getInstance(getApplicationContext()).getNative(), lp);
					} else {
						View recommend = AdAppHelper.getInstance(getApplicationContext()).getRecommendNativeView();
						if (null != recommend) {
							mNativeLayout.removeAllViews();
							mNativeLayout.addView(recommend, lp);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}


	/**
	 * Reads seven remote values, each with a default, and sends them to Unity as one comma-joined
	 * string in which fullAdPoints comes before autoAdSpace. With all defaults the result is
	 * "1,1,1,-1,,-1,8", where the empty fifth field is fullAdPoints.
	 */
	public void PullAdConfigString(){
		String adVersion 	= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("adVersion", "1");
		String bannerActive	= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("bannerAdActive", "1");
		String nativeActive	= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("nativeAdActive", "1");
		String adSpace 		= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("adSpace" , "-1");
		String adautoSpace 	= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("autoAdSpace", "-1");
		String fullAds 		= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("fullAdPoints", "");
		String overSpace 	= AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("overAdSpace", "8");
		String result 		= adVersion + "," + bannerActive + "," +nativeActive + "," +adSpace + "," + fullAds + ","+adautoSpace+","+ overSpace;
		UnityPlayer.UnitySendMessage("RemoteConfig","OnUpdateAdConfig",result);
	}

	/**
	 * Only hides the overlay; the native view stays attached until the next showNative replaces
	 * it.
	 */
	public void hideNative() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mNativeLayout) {
					mNativeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Logs whether a full-screen ad is loaded before asking the plugin to show one. It then logs
	 * again based on _adOpen, whose value here is whatever the listener last set, so an ad still
	 * marked open is reported as ADS_alreadyopen.
	 */
	public void showFullScreen(String adName) {
		if (AdAppHelper.getInstance(getApplicationContext()).isFullAdLoaded()){
			LogToUnity("ad is full");
			logEvent("ADS_full", "Show", adName);
			sendEvent("ADS_full", "show",adName);
		}else{
			LogToUnity("ad is not full");
			logEvent("ADS_not_full", "Show", adName);
			sendEvent("ADS_not_full", "show",adName);
		}
		AdAppHelper.getInstance(getApplicationContext()).showFullAd();
		if (!_adOpen){
			logEvent("ADS", "Show", adName);
			sendEvent("ADS", "show",adName);
		}
		else{
			logEvent("ADS_alreadyopen", "Show", adName);
			sendEvent("ADS_alreadyopen", "show",adName);
		}
	}

	/**
	 * Set and cleared only by the listener registered in onCreate, for types 4, 7, 8 and 13.
	 */
	boolean _adOpen = false;
	@Override
	protected void onDestroy() {
		try {
			// An exception thrown during teardown is swallowed.
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		// The ad plugin is notified before the Unity activity's own pause handling.
		AdAppHelper.getInstance(this).onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		AdAppHelper.getInstance(this).onResume();
		// Each resume counts as a screen view named Resume.
		SendScreen("Resume");
		super.onResume();
	}

	public void SendScreen(String viewName) {
		getDefaultTracker();
		mTracker.setScreenName(viewName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void startGooglePlay() {
		// Targets the store app by package; if it is missing, startActivity throws, the exception
		// is swallowed and nothing opens.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getApplicationInfo().packageName));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * synchronized, so that two threads calling at once create only one Tracker.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	private void quitSelf()
	{
		// Ends the app by killing its own process, then exiting the VM.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void sendEvent(String strCategory, String action, String strLabel)
	{
		Tracker tracker = getDefaultTracker();
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(strCategory)
				.setAction(action)
				.setLabel(strLabel)
				.build());
	}
	/**
	 * Sends one Firebase event carrying a single parameter. Both the event name and the key go
	 * through validateKey, and the value goes through cutStringIfNecessary.
	 */
	public void logEvent(final String eventName, final String key, final String value ) {
		FirebaseAnalytics firebaseAnalytics = Firebase.getInstance(this).getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		bundle.putString(Firebase.getInstance(this).validateKey(key),Firebase.getInstance(this).cutStringIfNecessary(value));
		firebaseAnalytics.logEvent(Firebase.getInstance(this).validateKey(eventName), bundle);
	}

	/**
	 * datas is comma-separated "key:value" pairs, e.g. "level:3,mode:easy" gives two parameters. A
	 * repeated key keeps the last value. Text after a second colon is dropped. A pair without ':'
	 * or with nothing after it gets an empty value.
	 */
	public void logEvent(final String eventName, final String datas ) {
		FirebaseAnalytics firebaseAnalytics = Firebase.getInstance(this).getFirebaseAnalytics();
		Bundle bundle = new Bundle();
		String[] allDatas = datas.split(",");
		for (int i = 0; i < allDatas.length; i++) {
			// Appending ':' guarantees at least two parts, so index 1 always exists, and the -1
			// limit keeps trailing empty strings. For example, "mode" becomes ["mode", ""] and
			// "a:b" becomes ["a", "b", ""].
			String[] keyValue = (allDatas[i] + ":").split(":", -1);
			bundle.putString(Firebase.getInstance(this).validateKey(keyValue[0]),Firebase.getInstance(this).cutStringIfNecessary(keyValue[1]));
		}
		firebaseAnalytics.logEvent(Firebase.getInstance(this).validateKey(eventName), bundle);
	}


	/**
	 * Sends a text line to the ServiceLog method of Unity's Startup object.
	 */
	public void LogToUnity(String data) {
		UnityPlayer.UnitySendMessage("Startup", "ServiceLog", data);
	}
}
