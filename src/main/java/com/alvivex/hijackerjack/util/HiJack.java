package com.alvivex.hijackerjack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.welvaren.base.util.AppleJuice;
import net.welvaren.jack.model.Area;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Text;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Video;
import net.welvaren.jack.util.Jack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Global state of the game: preferences, scale factors, colours, fonts and flags passed between
 * the screens, and the game file parser.
 * <p/>
 * The font paints exist from class loading on, so views may keep or copy them in their static
 * fields; {@link #initStuff(Context)} sets their sizes for the display.
 */
public class HiJack {

	/**
	 * ARGB values, fully opaque.
	 */
	public static final int HIJACK_ORANGE_2 = 0xFFF7931E;
	public static final int HIJACK_PURPLE_1 = 0xFF2E1A47;
	public static final int HIJACK_GREEN_1 = 0xFF39B54A;
	public static final int HIJACK_GREEN_2 = 0xFF8CC63F;

	/**
	 * Null until initStuff runs. Every preference access depends on it.
	 */
	public static SharedPreferences preferences;
	public static HiJackInitializer initializer;

	/**
	 * Screen size relative to the 1920x1080 design size; a design coordinate times XD (YD) is the
	 * screen coordinate.
	 */
	public static float XD = 1f;
	public static float YD = 1f;

	public static Game introGame;
	public static Game fullGame;
	public static boolean introGameInProgress;
	public static boolean noNeedResume;
	public static boolean premiumFromMenu;
	public static boolean resultEndScreen;
	public static boolean loadLastCheckPoint;
	public static boolean needRateApp;
	/**
	 * The expansion file found in the OBB folder; the players read videos and sounds out of it.
	 */
	public static File multiFileSourceFile;

	/**
	 * These sizes come from AppleJuice at class loading. initStuff sets them again for the
	 * display.
	 */
	public static final Paint WHITE_SMALL_FONT = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_SMALL, false, Align.CENTER);
	public static final Paint WHITE_SMALL_FONT_LEFT = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_SMALL, false, Align.LEFT);
	public static final Paint WHITE_SMALL_FONT_SHADED = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_SMALL, true, Align.CENTER);
	public static final Paint WHITE_MEDIUM_FONT = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_MEDIUM, false, Align.CENTER);
	public static final Paint WHITE_MEDIUM_FONT_LEFT = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_MEDIUM, false, Align.LEFT);
	public static final Paint WHITE_MEDIUM_FONT_SHADED = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_MEDIUM, true, Align.CENTER);
	public static final Paint WHITE_BIG_FONT_LEFT = createPaint(null, Color.WHITE, AppleJuice.FONT_SIZE_BIG, false, Align.LEFT);

	public static final Paint ORANGE_SMALL_FONT = createPaint(null, HIJACK_ORANGE_2, AppleJuice.FONT_SIZE_SMALL, false, Align.CENTER);
	public static final Paint ORANGE_SMALL_FONT_LEFT = createPaint(null, HIJACK_ORANGE_2, AppleJuice.FONT_SIZE_SMALL, false, Align.LEFT);
	public static final Paint ORANGE_MEDIUM_FONT = createPaint(null, HIJACK_ORANGE_2, AppleJuice.FONT_SIZE_MEDIUM, false, Align.CENTER);
	public static final Paint ORANGE_MEDIUM_FONT_LEFT = createPaint(null, HIJACK_ORANGE_2, AppleJuice.FONT_SIZE_MEDIUM, false, Align.LEFT);
	public static final Paint ORANGE_BIG_FONT = createPaint(null, HIJACK_ORANGE_2, AppleJuice.FONT_SIZE_BIG, false, Align.CENTER);

	public static final Paint GREEN_SMALL_FONT = createPaint(null, HIJACK_GREEN_1, AppleJuice.FONT_SIZE_SMALL, false, Align.CENTER);
	public static final Paint GREEN_SMALL_FONT_LEFT = createPaint(null, HIJACK_GREEN_1, AppleJuice.FONT_SIZE_SMALL, false, Align.LEFT);
	public static final Paint GREEN_MEDIUM_FONT = createPaint(null, HIJACK_GREEN_1, AppleJuice.FONT_SIZE_MEDIUM, false, Align.CENTER);
	public static final Paint GREEN_BIG_FONT = createPaint(null, HIJACK_GREEN_1, AppleJuice.FONT_SIZE_BIG, false, Align.CENTER);

	public static final Paint PURPLE_SMALL_FONT = createPaint(null, HIJACK_PURPLE_1, AppleJuice.FONT_SIZE_SMALL, false, Align.CENTER);
	public static final Paint PURPLE_SMALL_FONT_LEFT = createPaint(null, HIJACK_PURPLE_1, AppleJuice.FONT_SIZE_SMALL, false, Align.LEFT);

	/**
	 * Declared after the paints, because static fields initialise in order and moving these up
	 * would fill them with nulls. Every font paint must sit in the array for its size, or
	 * initStuff leaves its text size unchanged.
	 */
	private static final Paint[] SMALL_FONTS = { WHITE_SMALL_FONT, WHITE_SMALL_FONT_LEFT, WHITE_SMALL_FONT_SHADED,
			ORANGE_SMALL_FONT, ORANGE_SMALL_FONT_LEFT, GREEN_SMALL_FONT, GREEN_SMALL_FONT_LEFT, PURPLE_SMALL_FONT,
			PURPLE_SMALL_FONT_LEFT };
	private static final Paint[] MEDIUM_FONTS = { WHITE_MEDIUM_FONT, WHITE_MEDIUM_FONT_LEFT, WHITE_MEDIUM_FONT_SHADED,
			ORANGE_MEDIUM_FONT, ORANGE_MEDIUM_FONT_LEFT, GREEN_MEDIUM_FONT };
	private static final Paint[] BIG_FONTS = { WHITE_BIG_FONT_LEFT, ORANGE_BIG_FONT, GREEN_BIG_FONT };

	/**
	 * Call after AppleJuice.init: takes the preferences, makes the initializer for the splash
	 * activity, and sets the scale factors and the font sizes for the display.
	 */
	public static void initStuff(Context context) {
		preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		initializer = new HiJackInitializer(context);
		// A display size still at zero keeps the factors at 1 instead of 0. For example, 1280x720
		// gives 0.667 on both axes.
		if (AppleJuice.DISPLAY_SIZE.x > 0 && AppleJuice.DISPLAY_SIZE.y > 0) {
			XD = AppleJuice.DISPLAY_SIZE.x / (float) Jack.VIDEO_WIDTH;
			YD = AppleJuice.DISPLAY_SIZE.y / (float) Jack.VIDEO_HEIGHT;
		}
		for (Paint paint : SMALL_FONTS) {
			paint.setTextSize(AppleJuice.FONT_SIZE_SMALL);
		}
		for (Paint paint : MEDIUM_FONTS) {
			paint.setTextSize(AppleJuice.FONT_SIZE_MEDIUM);
		}
		for (Paint paint : BIG_FONTS) {
			paint.setTextSize(AppleJuice.FONT_SIZE_BIG);
		}
	}

	/**
	 * An anti-aliased text paint; a shaded one draws a dark shadow under the text.
	 */
	public static Paint createPaint(Context context, int color, float textSize, boolean shaded, Align align) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(align);
		paint.setAntiAlias(true);
		if (shaded) {
			// Shadow radius 4, offset 2 px right and 2 px down.
			paint.setShadowLayer(4f, 2f, 2f, Color.BLACK);
		}
		return paint;
	}

	/**
	 * The number padded with leading zeros to the given number of digits, e.g. 7 and 3 give "007".
	 */
	public static String getFullNumberString(int number, int digits) {
		// Longer numbers are not cut. A '-' counts as a digit and gets zeros before it, so -7 and
		// 3 give "0-7".
		StringBuilder ret = new StringBuilder(String.valueOf(number));
		while (ret.length() < digits) {
			ret.insert(0, '0');
		}
		return ret.toString();
	}

	/**
	 * Parses a game script and closes the stream. The root "gamefile" becomes the Game, its
	 * "video" children the videos; inside a video each tag of Jack.modelMap is built from the
	 * element's attributes: timestamps, areas and texts go to the video's lists and maps (at any
	 * depth), every other element is a Jump. Elements that cannot be built are reported and
	 * skipped. Ends by resolving the timestamp ids of every jump.
	 */
	public static Game initGame(InputStream inputStream) throws IOException {
		Game game = null;
		Video video = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, null);
			// Starts at the current event, so START_DOCUMENT is seen too but skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Checked before the START_TAG filter, so elements after a closed video go to no
				// video.
				if (event == XmlPullParser.END_TAG && Video.XML_TAG.equals(parser.getName().toLowerCase())) {
					video = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// Tags match case-insensitively. Attribute names keep their case.
				String tag = parser.getName().toLowerCase();
				Map<String, String> attrs = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				// A gamefile element starts a new Game, dropping any videos added before it.
				if (Game.XML_TAG.equals(tag)) {
					game = new Game(attrs);
				} else if (Video.XML_TAG.equals(tag)) {
					// A video before any gamefile element gets a default Game.
					if (game == null) {
						game = new Game();
					}
					video = new Video(attrs);
					game.addVideo(video);
				} else if (video != null && Jack.modelMap.containsKey(tag)) {
					Object element = createModel(tag, attrs);
					// A failed build returns null, which matches none of these types and is
					// dropped.
					if (element instanceof Timestamp) {
						video.addTimestamp((Timestamp) element);
					} else if (element instanceof Area) {
						video.areas.put(((Area) element).id, (Area) element);
					} else if (element instanceof Text) {
						video.texts.put(((Text) element).id, (Text) element);
					} else if (element instanceof Jump) {
						video.addElement((Jump) element);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Parser errors reach callers as IOException. The stream is closed either way.
			throw new IOException("Cannot parse the game file", e);
		} finally {
			inputStream.close();
		}
		// A document with no gamefile or video still yields an empty Game.
		if (game == null) {
			game = new Game();
		}
		// Runs only after the whole file is read, so every video's timestamps are present when ids
		// are resolved.
		game.replaceTimestampIdsToMillis();
		return game;
	}

	/**
	 * Buttons get the size of the video view, which fills the display, to scale their areas to.
	 */
	private static Object createModel(String tag, Map<String, String> attrs) {
		if (Jack.modelMap.get(tag) == Button.class) {
			// Written into the caller's map, so the attributes keep these two entries.
			attrs.put("video_view_width", String.valueOf(AppleJuice.DISPLAY_SIZE.x));
			attrs.put("video_view_height", String.valueOf(AppleJuice.DISPLAY_SIZE.y));
		}
		try {
			// Each model class needs a public constructor that takes the attribute map.
			return Jack.modelMap.get(tag).getConstructor(Map.class).newInstance(attrs);
		} catch (Exception e) {
			// getCause is the constructor's own exception when it threw, and null for other
			// failures such as a missing constructor.
			System.out.println("Cannot create " + tag + " from " + attrs + ": " + e.getCause());
			return null;
		}
	}
}
