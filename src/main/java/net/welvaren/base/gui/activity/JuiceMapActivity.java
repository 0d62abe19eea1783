package net.welvaren.base.gui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import net.welvaren.base.gui.fragment.JuiceMapFragment;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.GMapV2Direction;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

import org.w3c.dom.Document;

/**
 * Subclasses of this class can be used to display maps. Every subclass has to
 * define where the camera should be looking at, creates a CustomView so that
 * all CustomView functionality is enabled. The map is placed in the center of
 * the screen and a CustomView is placed over the map to display anything
 * wanted.
 */
public abstract class JuiceMapActivity extends FragmentActivity {

	/** FrameLayout which holds the map fragment and the overlay view. */
	protected FrameLayout frameLayout;

	/** DrawerLayout used as content view, wrapping the frame layout. */
	protected DrawerLayout navigationMenu;

	/** CustomView placed over the map. */
	protected CustomView overView;

	/** Fragment showing the map. */
	protected JuiceMapFragment juiceMapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JuiceLogger.getInstance().info("Map activity created");

		frameLayout = new FrameLayout(this);
		// The id lets the fragment transaction below find this container; the add call must use
		// the same value.
		frameLayout.setId(16);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		juiceMapFragment = new JuiceMapFragment();
		// The commit is asynchronous, so the fragment's map is only expected to be available
		// later, in onResume.
		fragmentTransaction.add(16, juiceMapFragment).commit();

		// The frame layout is handed to the subclass, which must place it inside the returned
		// drawer so the map is shown.
		navigationMenu = createMenu(this, frameLayout);

		setContentView(navigationMenu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The overlay is created once and kept across resumes; it is added last so it is drawn
		// above the map fragment.
		if (overView == null) {
			overView = createOverView(this, navigationMenu);
			frameLayout.addView(overView);
		}

		// do map settings
		GoogleMap map = juiceMapFragment.getMap();
		// Settings, initial markers and the camera move run on every resume, so markers added in
		// createInitMarkers are added again each time.
		initMapSettings(map);
		createInitMarkers(map);
		LatLng cameraStartPos = getCameraStartPos();
		int cameraStartZoomLevel = getCameraStartZoomLevel();

		// The camera jumps straight to the start position without animation before
		// afterResumeSuccess is called.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraStartPos, cameraStartZoomLevel));
		afterResumeSuccess(map);
	}

	/**
	 * Method that is executed after each resume, once the map has been set up
	 * and the camera moved to its start position.
	 * 
	 * @param map
	 *            the map
	 */
	protected void afterResumeSuccess(GoogleMap map) {
	}

	/**
	 * Gets the camera start zoom level for setting. Set to city level initially.
	 * 
	 * @return the camera start zoom level
	 */
	protected int getCameraStartZoomLevel() {
		return 13;
	}

	/**
	 * Inits the map settings.
	 * 
	 * @param map
	 *            the map
	 */
	protected void initMapSettings(GoogleMap map) {
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.setMyLocationEnabled(true);
	}

	/**
	 * Creates the marker 120 (green).
	 * 
	 * @param location
	 *            the location
	 * @param title
	 *            the title
	 * @param snippet
	 *            the snippet
	 * @return the marker
	 */
	protected Marker createMarker(LatLng location, String title, String snippet) {
		// A hue of 120 degrees on the default marker gives the green pin.
		return createMarker(location, title, snippet, 120f);
	}

	/**
	 * Creates the marker at location.
	 * 
	 * @param location
	 *            the location
	 * @param title
	 *            the title
	 * @param snippet
	 *            the snippet
	 * @param color
	 *            the color
	 * @return the marker
	 */
	protected Marker createMarker(LatLng location, String title, String snippet, float color) {
		GoogleMap map = juiceMapFragment.getMap();
		// When the map is not available yet, nothing is added and null is returned, so callers
		// must check the result.
		if (map != null) {
			final MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(BitmapDescriptorFactory.defaultMarker(color));
			markerOptions.position(location);
			// Null or empty title and snippet are left unset so the marker shows no empty info
			// window text.
			if (title != null && !title.isEmpty())
				markerOptions.title(title);
			if (snippet != null && !snippet.isEmpty())
				markerOptions.snippet(snippet);
			return map.addMarker(markerOptions);
		} else
			System.out.println("Map is null!");
		return null;
	}

	/**
	 * Before Map is resumed. Is for creating any markers by default before
	 * camera is focused on basic element. Overwrite to add markers to be shown
	 * initially.
	 * 
	 * @param map
	 *            the map
	 */
	protected void createInitMarkers(GoogleMap map) {
	}

	/**
	 * Gets the position the camera looks at when the map is shown.
	 * 
	 * @return the camera start pos
	 */
	protected abstract LatLng getCameraStartPos();

	/**
	 * Shows route between two points.
	 * 
	 * @param from
	 *            the from
	 * @param to
	 *            the to
	 * @param map
	 *            the map
	 * @param routeColor
	 *            the route color
	 * @param lineSize
	 *            the line size
	 */
	protected void showRoute(final LatLng from, final LatLng to, final GoogleMap map, final int routeColor, final int lineSize) {
		// The directions request runs on a worker thread because it performs a network lookup; all
		// map changes are posted back to the UI thread.
		final Thread directionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				GMapV2Direction mapDirection = new GMapV2Direction();
				Document document = mapDirection.getDocument(from, to, "walking");
				// When no document is returned, no route is drawn and the camera does not move.
				if (document != null) {
					List<LatLng> directionPoint = mapDirection.getDirection(document);
					final PolylineOptions rectLine = new PolylineOptions().width(lineSize).color(routeColor);

					for (LatLng location : directionPoint)
						rectLine.add(location);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							map.addPolyline(rectLine);
							System.out.println("FROM : " + from.latitude + " " + from.longitude);
							System.out.println("TO   : " + to.latitude + " " + to.longitude);
							// Bounds are built from the per-axis minimum and maximum so the two
							// points may be given in any order; routes crossing the 180th meridian
							// are not handled by this.
							LatLng southWest = new LatLng(Math.min(from.latitude, to.latitude), Math.min(from.longitude, to.longitude)); // SW
							LatLng northEast = new LatLng(Math.max(from.latitude, to.latitude), Math.max(from.longitude, to.longitude)); // NE
							// Fits both endpoints on screen using the full display size with 100
							// pixels of padding on each side.
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), AppleJuice.DISPLAY_SIZE.x,
									AppleJuice.DISPLAY_SIZE.y, 100));
						}
					});
				}
			}
		});
		directionThread.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The same event is sent to the overlay and the map view first, then processed by normal
		// dispatch, so both layers see every touch.
		overView.dispatchTouchEvent(event);
		juiceMapFragment.getView().dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Creates the menu wrapping the given layout.
	 * 
	 * @param context
	 *            the context
	 * @param searchLayout
	 *            the layout holding the map
	 * @return the drawer layout
	 */
	protected abstract DrawerLayout createMenu(Context context, FrameLayout searchLayout);

	/**
	 * Creates the view placed over the map.
	 * 
	 * @param context
	 *            the context
	 * @param searchLayout
	 *            the menu layout
	 * @return the custom view
	 */
	protected abstract CustomView createOverView(Context context, DrawerLayout searchLayout);
}
