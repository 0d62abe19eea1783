package com.alvivex.hijackerjack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alvivex.hijackerjack.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.welvaren.jjbase.filejoiner.MultiFileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric: what the store, the user and the device do for the app.
 */
public final class Host {

	/** Folder of the expansion file's member files, shipped in the repo */
	public static final File OBB_MEMBERS = new File("src/main/obb");

	/** Landscape screen of the device */
	public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

	/** Every activity shown so far, for destroy() */
	public static final java.util.List<Activity> SHOWN = new java.util.ArrayList<>();

	/**
	 * Named as the platform names a main expansion file: "main", a version code and the package
	 * name.
	 */
	public static final String OBB_NAME = "main.21.com.alvivex.hijackerjack.obb";

	private Host() {
	}

	/** Mounts the device's shared storage with the app's (empty) OBB folder */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File obbDir = new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + RuntimeEnvironment.getApplication().getPackageName());
		obbDir.mkdirs();
		// Files left by an earlier test are removed, so every start finds the folder empty.
		for (File file : obbDir.listFiles()) {
			file.delete();
		}
	}

	/** Installs the expansion file into the app's OBB folder, as the store would */
	public static File installObb(Context context) {
		File obb = new File(context.getObbDir(), OBB_NAME);
		// Builds the expansion file at the OBB path out of the member folder.
		MultiFileManager.main(new String[] { OBB_MEMBERS.getPath(), obb.getPath() });
		return obb;
	}

	/**
	 * Lets the main looper and the clock run for the given time, in small steps; real time passes
	 * too, so the app's own timer threads tick along with the clock.
	 */
	public static void run(long ms) {
		// Steps of 50 ms; a time that is not a multiple of 50 is rounded up: run(120) runs 150 ms.
		for (long t = 0; t < ms; t += 50) {
			try {
				// The sleep comes first so threads on real time keep pace with the looper's clock.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Builds and shows an activity, and creates the surfaces of its views, as the host would */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		SHOWN.add(activity);
		// Robolectric's fake holder does not call the SurfaceHolder callbacks by itself, so they
		// are called here.
		surfaces(activity.getWindow().getDecorView(), true);
		return activity;
	}

	/** Creates (or destroys) the surfaces of the view and its children, as the host would */
	private static void surfaces(View view, boolean created) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				if (created) {
					callback.surfaceCreated(holder);
				} else {
					callback.surfaceDestroyed(holder);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfaces(((ViewGroup) view).getChildAt(i), created);
			}
		}
	}

	/** Pauses the activity, as the host does with a screen it leaves */
	public static void pause(Activity activity) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		// Runs the work onPause posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app goes to the background and comes back: the activity pauses and stops and its
	 * surfaces are destroyed, then it starts and resumes and they are created again
	 */
	public static void background(Activity activity) {
		android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		pause(activity);
		instrumentation.callActivityOnStop(activity);
		// Surfaces go away after the stop and come back only after the resume, the order the views
		// see on a device.
		surfaces(activity.getWindow().getDecorView(), false);
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		surfaces(activity.getWindow().getDecorView(), true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The program's start: installs the expansion file when asked, starts SplashActivity, lets the
	 * splash video end and grants the permissions it asks for.
	 */
	public static Activity start(boolean withObb) {
		mountStorage();
		if (withObb) {
			installObb(RuntimeEnvironment.getApplication());
		}
		Activity splash = show(SplashActivity.class, null);
		// Time for the splash video to end before the permissions are answered.
		run(4000);
		answerPermissions(splash, true);
		return splash;
	}

	/** Builds and shows the activity that the given one started last, as the host would */
	public static Activity next(Activity from) {
		Intent intent;
		// Each call takes the next started intent off the queue; intents without a component or
		// for another package are skipped, and null comes back when none is left.
		do {
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				return null;
			}
		} while (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(from.getPackageName()));
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return show(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws a frame of the screen, as the device does before a finger can see it */
	public static Bitmap frame(View view) {
		View root = view.getRootView();
		// At least 1x1, because a bitmap cannot have zero width or height before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/** A finger's tap on the view at the given place, in view pixels, on the frame it sees */
	public static void tap(View view, float x, float y) {
		frame(view);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger lifts 50 ms after it came down, with the same down time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the clicks the tap posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the last permission request of the activity, as a user would */
	public static boolean answerPermissions(Activity activity, boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return false;
		}
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant) {
			// Granted in the shadow too, so later permission checks agree with the answer.
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		}
		// Every requested permission gets the same answer.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** The activity's first view of the given type, or null */
	public static <T extends View> T find(Activity activity, Class<T> type) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (type.isInstance(view)) {
				return type.cast(view);
			}
			// Breadth first: the match nearest the decor view is returned.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				views.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return null;
	}

	/** Destroys the activities, as the host does when the app is left; their players and timers stop */
	public static void destroy(java.util.List<Activity> activities) {
		for (Activity activity : activities) {
			// Activities destroyed already are skipped, so each gets a single onDestroy.
			if (activity.isDestroyed()) {
				continue;
			}
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		}
		// Emptied so the next test begins with no activities listed.
		activities.clear();
	}

	/** The texts a frame of the view's screen draws, as a reader of the screen sees them */
	public static java.util.List<String> texts(View view) {
		View root = view.getRootView();
		final java.util.List<String> texts = new java.util.ArrayList<>();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// Every text drawn during the frame is recorded, in drawing order.
		root.draw(new android.graphics.Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	/** Saves what the activity's screen shows as a PNG */
	public static File screenshot(Activity activity, String name) throws IOException {
		Bitmap bitmap = frame(activity.getWindow().getDecorView());
		// In the target folder below the working directory.
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
