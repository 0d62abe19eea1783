/*
 * Builds a fixed set of shared, preconfigured Android Paint objects for text, filled backgrounds
 * and stroked lines once, when the class is first initialized, and offers helpers that create
 * fresh Paints from a color or by copying an existing Paint. Each preset is also filed under a
 * category in a static map, so that changeFont can later find every text preset and swap its
 * typeface in place. Because the presets are shared mutable objects, any change made to one is
 * seen by every caller that draws with it. Copies made through the helpers are separate objects
 * that are not in the map, so a later font change does not reach them.
 */
package net.welvaren.base.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.welvaren.base.manager.ResourceManager;
import net.welvaren.base.util.AppleJuice;

/**
 * Holds only static members and is used without creating instances; every public preset below is
 * assigned exactly once in the static initializer.
 */
public class PaintFactory {

	/**
	 * Categories used as keys of paintMap; a new category gets an empty list automatically from
	 * the loop at the start of the static initializer.
	 */
	private enum PaintType {
		TEXT, BACKGROUND, LINE,
	}

	/**
	 * Maps each category to the presets created for it, in creation order; changeFont reads the
	 * TEXT list to reach all text presets at once.
	 */
	private static final Map<PaintType, List<Paint>> paintMap = new HashMap<PaintType, List<Paint>>();
	/**
	 * Single shared generator for getRandomColorPaint, so successive calls draw from one sequence.
	 */
	private static Random random = new Random();

	/**
	 * Text presets come in white, black and blue, each in big, medium and small sizes, either
	 * centered or left-aligned; white also has an extra-small centered size.
	 */
	public static final Paint TEXT_WHITE_BIG;
	public static final Paint TEXT_WHITE_MEDIUM;
	public static final Paint TEXT_WHITE_SMALL;
	public static final Paint TEXT_WHITE_EXTRA_SMALL;
	public static final Paint TEXT_WHITE_BIG_LEFT;
	public static final Paint TEXT_WHITE_MEDIUM_LEFT;
	public static final Paint TEXT_WHITE_SMALL_LEFT;

	public static final Paint TEXT_BLACK_BIG;
	public static final Paint TEXT_BLACK_MEDIUM;
	public static final Paint TEXT_BLACK_SMALL;
	public static final Paint TEXT_BLACK_BIG_LEFT;
	public static final Paint TEXT_BLACK_MEDIUM_LEFT;
	public static final Paint TEXT_BLACK_SMALL_LEFT;

	public static final Paint TEXT_BLUE_BIG;
	public static final Paint TEXT_BLUE_MEDIUM;
	public static final Paint TEXT_BLUE_SMALL;
	public static final Paint TEXT_BLUE_BIG_LEFT;
	public static final Paint TEXT_BLUE_MEDIUM_LEFT;
	public static final Paint TEXT_BLUE_SMALL_LEFT;

	/**
	 * Background presets all use FILL style, so shapes drawn with them are painted solid rather
	 * than outlined.
	 */
	public static final Paint BG_WHITE;
	public static final Paint BG_BLACK;
	public static final Paint BG_BLUE;
	public static final Paint BG_GRAY;
	public static final Paint BG_WHITE_ALPHA_230;
	public static final Paint BG_WHITE_ALPHA_100;
	public static final Paint BG_WHITE_ALPHA_130;

	public static final Paint BG_GREEN;
	public static final Paint BG_YELLOW;
	public static final Paint BG_PINK;
	public static final Paint BG_CYAN;
	public static final Paint BG_RED;

	/**
	 * Line presets use STROKE style with a width of 2 pixels.
	 */
	public static final Paint LINE_WHITE;
	public static final Paint LINE_BLACK;
	public static final Paint LINE_BLUE;

	static {
		// The map lists must exist before the preset blocks below call paintMap.get(...).add;
		// without this loop those calls would hit a null list.
		for (PaintType paintType : PaintType.values()) {
			paintMap.put(paintType, new ArrayList<Paint>());
		}

		// ////// TEXT //////////
		TEXT_WHITE_BIG = new Paint();
		TEXT_WHITE_BIG.setColor(Color.WHITE);
		// The typeface is looked up once, when the class initializes, so each text preset keeps
		// whatever ResourceManager returns at that moment until changeFont replaces it.
		TEXT_WHITE_BIG.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_BIG.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_WHITE_BIG.setTextAlign(Paint.Align.CENTER);
		TEXT_WHITE_BIG.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_BIG);

		TEXT_WHITE_MEDIUM = new Paint();
		TEXT_WHITE_MEDIUM.setColor(Color.WHITE);
		TEXT_WHITE_MEDIUM.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_MEDIUM.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_WHITE_MEDIUM.setTextAlign(Paint.Align.CENTER);
		TEXT_WHITE_MEDIUM.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_MEDIUM);

		TEXT_WHITE_SMALL = new Paint();
		TEXT_WHITE_SMALL.setColor(Color.WHITE);
		TEXT_WHITE_SMALL.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_SMALL.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_WHITE_SMALL.setTextAlign(Paint.Align.CENTER);
		TEXT_WHITE_SMALL.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_SMALL);

		TEXT_WHITE_EXTRA_SMALL = new Paint();
		TEXT_WHITE_EXTRA_SMALL.setColor(Color.WHITE);
		TEXT_WHITE_EXTRA_SMALL.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		// The size is 80% of the small size, truncated to an int; for example a small size of 27
		// gives 21.6, which becomes 21.
		TEXT_WHITE_EXTRA_SMALL.setTextSize((int) (AppleJuice.FONT_SIZE_SMALL * 0.8));
		TEXT_WHITE_EXTRA_SMALL.setTextAlign(Paint.Align.CENTER);
		TEXT_WHITE_EXTRA_SMALL.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_EXTRA_SMALL);

		// LEFT alignment makes the x passed to drawText the left edge of the text, while CENTER
		// presets treat x as the middle of the text.
		TEXT_WHITE_BIG_LEFT = new Paint();
		TEXT_WHITE_BIG_LEFT.setColor(Color.WHITE);
		TEXT_WHITE_BIG_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_BIG_LEFT.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_WHITE_BIG_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_WHITE_BIG_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_BIG_LEFT);

		TEXT_WHITE_MEDIUM_LEFT = new Paint();
		TEXT_WHITE_MEDIUM_LEFT.setColor(Color.WHITE);
		TEXT_WHITE_MEDIUM_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_MEDIUM_LEFT.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_WHITE_MEDIUM_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_WHITE_MEDIUM_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_MEDIUM_LEFT);

		TEXT_WHITE_SMALL_LEFT = new Paint();
		TEXT_WHITE_SMALL_LEFT.setColor(Color.WHITE);
		TEXT_WHITE_SMALL_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_WHITE_SMALL_LEFT.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_WHITE_SMALL_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_WHITE_SMALL_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_WHITE_SMALL_LEFT);

		// black

		TEXT_BLACK_BIG = new Paint();
		TEXT_BLACK_BIG.setColor(Color.BLACK);
		TEXT_BLACK_BIG.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_BIG.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_BLACK_BIG.setTextAlign(Paint.Align.CENTER);
		TEXT_BLACK_BIG.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_BIG);

		TEXT_BLACK_MEDIUM = new Paint();
		TEXT_BLACK_MEDIUM.setColor(Color.BLACK);
		TEXT_BLACK_MEDIUM.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_MEDIUM.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_BLACK_MEDIUM.setTextAlign(Paint.Align.CENTER);
		TEXT_BLACK_MEDIUM.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_MEDIUM);

		TEXT_BLACK_SMALL = new Paint();
		TEXT_BLACK_SMALL.setColor(Color.BLACK);
		TEXT_BLACK_SMALL.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_SMALL.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_BLACK_SMALL.setTextAlign(Paint.Align.CENTER);
		TEXT_BLACK_SMALL.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_SMALL);

		TEXT_BLACK_BIG_LEFT = new Paint();
		TEXT_BLACK_BIG_LEFT.setColor(Color.BLACK);
		TEXT_BLACK_BIG_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_BIG_LEFT.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_BLACK_BIG_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLACK_BIG_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_BIG_LEFT);

		TEXT_BLACK_MEDIUM_LEFT = new Paint();
		TEXT_BLACK_MEDIUM_LEFT.setColor(Color.BLACK);
		TEXT_BLACK_MEDIUM_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_MEDIUM_LEFT.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_BLACK_MEDIUM_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLACK_MEDIUM_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_MEDIUM_LEFT);

		TEXT_BLACK_SMALL_LEFT = new Paint();
		TEXT_BLACK_SMALL_LEFT.setColor(Color.BLACK);
		TEXT_BLACK_SMALL_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLACK_SMALL_LEFT.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_BLACK_SMALL_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLACK_SMALL_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLACK_SMALL_LEFT);

		// blue

		TEXT_BLUE_BIG = new Paint();
		TEXT_BLUE_BIG.setColor(Color.BLUE);
		TEXT_BLUE_BIG.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_BIG.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_BLUE_BIG.setTextAlign(Paint.Align.CENTER);
		TEXT_BLUE_BIG.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_BIG);

		TEXT_BLUE_MEDIUM = new Paint();
		TEXT_BLUE_MEDIUM.setColor(Color.BLUE);
		TEXT_BLUE_MEDIUM.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_MEDIUM.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_BLUE_MEDIUM.setTextAlign(Paint.Align.CENTER);
		TEXT_BLUE_MEDIUM.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_MEDIUM);

		TEXT_BLUE_SMALL = new Paint();
		TEXT_BLUE_SMALL.setColor(Color.BLUE);
		TEXT_BLUE_SMALL.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_SMALL.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_BLUE_SMALL.setTextAlign(Paint.Align.CENTER);
		TEXT_BLUE_SMALL.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_SMALL);

		TEXT_BLUE_BIG_LEFT = new Paint();
		TEXT_BLUE_BIG_LEFT.setColor(Color.BLUE);
		TEXT_BLUE_BIG_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_BIG_LEFT.setTextSize(AppleJuice.FONT_SIZE_BIG);
		TEXT_BLUE_BIG_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLUE_BIG_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_BIG_LEFT);

		TEXT_BLUE_MEDIUM_LEFT = new Paint();
		TEXT_BLUE_MEDIUM_LEFT.setColor(Color.BLUE);
		TEXT_BLUE_MEDIUM_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_MEDIUM_LEFT.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		TEXT_BLUE_MEDIUM_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLUE_MEDIUM_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_MEDIUM_LEFT);

		TEXT_BLUE_SMALL_LEFT = new Paint();
		TEXT_BLUE_SMALL_LEFT.setColor(Color.BLUE);
		TEXT_BLUE_SMALL_LEFT.setTypeface(ResourceManager.getInstance().getTypeface("roboto"));
		TEXT_BLUE_SMALL_LEFT.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		TEXT_BLUE_SMALL_LEFT.setTextAlign(Paint.Align.LEFT);
		TEXT_BLUE_SMALL_LEFT.setAntiAlias(true);
		paintMap.get(PaintType.TEXT).add(TEXT_BLUE_SMALL_LEFT);

		// ////// BG //////////
		BG_WHITE = new Paint();
		BG_WHITE.setColor(Color.WHITE);
		BG_WHITE.setStyle(Paint.Style.FILL);
		BG_WHITE.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_WHITE);

		BG_BLACK = new Paint();
		BG_BLACK.setColor(Color.BLACK);
		BG_BLACK.setStyle(Paint.Style.FILL);
		BG_BLACK.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_BLACK);

		BG_BLUE = new Paint();
		BG_BLUE.setColor(Color.BLUE);
		BG_BLUE.setStyle(Paint.Style.FILL);
		BG_BLUE.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_BLUE);

		BG_GRAY = new Paint();
		BG_GRAY.setColor(Color.GRAY);
		BG_GRAY.setStyle(Paint.Style.FILL);
		BG_GRAY.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_GRAY);

		BG_WHITE_ALPHA_230 = new Paint();
		BG_WHITE_ALPHA_230.setColor(Color.WHITE);
		BG_WHITE_ALPHA_230.setStyle(Paint.Style.FILL);
		// setAlpha has to follow setColor, because setColor also sets the alpha from the color
		// value and would reset it to fully opaque; 230 of 255 leaves the white about 90% opaque.
		BG_WHITE_ALPHA_230.setAlpha(230);
		BG_WHITE_ALPHA_230.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_WHITE_ALPHA_230);

		BG_WHITE_ALPHA_100 = new Paint();
		BG_WHITE_ALPHA_100.setColor(Color.WHITE);
		BG_WHITE_ALPHA_100.setStyle(Paint.Style.FILL);
		BG_WHITE_ALPHA_100.setAlpha(100);
		BG_WHITE_ALPHA_100.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_WHITE_ALPHA_100);

		BG_WHITE_ALPHA_130 = new Paint();
		BG_WHITE_ALPHA_130.setColor(Color.WHITE);
		BG_WHITE_ALPHA_130.setStyle(Paint.Style.FILL);
		BG_WHITE_ALPHA_130.setAlpha(130);
		BG_WHITE_ALPHA_130.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_WHITE_ALPHA_130);

		BG_GREEN = new Paint();
		BG_GREEN.setColor(Color.GREEN);
		BG_GREEN.setStyle(Paint.Style.FILL);
		BG_GREEN.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_GREEN);

		BG_YELLOW = new Paint();
		BG_YELLOW.setColor(Color.YELLOW);
		BG_YELLOW.setStyle(Paint.Style.FILL);
		BG_YELLOW.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_YELLOW);

		BG_PINK = new Paint();
		BG_PINK.setColor(Color.MAGENTA);
		BG_PINK.setStyle(Paint.Style.FILL);
		BG_PINK.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_PINK);

		BG_CYAN = new Paint();
		BG_CYAN.setColor(Color.CYAN);
		BG_CYAN.setStyle(Paint.Style.FILL);
		BG_CYAN.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_CYAN);

		BG_RED = new Paint();
		BG_RED.setColor(Color.RED);
		BG_RED.setStyle(Paint.Style.FILL);
		BG_RED.setAntiAlias(true);
		paintMap.get(PaintType.BACKGROUND).add(BG_RED);

		// /////// LINE ///////////
		LINE_WHITE = new Paint();
		LINE_WHITE.setColor(Color.WHITE);
		LINE_WHITE.setStyle(Paint.Style.STROKE);
		LINE_WHITE.setAntiAlias(true);
		// Stroke width is in pixels and does not scale with screen density.
		LINE_WHITE.setStrokeWidth(2);
		paintMap.get(PaintType.LINE).add(LINE_WHITE);

		LINE_BLACK = new Paint();
		LINE_BLACK.setColor(Color.BLACK);
		LINE_BLACK.setStyle(Paint.Style.STROKE);
		LINE_BLACK.setAntiAlias(true);
		LINE_BLACK.setStrokeWidth(2);
		paintMap.get(PaintType.LINE).add(LINE_BLACK);

		LINE_BLUE = new Paint();
		LINE_BLUE.setColor(Color.BLUE);
		LINE_BLUE.setStyle(Paint.Style.STROKE);
		LINE_BLUE.setAntiAlias(true);
		LINE_BLUE.setStrokeWidth(2);
		paintMap.get(PaintType.LINE).add(LINE_BLUE);
	}

	/**
	 * Returns a new opaque fill Paint with a random color; each channel is drawn from 0 to 255,
	 * since nextInt(256) excludes 256. Anti-aliasing is not switched on here.
	 */
	public static Paint getRandomColorPaint() {
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setARGB(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
		return paint;
	}

	/**
	 * Creates a new fill Paint each call, so the caller may change it without touching the shared
	 * presets; the alpha comes from the color value itself.
	 */
	public static Paint getFillPaint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		return paint;
	}

	/**
	 * No stroke width is set, so the Paint keeps Android's default width of 0, which draws
	 * one-pixel hairlines whatever the canvas scale.
	 */
	public static Paint getLinePaint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		return paint;
	}

	/**
	 * Same as the single-argument version, but with an explicit stroke width in pixels; a width of
	 * 0 gives a hairline.
	 */
	public static Paint getLinePaint(int color, int lineWidth) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		return paint;
	}

	/**
	 * The copy constructor gives a new Paint with all of the source's settings, so only the copy
	 * gets the new text size and the shared source is left unchanged.
	 */
	public static Paint getPaint(Paint paint, float textSize) {
		Paint newPaint = new Paint(paint);
		newPaint.setTextSize(textSize);
		return newPaint;
	}

	/**
	 * Copies the source Paint and then overrides both the text size and the alpha; the given alpha
	 * replaces the source's alpha instead of being combined with it.
	 */
	public static Paint getPaintAlpha(Paint paint, float textSize, int alpha) {
		Paint newPaint = new Paint(paint);
		newPaint.setTextSize(textSize);
		// Only the alpha byte changes, so the copy keeps the source's RGB color.
		newPaint.setAlpha(alpha);
		return newPaint;
	}

	/**
	 * Same as the three-argument version but keeps the source's text size; for example,
	 * TEXT_WHITE_SMALL with alpha 128 gives a copy that is about half transparent.
	 */
	public static Paint getPaintAlpha(Paint paint, int alpha) {
		Paint newPaint = new Paint(paint);
		newPaint.setAlpha(alpha);
		return newPaint;
	}

	/**
	 * Creates a new fill Paint whose alpha overrides whatever alpha the color value carries.
	 */
	public static Paint getFillPaint(int color, int alpha) {
		Paint paint = new Paint();
		paint.setColor(color);
		// Must come after setColor, because setColor would overwrite this alpha with the color's
		// own alpha.
		paint.setAlpha(alpha);
		paint.setStyle(Style.FILL);
		return paint;
	}

	/**
	 * Loads a font file from the app's assets through ResourceManager and applies it to every
	 * Paint in the TEXT list, changing the shared text presets in place. Paints copied earlier
	 * through getPaint or getPaintAlpha are not in the map and keep their old typeface.
	 */
	public static void changeFont(Context context, String fontNameFromAsset) {
		// The name under which the font is looked up is the file name up to its last dot, so
		// "roboto.ttf" gives "roboto". A name with no dot makes lastIndexOf return -1, and
		// substring then throws StringIndexOutOfBoundsException before anything is loaded.
		String fontName = fontNameFromAsset.substring(0, fontNameFromAsset.lastIndexOf('.'));
		// Loading has to happen before the loop below, which looks the typeface up by the
		// shortened name.
		ResourceManager.getInstance().loadFontFromAsset(context, fontNameFromAsset);
		// Only TEXT presets are updated here; background and line presets are left as they are.
		for (Paint paint : paintMap.get(PaintType.TEXT)) {
			paint.setTypeface(ResourceManager.getInstance().getTypeface(fontName));
		}
	}

}
