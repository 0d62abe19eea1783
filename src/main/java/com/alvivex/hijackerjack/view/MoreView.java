/*
 * Builds the game's "more" screen as a custom-drawn view. The constructor scales five bitmaps and
 * registers one drawing element that paints them in a left column, with a logo on the right. It
 * also registers one touch-up listener that turns the touch height on the left half into one of
 * five actions: support page, email chooser, credits, store page or main menu. Drawing and touch
 * code share xPos, yDiff and the bitmap heights, so moving a bitmap means moving its touch zone
 * too. A second builder lays out debug controls backed by shared preferences and GameManager, and
 * loadGameXML feeds a picked file into HiJack.initGame.
 */
package com.alvivex.hijackerjack.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.activity.CreditsActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.MoreActivity;
import com.alvivex.hijackerjack.activity.ResultActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.StatusManager;
import com.alvivex.hijackerjack.util.HiJack;

import java.io.InputStream;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.CheckBox;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class MoreView extends CustomView {
	/**
	 * Filled by getTextBounds in createStoreVersion with the pixel bounds of the version label at
	 * textPaint's size.
	 */
	private Rect textRect = new Rect();
	
	public MoreView(final MoreActivity moreActivity) {
		super(moreActivity);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		createStoreVersion();
	}

	/**
	 * Bitmaps and offsets are final locals so the anonymous drawable and touch listener can
	 * capture them; both read canvasRect or the canvas when they run, so positions follow the
	 * current view size.
	 */
	private void createStoreVersion() {
		final Bitmap contact = ImageUtil.createResizedImage(getContext(), R.drawable.more_contactmdpi, HiJack.XD);
		final Bitmap credits = ImageUtil.createResizedImage(getContext(), R.drawable.more_creditsmdpi, HiJack.XD);
		final Bitmap moreGames = ImageUtil.createResizedImage(getContext(), R.drawable.more_more_gamesmdpi, HiJack.XD);
		final Bitmap bigLogo = ImageUtil.createResizedImage(getContext(),R.drawable.more_logosmdpi, HiJack.XD);
		final Bitmap mainMenu = ImageUtil.createResizedImage(getContext(),R.drawable.premiuim_main_menu, HiJack.XD);
		
		// Inset and gap are given at a base size and multiplied by HiJack.XD and HiJack.YD; with a
		// factor of 1.5 the gap becomes 115.5 pixels.
		final float xPos = 144 * HiJack.XD;
		final float yDiff = 77 * HiJack.YD;
		
		// Label size is two thirds of AppleJuice.FONT_SIZE_SMALL, e.g. 30 becomes 20.
		final Paint textPaint = PaintFactory.getPaint(HiJack.GREEN_SMALL_FONT, AppleJuice.FONT_SIZE_SMALL / 3.0f * 2.0f);
		final String info = "v0.7.74";
		textPaint.getTextBounds(info, 0, info.length(), textRect);

		DirectDrawElementWithoutTouch directDrawElement = new DirectDrawElementWithoutTouch(this);

		directDrawElement.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement parent) {
				canvas.drawText("SUPPORT US!", xPos, yDiff + mainMenu.getHeight(), HiJack.ORANGE_SMALL_FONT_LEFT);
				// Credits is centered vertically; contact sits one gap above it, more-games one
				// gap below it, and the main-menu bitmap one gap above the bottom. The halves use
				// integer division, so odd heights round down by a pixel.
				canvas.drawBitmap(credits, xPos, canvas.getHeight() / 2 - credits.getHeight() / 2, null);				
				canvas.drawBitmap(contact, xPos, canvas.getHeight() / 2 - credits.getHeight() / 2 - yDiff - contact.getHeight(), null);
				canvas.drawBitmap(moreGames, xPos, canvas.getHeight() / 2 + credits.getHeight() / 2 + yDiff, null);
				canvas.drawBitmap(mainMenu, xPos, canvas.getHeight() - yDiff - mainMenu.getHeight(), null);
				// The logo mirrors the left inset from the right edge and is centered vertically.
				canvas.drawBitmap(bigLogo, canvas.getWidth() - xPos - bigLogo.getWidth(), canvas.getHeight() / 2 - bigLogo.getHeight() / 2,null);
				// The version label is anchored at the horizontal center of canvasRect, one gap
				// above the bottom.
				canvas.drawText(info, canvasRect.centerX(), canvas.getHeight() - yDiff, textPaint);
			}
		});
		addObjectToDraw(directDrawElement);
		
		// Buttons are stacked on the left half, top to bottom
		this.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Touches on the right half are ignored. With height 800, credits 100 high, gap 77
				// and main menu 60 high, the zones are: below 154 support page, below 273 email,
				// below 450 credits, below 603 more games, else main menu.
				if (event.getX() < canvasRect.centerX()) {
					if (event.getY() < 2 * yDiff) {
						openPatreon();
					} else if (event.getY() < canvasRect.height() / 2 - credits.getHeight() / 2 - yDiff) {
						sendEmail();
					} else if (event.getY() < canvasRect.height() / 2 + credits.getHeight() / 2) {
						startCreditsVideo();
					} else if (event.getY() < canvasRect.height() - yDiff - mainMenu.getHeight() * 2) {
						openMoreGames();
					} else {
						// Bottom zone: opens MenuActivity and then calls finishActivity.
						AndroidUtil.openActivity(getContext(), MenuActivity.class);
						finishActivity();
					}
				}

			}
		});
	}

	/**
	 * Starts an ACTION_VIEW intent for the store page; startActivity throws
	 * ActivityNotFoundException if no app can handle it.
	 */
	private void openMoreGames() {
		String link = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		getContext().startActivity(browserIntent);		
	}

	private void openPatreon() {
		String link = "https://www.patreon.com/examplestudio";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		getContext().startActivity(browserIntent);
	}

	private void startCreditsVideo() {
		AndroidUtil.openActivity(getContext(), CreditsActivity.class);
	}

	/**
	 * ACTION_SENDTO with a mailto Uri limits the targets to email apps, and the chooser asks each
	 * time; subject and body are prefilled.
	 */
	private void sendEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","contact@studio.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Subscribe to Example Studio");
		intent.putExtra(Intent.EXTRA_TEXT, "Send me updates!");
		getContext().startActivity(Intent.createChooser(intent, "Send email..."));
	}

	/**
	 * Debug controls, stacked top to bottom: each layout handler takes its top from the bottom of
	 * the element above. They are added in that same order so each is laid out after the one it
	 * depends on.
	 */
	private void createDevVersion(final MoreActivity moreActivity) {
		final String version = "v0.7.74";

		final TextBox loadXML = new TextButton(this, "Load xml", HiJack.GREEN_SMALL_FONT);
		loadXML.setFillPaint(PaintFactory.BG_BLACK);
		// One third of the width, centered, 10 pixels below the top; e.g. width 900 gives a box
		// 300 wide starting at x 300.
		loadXML.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				int width = canvasRect.width() / 3;
				actual.left = canvasRect.centerX() - width / 2;
				actual.top = canvasRect.top + 10;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				loadXML.setActual(actual);
			}
		});
		loadXML.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Accepts any MIME type; the picked item returns to the hosting Activity with
				// request code 123.
				Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
		        ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "Select a file"), 123);
			}
		});

		final CheckBox developer = new CheckBox(this, "Developer mode", HiJack.ORANGE_SMALL_FONT, PaintFactory.LINE_WHITE, PaintFactory.BG_GREEN);
		// Reads false when the key has never been written.
		boolean checked = HiJack.preferences.getBoolean("pref_developer", false);
		developer.setChecked(checked);
		developer.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.left;
				// Sits one small-font height below the load button.
				actual.top = loadXML.getBottom() + AppleJuice.FONT_SIZE_SMALL;
				actual.right = canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				developer.setActual(actual);
			}
		});
		developer.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				// commit writes synchronously on every toggle.
				HiJack.preferences.edit().putBoolean("pref_developer", developer.isChecked()).commit();
			}
		});
		
		final CheckBox premiuim = new CheckBox(this, "PREMIUIM", HiJack.ORANGE_SMALL_FONT, PaintFactory.LINE_WHITE, PaintFactory.BG_GREEN);
		// Starts from GameManager's current premium flag rather than a preference.
		premiuim.setChecked(GameManager.getInstance().isPremium());
		premiuim.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.left;
				actual.top = developer.getBottom() + AppleJuice.FONT_SIZE_SMALL;
				actual.right = canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				premiuim.setActual(actual);
			}
		});
		
		final CheckBox showAllMissions = new CheckBox(this, "Show all missions", HiJack.ORANGE_SMALL_FONT, PaintFactory.LINE_WHITE, PaintFactory.BG_GREEN);
		checked = HiJack.preferences.getBoolean("pref_show_all_missions", false);
		showAllMissions.setChecked(checked);
		showAllMissions.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.left;
				actual.top = premiuim.getBottom() + AppleJuice.FONT_SIZE_SMALL;
				actual.right = canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				showAllMissions.setActual(actual);
			}
		});
		showAllMissions.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				HiJack.preferences.edit().putBoolean("pref_show_all_missions", showAllMissions.isChecked()).commit();
			}
		});

		final TextBox result = new TextButton(this, "Result", HiJack.GREEN_SMALL_FONT);
		result.setFillPaint(PaintFactory.BG_BLACK);
		result.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				int width = canvasRect.width() / 3;
				actual.left = canvasRect.centerX() - width / 2;
				actual.top = showAllMissions.getBottom() + AppleJuice.FONT_SIZE_SMALL;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				result.setActual(actual);
			}
		});
		result.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				AndroidUtil.openActivity(getContext(), ResultActivity.class);
			}
		});

		final TextBox reset = new TextButton(this, "RESET", HiJack.GREEN_SMALL_FONT);
		reset.setFillPaint(PaintFactory.BG_BLACK);
		reset.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				int width = canvasRect.width() / 3;
				actual.left = canvasRect.centerX() - width / 2;
				actual.top = result.getBottom() + AppleJuice.FONT_SIZE_SMALL;
				actual.right = actual.left + width;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				reset.setActual(actual);
			}
		});
		reset.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Five separate synchronous commits restore first-run values; then all statuses
				// are reset and the premium purchase is erased through the activity's purchase
				// handler.
				HiJack.preferences.edit().putBoolean("pref_lang_selected", false).commit();
				HiJack.preferences.edit().putBoolean("pref_first_play", true).commit();
				HiJack.preferences.edit().putInt("pref_load_checkpoint_number", 0).commit();
				HiJack.preferences.edit().putInt("pref_ingame_hint_number", 0).commit();
				HiJack.preferences.edit().putString("pref_endings", "").commit();
				StatusManager.getInstance().resetAllStatus();
				moreActivity.purchaseHandler.erasePurchase("hjj_premium");
			}
		});
		
		// Gives e.g. "v0.7.74 - PREMIUM E: 3 K: -1"; the premium suffix appears only when the game
		// reports premium.
		String infoString = version;
		if (GameManager.getInstance().getGame().isPremium()) {
			infoString += " - PREMIUM";
		}
		int evidence = GameManager.getInstance().getEvidencePoint();
		int karma = GameManager.getInstance().getKarmaPoint(); 
		infoString += " E: " + evidence + " K: " + karma;
		
		final TextBox versionBox =  new TextBox(this, infoString, HiJack.GREEN_SMALL_FONT);
		versionBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.left;
				// Pinned one small-font height above the canvas bottom, across the full width.
				actual.top = canvasRect.bottom - AppleJuice.FONT_SIZE_SMALL;
				actual.right = canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_MEDIUM;
				versionBox.setActual(actual);
			}
		});
		
		// Registered only after versionBox exists, because the listener rebuilds the same info
		// string and writes it into that box. postInvalidate then requests a redraw so the new
		// premium state shows at once.
		premiuim.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				GameManager.getInstance().setPremium(premiuim.isChecked());
				
				String infoString = version;
				if (GameManager.getInstance().isPremium()) {
					infoString += " - PREMIUM";
				}

				int evidence = GameManager.getInstance().getEvidencePoint();
				int karma = GameManager.getInstance().getKarmaPoint(); 
				infoString += " E: " + evidence + " K: " + karma;
				
				versionBox.setText(infoString);
				versionBox.postInvalidate();
			}
		});

		// Array order matches the stacking order used by the layout handlers.
		addObjectToDraw(new BaseGUIElement[] {loadXML, developer, premiuim, showAllMissions, result, reset, versionBox});
	}

	/**
	 * Reads the game definition from a content Uri such as one returned by the load-xml picker;
	 * the file name is only printed.
	 */
	public void loadGameXML(Uri fileUri) {
		try {
			System.out.println("LOAD game: " + fileUri);
			
			String fileName = fileUri.getLastPathSegment();
			System.out.println("NAME: " + fileName);

			// The ContentResolver resolves content and file Uris to a stream, which
			// HiJack.initGame consumes.
			InputStream inputStream = getContext().getContentResolver().openInputStream(fileUri);
			HiJack.initGame(inputStream);
			
			System.out.println("GAME: " + GameManager.getInstance().getGame());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
