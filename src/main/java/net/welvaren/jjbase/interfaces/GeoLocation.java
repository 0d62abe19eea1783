/*
 * Supplies a position as a Coordinates value; each implementation decides how.
 */
package net.welvaren.jjbase.interfaces;

import net.welvaren.jjbase.model.Coordinates;

public interface GeoLocation {
	Coordinates getLocation();
}
