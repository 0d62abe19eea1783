package net.welvaren.base.manager;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.interfaces.LocationChangedListener;

/**
 * Bound service that polls for a single GPS fix every second and forwards each result to its own
 * listeners.
 */
public class JuiceLocationService extends Service {

	IBinder localBinder = new LocalBinder();
	private List<LocationChangedListener> locationChangedListeners = new ArrayList<LocationChangedListener>();

	@Override
	public IBinder onBind(Intent intent) {
		return localBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// Initializes the shared manager with this service as its context; the timer below depends
		// on getLocationManager() being non-null.
		JuiceLocationManager.getInstance().init(this);
		Timer timer = new Timer("kaka");
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				System.out.println("GET");
				// A null Looper makes the callback run on the calling thread's looper, which this
				// timer thread lacks.
				JuiceLocationManager.getInstance().getLocationManager()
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
						}, null);

			}
		};

		// The first poll runs after 100 ms, then every 1000 ms for as long as the process lives,
		// since the timer is never cancelled.
		timer.scheduleAtFixedRate(timerTask, 100, 1000);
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

	private void callLocationListeners(Location location) {
		synchronized (locationChangedListeners) {
			for (LocationChangedListener listener : locationChangedListeners) {
				listener.locationChanged(location);
			}
		}
	}

	/**
	 * Gives bound clients in the same process direct access to the service instance.
	 */
	public class LocalBinder extends Binder {
		public JuiceLocationService getInstance() {
			return JuiceLocationService.this;
		}
	}
}
