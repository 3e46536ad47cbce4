/*
 * Builds MainActivity under Robolectric and checks what it sends out by reading the log, since
 * stub UnityPlayer writes under tag "Unity" and stub Firebase Analytics under "FirebaseAnalytics".
 * log(tag) gathers the messages for one tag in order, last() takes the newest, and start() brings
 * the activity fully up. Ad callbacks are driven either by reading the stub AdAppHelper's private
 * listener through reflection or by idling the main looper, where the stub's showFullAd posts its
 * open.
 */
package com.allavel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdStateListener;
import com.welvelio.adsplugin.ads.AdType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Robolectric launches MainActivity; each test plays the calls that the game's scripts make. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static List<String> log(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String last(List<String> messages) {
		// Throws IndexOutOfBoundsException when nothing was logged for the tag, which fails the
		// test.
		return messages.get(messages.size() - 1);
	}

	private static MainActivity start() {
		// setup() runs create, start, postCreate, resume and visible, so the activity is shown
		// before the test acts.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launcherStartTracksGameLoadsAdsAndShowsBannerOneSecondLater() {
		// Confirms that the manifest's launcher entry is MainActivity, then builds the activity
		// from that same intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
		MainActivity activity = controller.get();
		// "&cd" is the tracker's screen name; it is already "Game" after create alone, before
		// start and resume.
		assertEquals("Game", activity.getDefaultTracker().get("&cd"));
		controller.start().resume().visible();
		// The stub marks an ad loaded as soon as its load is asked for, so both flags show that
		// MainActivity requested native and interstitial ads by resume.
		assertTrue(AdAppHelper.getInstance(activity).isNativeLoaded() && AdAppHelper.getInstance(activity).isFullAdLoaded());

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Only the decor's own content child exists until the looper is idled for a second.
		assertEquals(1, decor.getChildCount());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After that delay the banner overlay is the decor's second child, at index 1.
		RelativeLayout overlay = (RelativeLayout) decor.getChildAt(1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		// The banner is the overlay's first child, centred horizontally on its bottom edge.
		int[] rules = ((RelativeLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void fullScreenAdOpenAndCloseReachUnityForCountedTypesOnly() throws Exception {
		MainActivity activity = start();
		// mListener is private in the stub, so reflection reads the listener that MainActivity
		// registered.
		Field field = AdAppHelper.class.getDeclaredField("mListener");
		field.setAccessible(true);
		AdStateListener listener = (AdStateListener) field.get(AdAppHelper.getInstance(activity));

		// Type 5 is not among the types MainActivity counts, so _adOpen stays false.
		listener.onAdOpen(new AdType(5), 0);
		assertFalse(activity._adOpen);
		// Each of 4, 7, 8 and 13 must set _adOpen, report to Unity and Firebase, ignore a close of
		// type 5, and clear only when closed with its own type.
		for (int type : new int[] {4, 7, 8, 13}) {
			listener.onAdOpen(new AdType(type), 0);
			assertTrue(activity._adOpen);
			assertEquals("AdSdk.OnPlaySuccess: " + type, last(log("Unity")));
			// The name "ADS success" arrives as "ADS_success" through validateKey.
			assertEquals("ADS_success Show=", last(log("FirebaseAnalytics")));
			listener.onAdClosed(new AdType(5), 0);
			assertTrue(activity._adOpen);
			listener.onAdClosed(new AdType(type), 0);
			assertFalse(activity._adOpen);
		}
	}

	@Test
	public void showFullScreenLogsLoadStateThenWhetherAnAdIsAlreadyOpen() {
		MainActivity activity = start();
		activity.showFullScreen("menu");
		// The stub ad is loaded, so the call logs the load state to Unity and two Firebase events;
		// the open itself is still queued on the looper.
		assertEquals(List.of("Startup.ServiceLog: ad is full"), log("Unity"));
		assertEquals(List.of("ADS_full Show=menu", "ADS Show=menu"), log("FirebaseAnalytics"));

		// Idling runs the stub's posted open, which reports type 7.
		shadowOf(getMainLooper()).idle();
		assertEquals("AdSdk.OnPlaySuccess: 7", last(log("Unity")));
		// A second call while the ad is open logs "alreadyopen" instead of showing again.
		activity.showFullScreen("menu");
		assertEquals("ADS_alreadyopen Show=menu", last(log("FirebaseAnalytics")));
	}

	@Test
	public void nativeAdShowsBottomCentreWithoutStackingAndHides() {
		MainActivity activity = start();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Counted before any native ad, so the container added later sits at index children.
		int children = decor.getChildCount();
		// Hiding before any show adds nothing to the decor.
		activity.hideNative();
		assertEquals(children, decor.getChildCount());

		// Two shows keep a single container holding a single ad, and the second margin, 40,
		// replaces 30.
		activity.showNative(30);
		activity.showNative(40);
		FrameLayout container = (FrameLayout) decor.getChildAt(children);
		assertEquals(children + 1, decor.getChildCount());
		assertEquals(1, container.getChildCount());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		assertEquals(40, lp.bottomMargin);

		activity.hideNative();
		// Hiding makes the container GONE rather than removing it, and the next show makes it
		// visible again.
		assertEquals(View.GONE, container.getVisibility());
		activity.showNative(30);
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void adConfigSendsTheSevenControlValuesInOrder() {
		MainActivity activity = start();
		// Written to the preferences that the stub's getCustomCtrlValue reads; commit() saves them
		// before PullAdConfigString runs.
		app.getSharedPreferences("ad_ctrl", Context.MODE_PRIVATE).edit()
				.putString("fullAdPoints", "3;9").putString("autoAdSpace", "2").commit();
		activity.PullAdConfigString();
		// Seven values joined by commas in fixed order; the two keys set here appear fifth and
		// sixth, and the other five come from keys left unset.
		assertEquals(List.of("RemoteConfig.OnUpdateAdConfig: 1,1,1,-1,3;9,2,8"), log("Unity"));
	}

	@Test
	public void resumeClosesTheOpenAdAndTracksResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The open is posted, so the looper is idled to make _adOpen true before pausing.
		activity.showFullScreen("menu");
		shadowOf(getMainLooper()).idle();
		activity.SendScreen("Board");
		controller.pause();
		assertTrue(activity._adOpen);
		// The stub's onResume reports the close, which clears _adOpen, and the screen name becomes
		// "Resume", replacing "Board".
		controller.resume();
		assertFalse(activity._adOpen);
		assertEquals("Resume", activity.getDefaultTracker().get("&cd"));
	}

	@Test
	public void sendScreenSetsTheScreenOnTheTrackerFromGlobalTracker() {
		MainActivity activity = start();
		activity.SendScreen("Board");
		assertEquals("Board", activity.getDefaultTracker().get("&cd"));
		// "&tid" is the tracking id, read from R.xml.global_tracker.
		assertEquals("UA-00000000-1", activity.getDefaultTracker().get("&tid"));
	}

	@Test
	public void startGooglePlayOpensTheAppsOwnStorePageInPlayStore() {
		MainActivity activity = start();
		activity.startGooglePlay();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.chess.one.mobidev", intent.getDataString());
		// The package pins the intent to the Play Store app rather than a browser.
		assertEquals("com.android.vending", intent.getPackage());
	}

	@Test
	public void logEventValidatesTheNamesAndCutsTheValue() {
		// The space in the name becomes "_" and the 150-character value is cut to 100.
		start().logEvent("ADS success", "Show", "v".repeat(150));
		assertEquals(List.of("ADS_success Show=" + "v".repeat(100)), log("FirebaseAnalytics"));
	}

	@Test
	public void logEventWithPairsGivesOneParameterPerKeyAndTheLastValueWins() {
		// The string splits into key:value pairs; level occurs twice, so 4 overwrites 3, and the
		// stub sorts keys, putting level before mode.
		start().logEvent("level end", "level:3,mode:easy,level:4");
		assertEquals(List.of("level_end level=4 mode=easy"), log("FirebaseAnalytics"));
	}

	@Test
	public void logToUnityReachesStartup() {
		start().LogToUnity("ready");
		assertEquals(List.of("Startup.ServiceLog: ready"), log("Unity"));
	}

	@Test
	public void namesAndValuesAreKeptWithinAnalyticsLimits() {
		Firebase firebase = Firebase.getInstance(app);
		// Each limit is checked at its edge: a 40-character name and a 100-character value stay
		// whole, while one more character is cut off.
		assertEquals("a_b_c_9", firebase.validateKey("a b-c.9"));
		assertEquals("k".repeat(40), firebase.validateKey("k".repeat(40)));
		assertEquals("k".repeat(40), firebase.validateKey("k".repeat(41)));
		assertEquals("v".repeat(100), firebase.cutStringIfNecessary("v".repeat(100)));
		assertEquals("v".repeat(100), firebase.cutStringIfNecessary("v".repeat(101)));
		assertNull(firebase.cutStringIfNecessary(null));
	}
}
