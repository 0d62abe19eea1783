package net.welvaren.base.interfaces;

import android.location.Location;

/**
 * This interface can be used to handle the new location in the CustomView
 * Handler.
 * 
 * 
 */
public interface LocationHandler {
	/**
	 * This method is called when the android system registers a new location
	 * for the calling app.
	 * 
	 * @param newLocation The actual new location.
	 * @return Returns the same location for the possibility to do possible
	 *         conversions before.
	 */
	public Location handleNewLocation(Location newLocation);
}
