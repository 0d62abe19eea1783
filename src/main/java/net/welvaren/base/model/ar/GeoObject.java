/*
 * Models a point of interest at a latitude and longitude, optionally with an icon drawn as a
 * textured Rectangle. Its offset from the world's Camera is kept in relativePosToCamera as metres
 * east (x) and north (y); World recomputes it on each location change, and the rectangle follows.
 * Each frame ARView calls draw, then setScreenPosition and calculateCurrentDistance, so the screen
 * position and distance are what the UI reads. Objects built with only a world, like Camera, leave
 * location, icon and positions null.
 */
package net.welvaren.base.model.ar;

import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL10;

import net.welvaren.base.manager.JuiceLocationManager;
import net.welvaren.base.model.BitmapRect;

public class GeoObject {

	protected World				world;
	protected double			lat, lon;
	private Location			location;
	private VirtualPosition	virtualPosition;
	private VirtualPosition	relativePosToCamera;
	private VirtualPosition	screenPosition;
	private BitmapRect		bitmapRect;
	private Rectangle			rectangle;
	private Bitmap				icon;
	private float				distance;

	protected void setPosition(VirtualPosition virtualPosition) {
		// rectangle is still null during the constructor's calculateRelativePosToCamera, and stays
		// null for objects built with the one-argument constructor.
		if (rectangle != null) {
			rectangle.setPosition(virtualPosition);
		}
	}

	public void draw(GL10 gl) {
		// Without an icon no texture was loaded, so nothing is drawn.
		if (icon != null) {
			rectangle.draw(gl);
		}
	}

	public void loadGLTexture(GL10 gl) {
		if (this.icon != null) {
			rectangle.loadGLTexture(gl, this.icon);
		}
	}

	public BitmapRect getBitmapRect() {
		return bitmapRect;
	}

	public void setBitmapRect(BitmapRect bitmapRect) {
		this.bitmapRect = bitmapRect;
	}

	public GeoObject(World world) {
		this.world = world;
	}

	public GeoObject(World world, double lat, double lon, Bitmap icon) {
		this.world = world;
		this.lat = lat;
		this.lon = lon;
		this.icon = icon;
		// calculateCurrentDistance measures against this Location copy.
		this.location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		this.relativePosToCamera = new VirtualPosition(0, 0, 0);
		this.virtualPosition = new VirtualPosition(0, 0, 0);
		this.screenPosition = new VirtualPosition(0, 0, 0);
		calculateXYZFromGPS();
		calculateRelativePosToCamera();
		world.addGeoObject(this);
		// Shares the relativePosToCamera instance, so later updates move the rectangle through
		// setPosition.
		rectangle = new Rectangle(getRelativePosToCamera());
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public VirtualPosition getScreenPosition() {
		// Returns the live instance, which each frame overwrites in place.
		synchronized (screenPosition) {
			return screenPosition;
		}
	}

	public void setScreenPosition(float x, float y, float z) {
		// The lock keeps the three coordinates written as one update.
		synchronized (screenPosition) {
			screenPosition.setX(x);
			screenPosition.setY(y);
			screenPosition.setZ(z);
		}
	}

	public void calculateCurrentDistance() {
		// If either location is null, distance keeps its last value, which is 0 at first.
		final Location currentLocation = JuiceLocationManager.getInstance().getLocation();
		if (currentLocation != null && location != null) {
			distance = currentLocation.distanceTo(location);
		}
	}

	public float getDistanceInMeter() {
		return distance;
	}

	public String getUserFriendlyDistance() {
		String distString = "";
		// For example, 1500 gives "1.5 km", while exactly 1000 gives "1000 m"; separators follow
		// the default locale.
		if (distance > 1000) {
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			distString = decimalFormat.format(distance / 1000) + " km";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("0");
			distString = decimalFormat.format(distance) + " m";
		}
		return distString;
	}

	public VirtualPosition getVirtualPosition() {
		return virtualPosition;
	}

	public VirtualPosition getRelativePosToCamera() {
		return relativePosToCamera;
	}

	protected void calculateXYZFromGPS() {
		double R = 6371000;

		double x = Math.cos(lat) * R * Math.cos(lon);
		double y = Math.cos(lat) * R * Math.sin(lon);
		double z = R * Math.sin(lat);

		setVirtualPosition(new VirtualPosition(x, y, z));
		System.out.println(" virt pos: " + virtualPosition);
	}

	protected void calculateRelativePosToCamera() {
		final Camera camera = world.getCamera();
		// metres per degree of longitude, scaled by the camera's latitude
		double deltaLon = (float) ((lon - camera.getLon()) * 111319.4917 * Math.cos(camera.getLat() * 0.0174532925));
		// One degree of latitude is taken as 111133.3333 m, so a difference of 0.001 degrees gives
		// about 111.13 m north; z is left unchanged.
		double deltaLat = (float) ((lat - camera.getLat()) * 111133.3333);

		relativePosToCamera.setX(deltaLon);
		relativePosToCamera.setY(deltaLat);
		// Pushes the new offsets into the rectangle's vertices; this does nothing while the
		// rectangle is null.
		setPosition(getRelativePosToCamera());
	}

	public double getDistanceToCamera() {
		// Double.MAX_VALUE means the camera has no fix yet.
		double distance = Double.MAX_VALUE;
		if (world.getCamera().getLocation() != null) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lon);
			distance = world.getCamera().getLocation().distanceTo(location);
		}
		return distance;
	}

	private void setVirtualPosition(VirtualPosition virtualPosition) {
		this.virtualPosition = virtualPosition;
	}
}
