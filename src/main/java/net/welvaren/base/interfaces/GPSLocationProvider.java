package net.welvaren.base.interfaces;

/** Interface for an class which can provide an own last location */
public interface GPSLocationProvider {
	/** Return the last calculated latitude. */
	public double getLat();
	/** Return the last calculated longitude. */
	public double getLon();
}
