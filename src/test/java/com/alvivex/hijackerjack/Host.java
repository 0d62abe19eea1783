package com.alvivex.hijackerjack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.welvaren.jjbase.filejoiner.MultiFileManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part under Robolectric: what the store, the user and the device do for the app.
 */
public final class Host {

	/** Folder of the expansion file's member files, shipped in the repo */
	public static final File OBB_MEMBERS = new File("src/main/obb");

	/** Landscape screen of the device */
	public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

	public static final String OBB_NAME = "main.21.com.alvivex.hijackerjack.obb";

	private Host() {
	}

	/** Installs the expansion file into the app's OBB folder, as the store would */
	public static File installObb(Context context) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(ShadowEnvironment.addExternalDir("sdcard"), "Android/obb/" + context.getPackageName()).mkdirs();
		File obb = new File(context.getObbDir(), OBB_NAME);
		MultiFileManager.main(new String[] { OBB_MEMBERS.getPath(), obb.getPath() });
		return obb;
	}

	/** Lets the main looper and the clock run for the given time, in small steps */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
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
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Saves what the activity's screen shows as a PNG */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
