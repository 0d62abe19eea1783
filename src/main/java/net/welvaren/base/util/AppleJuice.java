package net.welvaren.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.welvaren.base.model.UIStyle;
import net.welvaren.base.model.language.Language;

/**
 * Process-wide screen metrics, default sizes, paints and styles of the library, and its shared
 * worker. The values start from the system display and are refreshed by each {@link #init}.
 */
public class AppleJuice {

	/**
	 * Final, but set in place by init, so every holder of this reference sees the current size.
	 */
	public static final Point DISPLAY_SIZE = new Point();
	/**
	 * Set from the first hardware canvas a CustomView draws; until then the size every device
	 * supports.
	 */
	public static final Point MAX_BITMAP_SIZE = new Point(2048, 2048);
	public static boolean MAX_BITMAP_SIZE_REFRESHED = false;
	public static int TOUCH_SLOP;

	/** Font sizes in pixels, from the smallest to the biggest, relative to the display. */
	public static float FONT_SIZE_SMALL_XS;
	public static float FONT_SIZE_SMALL_S;
	public static float FONT_SIZE_SMALL;
	public static float FONT_SIZE_MEDIUM_XS;
	public static float FONT_SIZE_MEDIUM;
	public static float FONT_SIZE_BIG;
	public static float FONT_SIZE_BIG_XL;

	public static Language DEFAULT_LANGUAGE = Language.ENGLISH;

	/**
	 * A cached pool starts a thread when none is idle and drops threads idle for 60 seconds.
	 */
	public static final ExecutorService WORKER = Executors.newCachedThreadPool();

	public static Paint textPaint;
	public static Paint selectedTextPaint;
	public static Paint linePaint;
	public static Paint buttonTextPaint;

	/** Optional app-wide overrides; a view keeps its own default while these stay null. */
	public static Paint viewBackgroundPaint;
	public static Paint bottomViewTextPaint;
	public static Paint bottomViewLinePaint;
	public static Paint bottomViewButtonPaint;
	public static Paint bottomViewMaskPaint;
	public static Rect whenBottomOpenRect;

	/** Templates copied by elements when a border, fill, bottom line or shadow is set. */
	public static final UIStyle DEFAULT_BORDER_STYLE = new UIStyle();
	public static final UIStyle DEFAULT_FILL_STYLE = new UIStyle();
	public static final UIStyle DEFAULT_BOTTOMLINE_STYLE = new UIStyle();
	public static final UIStyle DEFAULT_SHADOW_STYLE = new UIStyle();

	private static DisplayMetrics displayMetrics;
	private static Context appContext;

	static {
		// System resources carry no app configuration; init replaces these with the activity's
		// metrics.
		displayMetrics = Resources.getSystem().getDisplayMetrics();
		// These metrics can leave out the system bars. init takes the real display size instead.
		DISPLAY_SIZE.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// The unscaled default; init replaces it with the value scaled for the activity's display.
		TOUCH_SLOP = ViewConfiguration.getTouchSlop();
		initSizesAndPaints();
	}

	/**
	 * Reads the activity's display; may be called by every activity.
	 */
	public static synchronized void init(Activity activity) {
		// The application context is kept, not the activity, so this static field does not hold a
		// closed activity.
		appContext = activity.getApplicationContext();
		displayMetrics = activity.getResources().getDisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealSize(DISPLAY_SIZE);
		TOUCH_SLOP = ViewConfiguration.get(activity).getScaledTouchSlop();
		// Only the ISO language code counts; any language other than these two falls back to
		// English.
		String lang = Locale.getDefault().getLanguage();
		if ("hu".equals(lang)) {
			DEFAULT_LANGUAGE = Language.HUNGARIAN;
		} else if ("sr".equals(lang)) {
			DEFAULT_LANGUAGE = Language.SERBIAN;
		} else {
			DEFAULT_LANGUAGE = Language.ENGLISH;
		}
		// New paint objects are created, so a paint taken before this call keeps its old size.
		initSizesAndPaints();
	}

	private static void initSizesAndPaints() {
		// The shorter side keeps sizes equal in portrait and landscape: 720x1280 gives 720, so
		// MEDIUM is 45 px and BIG_XL 80 px.
		float base = Math.min(DISPLAY_SIZE.x, DISPLAY_SIZE.y);
		FONT_SIZE_SMALL_XS = base / 28f;
		FONT_SIZE_SMALL_S = base / 24f;
		FONT_SIZE_SMALL = base / 20f;
		FONT_SIZE_MEDIUM_XS = base / 18f;
		FONT_SIZE_MEDIUM = base / 16f;
		FONT_SIZE_BIG = base / 12f;
		FONT_SIZE_BIG_XL = base / 9f;

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(FONT_SIZE_MEDIUM);
		textPaint.setAntiAlias(true);

		// The copy keeps the text size and anti-aliasing; only the color differs.
		selectedTextPaint = new Paint(textPaint);
		selectedTextPaint.setColor(Color.YELLOW);

		buttonTextPaint = new Paint(textPaint);
		buttonTextPaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);
	}

	/**
	 * @return the size in pixels of the given size in points on this display.
	 */
	public static float getPixelToPoint(float points) {
		// A point is 1/72 inch of the display's xdpi: at 320 dpi, 9 pt is 40 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, points, displayMetrics);
	}

	/**
	 * @return a copy of the paint, faded, for drawing a disabled element.
	 */
	public static Paint getDefaultDisabledPaint(Paint paint) {
		Paint disabled = new Paint(paint);
		// Integer division: an opaque paint's alpha 255 becomes 85.
		disabled.setAlpha(paint.getAlpha() / 3);
		return disabled;
	}

	/**
	 * Does nothing before {@link #init} or on a device without a vibrator.
	 */
	public static void vibrate(long milliseconds) {
		if (appContext != null) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(milliseconds);
			}
		}
	}
}
