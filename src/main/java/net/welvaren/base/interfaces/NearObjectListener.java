package net.welvaren.base.interfaces;

/** There is a checker within every custom view that checks at the time t every gps coordinate given within this interface. */
public class NearObjectListener {
	/** Current gps location provider. */
	public GPSLocationProvider locationProvider;
	/** Maximum distance to the given location provider that the callback is called. */
	public long distance;
	/** Given callback with values. */
	public Callback callback;
	
	/** Create a new near object listener */
	public NearObjectListener(GPSLocationProvider locationProvider, long distance, Callback callback) {
		// Holds the source whose position is checked, the distance limit and the callback, all as
		// public fields for the checker to read.
		this.locationProvider = locationProvider;
		// The callback is meant to fire when the position is within this distance.
		this.distance = distance;
		this.callback = callback;
	}
	
	/** Callback for the values returned to the caller if an near object was found */
	public interface Callback {
		/** Default function for the callback. Value is set to the current distance */
		public void nearObject(double value);
	}
}
