/*
 * Delivers intents through the manifest as Android would. deliver() gives a message intent the
 * Firebase messaging action, this package and a "from" extra, checks that it resolves to
 * MyFirebaseMessagingService, then creates and starts the service, so the stub base turns the
 * extras into a RemoteMessage. Results are read from the stubs' log tags, the shadow's queue of
 * started services and the NotificationManager shadow.
 */
package com.allavel;

import static android.os.Looper.getMainLooper;
import static com.allavel.MainActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android delivers push messages and the boot broadcast to what the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushAndBootTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MyFirebaseMessagingService deliver(Intent message) {
		// The "from" extra becomes the stub RemoteMessage's sender and is kept out of its data
		// map.
		message.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtra("from", "sender");
		assertEquals(MyFirebaseMessagingService.class.getName(),
				app.getPackageManager().resolveService(message, 0).serviceInfo.name);
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which hands the
		// message to onMessageReceived.
		return Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
	}

	@Test
	public void createdServiceSubscribesToTheTopic() {
		Robolectric.buildService(MyFirebaseMessagingService.class).create();
		// The subscription is made in onCreate, before any message arrives.
		assertEquals(List.of("subscribed to iChess"), log("FirebaseMessaging"));
	}

	@Test
	public void dataMessageLogsEventsStartsNodieSeviceAndLogsTheToken() {
		MyFirebaseMessagingService service = deliver(new Intent().putExtra("body", "hi"));
		assertEquals(List.of("FCM__ value=接收到data", "FCM__ value=FCMdata唤醒",
				"user_id value=" + FirebaseInstanceId.getInstance().getToken()), log("FirebaseAnalytics"));
		assertEquals(NodieSevice.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
		// A message with no "notification" extra posts nothing under id 0.
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0));
	}

	@Test
	public void notificationMessageAlsoPostsANotificationThatOpensTheGame() {
		MyFirebaseMessagingService service = deliver(new Intent().putExtra("notification", "Your move"));
		// A notification message logs a different first event from the data-only case.
		assertEquals("FCM__ value=接收到消息", log("FirebaseAnalytics").get(0));
		assertEquals(NodieSevice.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());

		// Posted under id 0, titled with the app name and carrying the message body; auto-cancel
		// removes it when tapped.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("iChess", shadowOf(notification).getContentTitle().toString());
		assertEquals("Your move", shadowOf(notification).getContentText().toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The pending intent's saved intent shows that a tap opens MainActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void bootStartsNodieSeviceOnlyWhenItIsNotRunning() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches BootReceiver only once the main looper is idled.
		shadowOf(getMainLooper()).idle();
		assertEquals(NodieSevice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, NodieSevice.class);
		// Listing NodieSevice as running in the shadow ActivityManager makes isServiceWork true,
		// so the second boot starts nothing.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
