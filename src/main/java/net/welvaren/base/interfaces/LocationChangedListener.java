package net.welvaren.base.interfaces;

import android.location.Location;

/** Listener which save the last gps position (and can be registered at the GPSLocation class) */
public interface LocationChangedListener {
	/**
	 * Gets the newest location that was reported.
	 */
	public void locationChanged(Location location);
}
