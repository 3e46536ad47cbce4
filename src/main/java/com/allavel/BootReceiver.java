/*
 * On boot, scans the running services for NodieSevice by class name and starts it only when none
 * matches. isServiceWork is static and works with any context, and the comparison is by exact
 * fully qualified class name.
 */
package com.allavel;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BOOT_COMPLETED: starts NodieSevice when it isn't already running.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isServiceWork(context, NodieSevice.class.getName())) {
			context.startService(new Intent(context, NodieSevice.class));
		}
	}

	/**
	 * True when a running service has the class name className.
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no cap on the list can hide a
		// match.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
