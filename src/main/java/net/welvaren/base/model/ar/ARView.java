/*
 * Renders geo-tagged icons as a translucent OpenGL overlay that turns with the phone.
 * Accelerometer and magnetometer readings are smoothed in onSensorChanged into rotationMatrix.
 * onDrawFrame loads that matrix as the model-view each frame, draws every GeoObject, and projects
 * each one's camera-relative position to screen coordinates stored back on the object. resume and
 * pause must be paired with the host's lifecycle: together they start and stop the GL thread,
 * location updates to the World, the world refresh callback and sensor listening. Textures are
 * uploaded in onSurfaceCreated, so objects need to be added before the surface is created.
 */
package net.welvaren.base.model.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import net.welvaren.base.manager.JuiceLocationManager;

public class ARView extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener {

	private final int	MAX_DISTANCE	= 1000;

	private World					world;
	private List<GeoObject>	geoObjects;
	private SensorManager		mSensorManager;

	private float[]						rotationMatrix	= new float[16];

	private float[]						accelGData			= new float[3];
	private float[]						bufferedAccelGData			= new float[3];
	private float[]						magnetData			= new float[3];
	private float[]						bufferedMagnetData			= new float[3];

	private WorldRefreshListener worldRefreshListener;
	
	private MatrixGrabber			matrixGrabber		= new MatrixGrabber();

	public ARView(Context context) {
		super(context);

		// The wrapper routes GL calls through MatrixTrackingGL; GLSurfaceView requires it, like
		// the config chooser, to be set before setRenderer.
		this.setGLWrapper(new GLWrapper() {
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});

		world = new World(context);
		geoObjects = new ArrayList<GeoObject>();

		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Asks for RGBA 8-8-8-8 with a 16-bit depth buffer; the alpha channel, the translucent
		// holder format and the top Z order let the view draw over what lies beneath it on a fully
		// transparent cleared background.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		this.setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// World.locationChanged fires this redraw request, which may come off the UI thread, hence
		// postInvalidate.
		worldRefreshListener = new WorldRefreshListener() {
			
			public void worldRefreshed() {
				ARView.this.postInvalidate();
			}
		};

	}

	/**
	 * GeoObject's constructor also registers the object with the world, so the object is both
	 * drawn here and repositioned on location changes.
	 */
	public void addGeoObject(double lat, double lon, Bitmap icon) {
		GeoObject geoObject = new GeoObject(world, lat, lon, icon);
		geoObjects.add(geoObject);
	}

	public void addGeoObject(double lat, double lon) {
		GeoObject geoObject = new GeoObject(world, lat, lon, null);
		geoObjects.add(geoObject);
	}

	public void resume() {
		super.onResume();

		// start listening for location updates
		JuiceLocationManager.getInstance().addLocationChangedListener(world);
		world.addRefreshListener(worldRefreshListener);
		
		// SENSOR_DELAY_GAME gives fast updates; both sensors share this listener and are told
		// apart in loadNewSensorData.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		super.onPause();

		// stop listening for location updates
		JuiceLocationManager.getInstance().removeLocationChangedListener(world);
		world.removeRefreshListener(worldRefreshListener);
		// Unregisters both sensors in one call.
		mSensorManager.unregisterListener(this);
	}

	public int[] getConfigSpec() {
		return new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
	}

	public void onDrawFrame(GL10 gl) {

		// Alpha test with GREATER 0 drops fully transparent texels, so an icon's transparent areas
		// neither show nor write depth.
		gl.glEnable(GL10.GL_ALPHA_TEST);

		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Applies the sensor-derived rotation so world coordinates line up with how the device is
		// held.
		gl.glMultMatrixf(rotationMatrix, 0);

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		for (GeoObject geoObject : geoObjects) {
			geoObject.draw(gl);
			VirtualPosition position = geoObject.getRelativePosToCamera();
			
			// The matrices are read after draw, which pops any rotation it pushes, so the
			// model-view here is the device rotation alone.
			matrixGrabber.getCurrentModelView(gl);
			final float[] mModelView = matrixGrabber.mModelView;
			matrixGrabber.getCurrentProjection(gl);
			final float[] mProjection = matrixGrabber.mProjection;
			int[] viewport = new int[4];
			viewport[0] = 0;
			viewport[1] = 0;
			viewport[2] = getWidth();
			viewport[3] = getHeight();
			float[] coords = new float[3];
			// gluProject maps the relative position to window coordinates with the origin at
			// bottom-left; z is depth in 0..1 for points inside the frustum.
			GLU.gluProject((float) position.getX(), (float) position.getY(), (float) position.getZ(), mModelView, 0, mProjection, 0, viewport, 0, coords, 0);
			
			geoObject.setScreenPosition(coords[0], coords[1], coords[2]);
			
			geoObject.calculateCurrentDistance();
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);

		// For example, 480x800 gives a ratio of 0.6, so the near plane spans -0.6..0.6 across and
		// -1..1 up; anything beyond MAX_DISTANCE (1000 units, metres here) is clipped.
		float ratio = (float) width / height;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-ratio, ratio, -1, 1, 1, MAX_DISTANCE);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glDisable(GL10.GL_DITHER);

		gl.glClearColor(0, 0, 0, 0);

		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		// Only objects already in geoObjects get textures; the list is not revisited later.
		createRectanglePosition(gl);
	}

	private void createRectanglePosition(GL10 gl) {

		for (GeoObject geoObject : geoObjects) {
			geoObject.loadGLTexture(gl);

		}

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		loadNewSensorData(event);

		// Both buffers are re-smoothed on every event, whichever sensor fired.
		rootMeanSquareBuffer(bufferedAccelGData, accelGData);
		rootMeanSquareBuffer(bufferedMagnetData, magnetData);

		// A 16-element array yields a 4x4 matrix fit for glMultMatrixf; when the call returns
		// false, as in free fall, the previous matrix stays.
		SensorManager.getRotationMatrix(rotationMatrix, null, bufferedAccelGData, bufferedMagnetData);
		logOutput();

	}

	/**
	 * Weighted root-mean-square low-pass: each axis becomes sqrt((20*b² + n²)/21) after both are
	 * shifted by +200, keeping readings above -200 positive so squaring keeps their sign. For
	 * example, b=0 and n=21 shift to 200 and 221, giving sqrt(848841/21)≈201.05, so the buffer
	 * moves to about 1.05. newData is shifted back, so it leaves unchanged.
	 */
	private void rootMeanSquareBuffer(float[] buffer, float[] newData) {
		buffer[0] += 200;
		buffer[1] += 200;
		buffer[2] += 200;
		
		newData[0] += 200;
		newData[1] += 200;
		newData[2] += 200;
		float bufferFactor= 20;
		buffer[0] = (float)Math.sqrt((buffer[0]*buffer[0]*bufferFactor + newData[0]*newData[0])/(1+bufferFactor));
		buffer[1] = (float)Math.sqrt((buffer[1]*buffer[1]*bufferFactor + newData[1]*newData[1])/(1+bufferFactor));
		buffer[2] = (float)Math.sqrt((buffer[2]*buffer[2]*bufferFactor + newData[2]*newData[2])/(1+bufferFactor));

		buffer[0] -= 200;
		buffer[1] -= 200;
		buffer[2] -= 200;
		
		newData[0] -= 200;
		newData[1] -= 200;
		newData[2] -= 200;
		
	}
	private void loadNewSensorData(SensorEvent event) {
		final int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {
			// clone keeps a private copy, since the framework may reuse the event's values array.
			accelGData = event.values.clone();
		}

		if (type == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetData = event.values.clone();
		}
	}

	private void logOutput() {
	}

	public World getWorld() {
		return world;
	}

	public List<GeoObject> getGeoObjects() {
		return this.geoObjects;
	}
}
