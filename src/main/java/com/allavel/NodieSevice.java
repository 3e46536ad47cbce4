/*
 * Started by BootReceiver on boot and does no work of its own: onStartCommand only returns
 * START_STICKY, and onBind gives null.
 */
package com.allavel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the app's process alive: the system restarts it after it is
 * killed. It offers no binding.
 */
public class NodieSevice extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
