/*
 * A sticky Android service that a client binds to and then uses to receive a GPS fix about once
 * per second. onCreate() initializes the shared JuiceLocationManager and starts a timer. On each
 * tick the timer asks that manager's LocationManager for a single GPS update. Each fix that
 * arrives is forwarded to this service's own listener list, which is separate from the manager's
 * list. Clients reach the service through LocalBinder.getInstance() to register, and onDestroy()
 * cancels the timer.
 */
package net.welvaren.base.manager;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.interfaces.LocationChangedListener;

public class JuiceLocationService extends Service {

	/**
	 * Every bind gets this same binder.
	 */
	IBinder localBinder = new LocalBinder();
	private Timer timer;
	private List<LocationChangedListener> locationChangedListeners = new ArrayList<LocationChangedListener>();

	@Override
	public IBinder onBind(Intent intent) {
		return localBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it kills it.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// Initializes the shared manager with this service as its context; the timer below polls
		// only while getLocationManager() is non-null.
		JuiceLocationManager.getInstance().init(this);
		timer = new Timer("kaka");
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				System.out.println("GET");
				// The manager is read on each tick, so if init failed and left no LocationManager,
				// every tick returns early.
				LocationManager locationManager = JuiceLocationManager.getInstance().getLocationManager();
				if (locationManager == null)
					return;
				// The callback runs on the main looper, since this timer thread has none.
				locationManager
						.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {

							}

							@Override
							public void onProviderEnabled(String provider) {

							}

							@Override
							public void onProviderDisabled(String provider) {

							}

							@Override
							public void onLocationChanged(Location location) {
								System.out.println("LOC: " + location);
								callLocationListeners(location);
							}
						}, Looper.getMainLooper());

			}
		};

		// The first poll runs after 100 ms, then every 1000 ms until the service is destroyed.
		timer.scheduleAtFixedRate(timerTask, 100, 1000);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	public void addLocationChangedListener(LocationChangedListener listener) {
		synchronized (locationChangedListeners) {
			if (locationChangedListeners != null && !locationChangedListeners.contains(listener)) {
				locationChangedListeners.add(listener);
			}
		}
	}

	public void removeLocationChangedListener(LocationChangedListener listener) {
		synchronized (locationChangedListeners) {
			if (locationChangedListeners != null && locationChangedListeners.contains(listener)) {
				locationChangedListeners.remove(listener);
			}
		}
	}

	/**
	 * Runs on the main thread because the single-update requests name the main looper.
	 */
	private void callLocationListeners(Location location) {
		synchronized (locationChangedListeners) {
			for (LocationChangedListener listener : locationChangedListeners) {
				listener.locationChanged(location);
			}
		}
	}

	/**
	 * Hands out the running service object itself, so bound clients in the same process call its
	 * methods directly.
	 */
	public class LocalBinder extends Binder {
		public JuiceLocationService getInstance() {
			return JuiceLocationService.this;
		}
	}
}
