/*
 * Stand-in for the Baidu location SDK's LocationClient: start() takes the device's last known location from
 * Android's LocationManager (GPS, else network) and hands it to each registered listener on the main thread.
 * No fix (or no permission): no call. stop() drops a fix not yet handed over.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			last = null;
		}
		if (last == null) {
			return;
		}
		final BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy());
		for (final BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (started) {
						listener.onReceiveLocation(fix);
					}
				}
			});
		}
	}

	public void stop() {
		started = false;
	}
}
