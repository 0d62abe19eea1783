/*
 * A GeoObject whose position follows the device: it starts at the last known location (lat/lon 0
 * if there is none), and refreshLocation moves it to each new fix.
 */
package net.welvaren.base.model.ar;

import android.location.Location;

import net.welvaren.base.manager.JuiceLocationManager;

public class Camera extends GeoObject {

	private Location	location;

	public Camera(World world) {
		super(world);
		location = JuiceLocationManager.getInstance().getLocation();
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		calculateXYZFromGPS();
	}

	/**
	 * location must be non-null here.
	 */
	public void refreshLocation(Location location) {
		this.location = location;
		lat = location.getLatitude();
		lon = location.getLongitude();
		calculateXYZFromGPS();
	}

	public Location getLocation() {
		return location;
	}
}
