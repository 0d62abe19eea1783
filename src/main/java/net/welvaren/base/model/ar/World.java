/*
 * Holds the camera and the geo objects and reacts to location fixes. locationChanged moves the
 * camera first, then recomputes every registered object's offset from it, then notifies the
 * refresh listeners. Adding, removing and notifying listeners all synchronise on the listener
 * list.
 */
package net.welvaren.base.model.ar;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.LocationChangedListener;

public class World implements LocationChangedListener {
	private Context					context;

	private Camera					camera;

	private List<GeoObject>			objectToDisplay;

	private List<WorldRefreshListener> refreshListeners;

	public World(Context context) {
		this.context = context;
		// Camera's constructor uses only the location manager, not the lists, so it can be built
		// before them; it is never added to objectToDisplay.
		camera = new Camera(this);

		objectToDisplay = new ArrayList<GeoObject>();
		refreshListeners = new ArrayList<WorldRefreshListener>();
	}

	public void addRefreshListener(WorldRefreshListener listener) {
		synchronized (refreshListeners) {
			// Duplicates are ignored, so each listener is notified once per refresh.
			if (!refreshListeners.contains(listener)) {
				refreshListeners.add(listener);
			}
		}
	}

	public void removeRefreshListener(WorldRefreshListener listener) {
		synchronized (refreshListeners) {
			if (refreshListeners.contains(listener)) {
				refreshListeners.remove(listener);
			}
		}
	}

	public void addGeoObject(GeoObject geoObject) {
		if (!objectToDisplay.contains(geoObject)) {
			objectToDisplay.add(geoObject);
		}
	}

	public void removeGeoObject(GeoObject geoObject) {
		if (objectToDisplay.contains(geoObject)) {
			objectToDisplay.remove(geoObject);
		}
	}

	public void locationChanged(Location location) {
		// The camera must move first, since each object's offset is computed from the camera's new
		// lat/lon.
		camera.refreshLocation(location);
		for (GeoObject geoObject : objectToDisplay) {
			geoObject.calculateRelativePosToCamera();
		}
		refresh();
	}

	public Context getContext() {
		return context;
	}

	protected void refresh() {
		callRefresh();
	}

	private void callRefresh() {
		synchronized (refreshListeners) {
			// Iterating a copy lets a listener add or remove listeners during its callback;
			// because the lock is reentrant, that would otherwise change the list mid-iteration.
			List<WorldRefreshListener> tempList = new ArrayList<WorldRefreshListener>(refreshListeners);
			for (WorldRefreshListener listener : tempList) {
				listener.worldRefreshed();
			}
		}
	}

	public Camera getCamera() {
		return camera;
	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180d);
	}

	private static double rad2deg(double rad) {
		return (rad / Math.PI * 180d);
	}

	/**
	 * Gives a planar bearing in degrees, counter-clockwise from east, in 0..360, with the
	 * longitude difference scaled by cos(lat1). For example, a target due north gives
	 * atan2(positive, 0) = 90, and one due west gives 180.
	 */
	protected static double getDirection(GeoObject from, GeoObject to) {
		double lat1 = from.getLat();
		double long1 = from.getLon();
		double lat2 = to.getLat();
		double long2 = to.getLon();
		
		double delta_long = long2 - long1;
		
		double y = lat2 - lat1;
		double x = Math.cos(Math.PI / 180 * lat1) * delta_long;

		double direction = rad2deg(Math.atan2(y, x));
		if (direction < 0) {
			direction += 360;
		}
		return direction;
	}

}
