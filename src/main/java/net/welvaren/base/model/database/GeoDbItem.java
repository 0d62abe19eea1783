/*
 * Adds nullable latitude and longitude to an item and turns them into a map coordinate.
 */
package net.welvaren.base.model.database;

import com.google.android.gms.maps.model.LatLng;

import net.welvaren.base.interfaces.IGeo;

public abstract class GeoDbItem extends DbItem implements IGeo{
	
	public Double lat;
	public Double lon;
	
	public GeoDbItem(String id, Double lat, Double lon) {
		super(id);
		this.lat = lat;
		this.lon = lon;			
	}
	
	public LatLng getLatLng() {
		LatLng retVal = null;
		// Zero in either coordinate counts as missing, so such points yield null.
		if (lat != null && lon != null && lat != 0 && lon != 0) 			
			retVal = new LatLng(lat, lon);
		return retVal;
		
	}
	
}
