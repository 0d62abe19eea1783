/*
 * Keeps one shared, GPS-driven location state for the app and hands each new fix to registered
 * listeners. init() registers this object with the platform LocationManager. Each fix that reaches
 * onLocationChanged is then handled in order: accurate fixes go through locationHandler, add to
 * the running distance and trigger near-object checks; the speed is then smoothed, and every
 * LocationChangedListener is called. Both listener lists are guarded by synchronizing on the list
 * itself. stop() clears the initialized flag and unregisters, which lets a later init() register
 * again.
 */
package net.welvaren.base.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.LocationChangedListener;
import net.welvaren.base.interfaces.LocationHandler;
import net.welvaren.base.interfaces.NearObjectListener;
import net.welvaren.base.util.JuiceLogger;

public class JuiceLocationManager implements LocationListener {

	/**
	 * Created lazily by getInstance(); the constructor is public too, so separately built objects
	 * do not share this state.
	 */
	private static JuiceLocationManager instance;
	private LocationManager locationManager;
	private Location currentLocation;
	private final int MIN_REFRESH_TIME = 2000;
	private final int MIN_REFRESH_DIST = 2;
	/**
	 * Accuracy limit in metres; a fix whose reported accuracy is above it skips the handler, the
	 * distance sum and the near-object checks.
	 */
	private int MIN_ACCURACY = 20;
	private String gpsProvider = LocationManager.GPS_PROVIDER;

	private List<NearObjectListener> nearObjectListeners;
	private List<LocationChangedListener> locationChangedListeners;
	/**
	 * Running total in metres that only calculateDistance() changes, using hops between accurate
	 * fixes.
	 */
	private float distance = 0.0f;
	private boolean initialized;

	/**
	 * Filter that accurate fixes pass through before they become currentLocation; it may return
	 * null.
	 */
	private LocationHandler locationHandler;

	public JuiceLocationManager() {
		initialized = false;
		this.nearObjectListeners = new ArrayList<NearObjectListener>();
		this.locationChangedListeners = new ArrayList<LocationChangedListener>();

		// Put here other locationHandler!
		this.locationHandler = new AverageFilter();
	}

	public static synchronized JuiceLocationManager getInstance() {
		if (instance == null) {
			instance = new JuiceLocationManager();
		}
		return instance;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public void addNearObjectListener(NearObjectListener listener) {
		synchronized (nearObjectListeners) {
			if (!nearObjectListeners.contains(listener)) {
				nearObjectListeners.add(listener);
			}
		}
	}

	public void removeNearObjectListener(NearObjectListener listener) {
		synchronized (nearObjectListeners) {
			if (nearObjectListeners.contains(listener)) {
				nearObjectListeners.remove(listener);
			}
		}
	}

	/**
	 * Before the first update arrives, this falls back to the provider's last known GPS fix; it is
	 * null when there is no manager either.
	 */
	public Location getLocation() {
		return currentLocation == null && locationManager != null ? locationManager.getLastKnownLocation(gpsProvider) : currentLocation;
	}

	public LatLng getLatLng() {
		Location location = getLocation();
		return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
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
	 * Uses 2000 ms, 2 m and the current accuracy limit, which starts at 20 m.
	 */
	public void init(Context context) {
		init(context, MIN_REFRESH_TIME, MIN_REFRESH_DIST, MIN_ACCURACY);
	}

	public void init(Context context, long MIN_REFRESH_TIME_MILLIS, int MIN_REFRESH_DISTANCE_METERS, int MIN_ACCURACY_METERS) {
		// Repeat calls are ignored until stop() or a failed init clears the flag, so later
		// arguments have no effect.
		if (!initialized) {
			// Set before the try block, so the new limit stays even if registration below fails.
			this.MIN_ACCURACY = MIN_ACCURACY_METERS;
			this.initialized = true;

			try {
				// Without a GPS feature or on failure locationManager stays null, and getLocation(),
				// isEnabledGPS() and the service timer all see that null.
				if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
					locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					if (locationManager != null) {
						locationManager.requestLocationUpdates(gpsProvider, MIN_REFRESH_TIME_MILLIS, MIN_REFRESH_DISTANCE_METERS,
								this);
						System.out.println(isEnabledGPS() + " LOCATION MANAGER INIT OK********************");
					}
				} else {
					System.out.println("No gps in this device, cannot initialize locationmanager!");
				}
			} catch (Exception ex) {
				// A SecurityException from requestLocationUpdates, for example when location
				// permission is missing, also lands here and clears initialized so init() can be
				// tried again.
				System.out.println("Cannot check gps availability, cannot initialize locationmanager!");
				locationManager = null;
				initialized = false;
			}
		}
	}

	/**
	 * init() does not call this, so a caller checks the fine-location permission itself before
	 * init().
	 */
	public boolean checkLocationPermission(Context context) {
		String permission = "android.permission." + "ACCESS_FINE_LOCATION";
		int res = context.checkCallingOrSelfPermission(permission);
		return res == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isEnabledGPS() {
		return locationManager != null ? locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
	}

	/**
	 * locationManager and currentLocation are kept, so getLocation() and isEnabledGPS() still
	 * answer after stop().
	 */
	public void stop() {
		if (initialized) {
			initialized = false;
			if (locationManager != null)
				locationManager.removeUpdates(this);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		Location oldLocation = currentLocation;
		JuiceLogger
				.getInstance()
				.info("lat: " + location.getLatitude() + " lon: " + location.getLongitude() + " acc: " + location.getAccuracy());
		// With the default limit, a 15 m fix goes through the handler, while a 35 m fix is stored
		// as is.
		if (location.getAccuracy() <= MIN_ACCURACY) {
			currentLocation = locationHandler.handleNewLocation(location);
			// currentLocation is null at this point, so getLocation() returns the provider's last
			// known fix instead.
			if (currentLocation == null) {
				currentLocation = getLocation();
			}
			calculateDistance(oldLocation);
			checkNearObjects();
		} else {
			currentLocation = location;
		}
		// The new speed comes from the distance between the two fixes over whole seconds, kept
		// within 10 m/s of the old fix's speed and never below 0. Example: old speed 3, 50 m in 2
		// s gives 25; the diff of 22 is capped, so 13 is set.
		if (oldLocation != null && !oldLocation.equals(currentLocation)) {
			float oldSpeed = oldLocation.getSpeed();
			// Integer division truncates, so 1500 ms between fixes counts as 1 s.
			long timeBetween = (currentLocation.getTime() - oldLocation.getTime()) / 1000; // detect
			// speed
			// time
			// difference

			float distance = Math.abs(oldLocation.distanceTo(currentLocation));
			// This local distance shadows the running-total field, which is not changed here.
			float speed = distance / timeBetween;

			float diff = speed - oldSpeed;
			float smootedSpeed = speed;
			if (diff > 10.0f) {
				smootedSpeed = oldSpeed + 10.0f;
			} else if (diff < -10.0f) {
				smootedSpeed = oldSpeed - 10.0f;
			}

			if (smootedSpeed < 0.0f) {
				smootedSpeed = 0.0f;
			}
			currentLocation.setSpeed(smootedSpeed);
		}
		// must send current location even if it wasn't updated by location
		// handler
		callLocationListeners(currentLocation);
	}

	/**
	 * Only hops longer than 2 m and shorter than 10 m are added: 5 m is added, while 1.5 m and 12
	 * m are ignored.
	 */
	private void calculateDistance(Location oldLocation) {
		if (oldLocation != null && currentLocation != null) {
			float tempDistance = currentLocation.distanceTo(oldLocation);
			if (tempDistance > 2.0f && tempDistance < 10.0f) {
				distance = distance + tempDistance;
			}
		}
	}

	/**
	 * Listeners run on the delivering thread while the list lock is held, so add and remove calls
	 * from other threads wait until all listeners have returned.
	 */
	private void callLocationListeners(Location location) {
		synchronized (locationChangedListeners) {
			for (LocationChangedListener listener : locationChangedListeners) {
				listener.locationChanged(location);
			}
		}
	}

	/**
	 * For each listener, builds a point from its locationProvider coordinates and calls its
	 * callback when the current fix is closer than listener.distance; the callback receives the
	 * running-total field.
	 */
	private void checkNearObjects() {
		if (currentLocation != null) {
			synchronized (nearObjectListeners) {
				for (NearObjectListener listener : nearObjectListeners) {
					Location objectLocation = new Location(LocationManager.GPS_PROVIDER);
					objectLocation.setLatitude(listener.locationProvider.getLat());
					objectLocation.setLongitude(listener.locationProvider.getLon());

					double distanceToObject = currentLocation.distanceTo(objectLocation);
					if (distanceToObject < listener.distance) {
						listener.callback.nearObject(distance);
					}
				}
			}
		}
	}

	/**
	 * Provider and status changes are ignored; isEnabledGPS() asks the manager directly instead.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
