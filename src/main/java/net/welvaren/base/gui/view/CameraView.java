/*
 * Shows a live camera preview and wraps picture capture and video-recording handoff for a camera
 * taken from the shared CameraManager. The constructor and resume() obtain the camera, the surface
 * callbacks attach the holder as preview display, resume() starts the preview, and pause()
 * detaches the callbacks and hands the camera back through the manager. switchCamera()'s
 * asynchronous callback replaces the camera field, and a one-shot takingImage flag guards both
 * picture calls.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.CameraManager;
import net.welvaren.base.manager.CameraReadyCallback;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, CustomViewInterface {

	private SurfaceHolder holder;
	/**
	 * Set by either takePicture overload and cleared only through setTakingImage(false), so after
	 * one capture every later call is ignored until the caller resets it.
	 */
	private boolean takingImage = false;
	private boolean onPreview = false;
	private final String LOG = "CameraView";
	/**
	 * One-shot listener: resume() invokes it after the preview starts and then clears it, so it
	 * must be set again for the next resume.
	 */
	private FunctionCallback previewStartedCallback;

	private Camera camera;

	public CameraView(Context context, boolean recordVideo) {
		super(context);
		// With recordVideo the recording hint is written into the parameters before any preview
		// starts.
		camera = CameraManager.getInstance().openCamera();
		if (recordVideo) {
			Parameters parms = camera.getParameters();
			parms.setRecordingHint(true);
			camera.setParameters(parms);
		}
		initCameraView(context);
	}

	private void initCameraView(Context c) {
		holder = getHolder();
		Log.d("Activity", "Camera holder created");
		holder.addCallback(this);
		// Push-buffer type is what camera previews need on older platform releases; newer ones set
		// it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setWillNotDraw(false);
		try {
			if (camera != null) {
				// Only attaches the display; the preview itself is started in resume().
				camera.setPreviewDisplay(holder);
			} else {
				Log.e(LOG, "Camera is null!");
			}
		} catch (Exception e) {
			Log.e(LOG, "Cannot set preview display!");
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			if (camera != null) {
				// Orientation is reapplied on every size or format change before the display is
				// attached again.
				setCameraOrientation();
				camera.setPreviewDisplay(holder);
			} else {
				Log.e(LOG, "Camera is null!");
			}
		} catch (Exception e) {
			Log.e(LOG, "Cannot set preview display!");
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void setCameraOrientation() {
		if (camera != null) {
			// Rotates only the on-screen preview by 90 degrees for a portrait layout; captured
			// JPEG data is not rotated by this call.
			camera.setDisplayOrientation(90);
		}
	}

	@Override
	public void resume() {
		try {
			// Reopens the camera because pause() handed it back, and re-registers the surface
			// callback that pause() removed.
			camera = CameraManager.getInstance().openCamera();
			if (camera != null) {
				if (holder != null) {
					holder.addCallback(this);
					setCameraOrientation();
					camera.setPreviewDisplay(holder);
				}
				camera.startPreview();
				onPreview = true;
				if(previewStartedCallback != null){
					previewStartedCallback.handleCallback(0, "", camera);
					previewStartedCallback = null;
				}
				Log.d(LOG, "Camera preview started (camera="+camera+")");
			} else{
				Log.d(LOG, "Camera preview not started because no camera set til now");
			}
		} catch (Exception e) {
			Log.d(LOG, "Cannot start preview!");
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		try {
			if (camera != null) {
				if (holder != null) {
					holder.removeCallback(this);
				}
				// The field still refers to the released camera; takePicture checks
				// cameraIsReleased() before using it.
				CameraManager.getInstance().releaseCamera();
				onPreview = false;
			}

		} catch (Exception e) {
			Log.d(LOG, "Cannot stop preview!");
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void stop() {

	}

	public void setPreviewCallback(PreviewCallback callback) {
		camera.setPreviewCallback(callback);
	}

	public Camera getCamera() {
		return camera;
	}

	public void takePicture(PictureCallback callback) {
		if (takingImage == false) {
			takingImage = true;

			if (camera != null && CameraManager.getInstance().cameraIsReleased() == false) {
				camera.takePicture(null, null, callback);
			}

		}
	}

	public void takePicture(int width, int height, PictureCallback callback) {
		if (takingImage == false) {
			takingImage = true;

			if (camera != null && CameraManager.getInstance().cameraIsReleased() == false) {
				Parameters parms = camera.getParameters();
				
				// Picks the supported size with the smallest sum of width and height differences;
				// ties keep the first one. Example: asking for 1280x720 when 1280x960 (difference
				// 240) and 1920x1080 (640+360=1000) are offered selects 1280x960.
				int minDiff = Integer.MAX_VALUE;
				Size picSize = null;
				for(Size size: parms.getSupportedPictureSizes()){
					int tempDiff = Math.abs(size.width-width) + Math.abs(size.height-height);
					if (tempDiff < minDiff) {
						minDiff = tempDiff;
						picSize = size;
					}
				}
				System.out.println("Required size: "+width+"x"+height+", approximated size: "+picSize.width+"x"+picSize.height);

				if(picSize != null){
					parms.setPictureSize(picSize.width, picSize.height);
				}
				parms.setJpegQuality(90);
				// Size and JPEG quality 90 are written to the camera, so they remain set for later
				// pictures too.
				camera.setParameters(parms);
				camera.takePicture(null, null, callback);
			}

		}
	}

	public void setTakingImage(boolean takingImage) {
		this.takingImage = takingImage;
	}

	public void switchCamera() {
		CameraManager.getInstance().switchCamera(new CameraReadyCallback() {
			@Override
			public void cameraReady(Camera c) {
				camera = c;
				try {
					c.setPreviewDisplay(getHolder());
					setCameraOrientation();
					c.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This method prepares anything on the camera object, so that images can't be taken. Useful preparation for the media
	 * recorder system. 
	 */
	public void prepareRecording(){
		if(camera != null){
			// Preview and frame callback are stopped before unlock(), which lets another process
			// such as a media recorder use the camera.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.unlock();
		}
	}
	
	/**
	 * After a video record, the camera needs to be restarted again.
	 * This method, prepare anything to enable the same state as befor the recording
	 * process started.
	 */
	public void prepareAfterRecording(){
		if(camera != null){
			// lock() takes the camera back for this process once the preview runs again.
			camera.startPreview();
			camera.lock();
		}
	}

	public FunctionCallback getPreviewStartedCallback() {
		return previewStartedCallback;
	}

	public void setPreviewStartedCallback(FunctionCallback previewStartedCallback) {
		this.previewStartedCallback = previewStartedCallback;
	}
}
