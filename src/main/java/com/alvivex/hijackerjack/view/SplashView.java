/*
 * Splash screen that, on layout, sets the global display size and the XD/YD scale factors, then
 * loads the full game and the intro game from bundled assets into HiJack. After that it can show
 * status text through showInfo, or open a language menu. Choosing a language there sets it and
 * calls openIntroMission, which hands the intro game to GameManager, opens GameActivity and
 * finishes this activity.
 */
package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.element.DialogHandler;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.model.ComboMenuBox;
import net.welvaren.base.model.DataElement;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Game.Lang;
import net.welvaren.jack.util.Jack;
import net.welvaren.jjbase.util.FileUtils;

public class SplashView extends CustomView {
	/**
	 * Created anew on every layout pass.
	 */
	public DialogHandler dialogHandler;
	
	private TextBox infoBox;

	public SplashView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * The text box is created on the first call and reused afterwards, so repeated calls only
	 * replace its text.
	 */
	public void showInfo(String info) {
		if(infoBox == null) {
			infoBox = new TextBox(this, "", HiJack.ORANGE_SMALL_FONT);
			infoBox.setHandleMultiLine(true);
			infoBox.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					// Inset 10 pixels from each canvas edge, with multi-line handling enabled so
					// longer text can span several lines.
					Rect actual = new Rect(canvasRect.left + 10, canvasRect.top + 10, canvasRect.right - 10, canvasRect.bottom - 10);
					infoBox.setActual(actual);
				}
			});
			addObjectToDraw(infoBox);
		}
		infoBox.setText(info);
		postInvalidate();
	}
	
	public void openIntroMission() {
		System.out.println("Open intro mission");
		GameManager.getInstance().init(HiJack.introGame);
		// Set before the activity opens, which marks the game being played as the intro one.
		HiJack.introGameInProgress = true;
		AndroidUtil.openActivity(getContext(), GameActivity.class);
		finishActivity();
	}
	
	/**
	 * Builds a language box with an empty label and no preselected entry, lays it out and opens
	 * its menu at once; outside touches are set not to close it.
	 */
	public void openLangSelector() {
		Paint menuSetPaint = PaintFactory.getPaint(HiJack.WHITE_MEDIUM_FONT, AppleJuice.FONT_SIZE_SMALL);
		final ComboMenuBox langBox = new ComboMenuBox(this, "", menuSetPaint);
		langBox.setColors(HiJack.HIJACK_PURPLE_1, Color.WHITE, HiJack.HIJACK_ORANGE_2, Color.WHITE);
		List<DataElement> langElements = new ArrayList<DataElement>();
		menuSetPaint.getTextBounds("KAKA", 0, 3, tempTextRect);
		float lineMaxHeight = tempTextRect.height();
		addElement(langElements, Game.Lang.ENG , lineMaxHeight);
		addElement(langElements, Game.Lang.PRT, lineMaxHeight);
		addElement(langElements, Game.Lang.RUS, lineMaxHeight);
		addElement(langElements, Game.Lang.HUN, lineMaxHeight);
		addElement(langElements, Game.Lang.ROU, lineMaxHeight);
		addElement(langElements, Game.Lang.ARA, lineMaxHeight);
		langBox.setElements(langElements);
		langBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				langBox.getTextBounds(tempTextRect);
				RectF actual = new RectF();
				// The box's own rectangle lies left of the canvas (x -500..-10), so only its
				// opened menu falls on screen.
				actual.left   = -500;
				actual.top    = 0;
				actual.right  = -10;
				actual.bottom = 100;
				langBox.setActual(actual);
			}
		});
		langBox.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				if(langBox.selectedElement != null) {
					if(langBox.selectedElement.data instanceof Lang) {
						Lang l = (Lang)langBox.selectedElement.data;
						GameManager.getInstance().setLang(l);
						// Choosing a language both stores it and leaves the splash for the intro
						// mission.
						openIntroMission();
					}
				}
			}
		});
		langBox.setDisableOutTouchClose(true);
		addObjectToDraw(langBox);
		// Layout is refreshed first so the new box has been given its rectangle before openMenu.
		forceRefreshLayout();
		langBox.openMenu();
	}
	
	private void addElement(List<DataElement> languages, Lang lang, float lineMaxHeight) {
		Bitmap bitmap = ImageUtil.loadFromAssetAndResizedNewHeight(getContext(), lang.locale + ".png", lineMaxHeight);
		DataElement flagElement = new DataElement(lang, lang.getDisplayName(), bitmap);
		languages.add(flagElement);
	}
	
	@Override
	protected void handleOnLayout(Rect canvasRect) {
		// Stores the canvas size globally and derives scale factors against the video size; a
		// canvas twice VIDEO_WIDTH wide gives XD = 2. SettingsView multiplies its positions by
		// these factors.
		AppleJuice.DISPLAY_SIZE.x = canvasRect.width();
		AppleJuice.DISPLAY_SIZE.y = canvasRect.height();
		HiJack.XD = AppleJuice.DISPLAY_SIZE.x / (float) Jack.VIDEO_WIDTH;
		HiJack.YD = AppleJuice.DISPLAY_SIZE.y / (float) Jack.VIDEO_HEIGHT;
		
		// Because this runs on every layout pass, each pass recreates the dialog handler and
		// reloads both games.
		dialogHandler = new DialogHandler(this);
		initGames();
	}

	/**
	 * Loads the full game and then the intro game in the same way: the asset is decoded with key
	 * into a file under the internal "game" folder, parsed by HiJack.initGame from that file, set
	 * to its first video and stored in HiJack; the asset stream is then closed and the file
	 * deleted.
	 */
	private void initGames() {
		InputStream introInputStream;
		InputStream gameInputStream;
		File tempIntroFile;
		File tempGameFile;
		FileInputStream fullGameStream;
		FileInputStream demoGameStream;
		// XOR key of the bundled game files
		final byte key = 13;
		try {
			gameInputStream   = getContext().getAssets().open("hjj_gamefile.hjj");
			tempGameFile = AndroidUtil.createOrGetFileInternal(getContext(), "game", "game.hjj");
			FileUtils.encryptDecryptFile(gameInputStream, tempGameFile, key);
			fullGameStream = new FileInputStream(tempGameFile);
			Game game = HiJack.initGame(fullGameStream);
			game.setCurrentVideo(game.getVideo(0));
			HiJack.fullGame = game;
			gameInputStream.close();
			tempGameFile.delete();
			
			// intro game
			introInputStream = getContext().getAssets().open("hjj_intro.hjj");
			tempIntroFile = AndroidUtil.createOrGetFileInternal(getContext(), "game", "intro.hjj");
			FileUtils.encryptDecryptFile(introInputStream, tempIntroFile, key);
			demoGameStream = new FileInputStream(tempIntroFile);
			game = HiJack.initGame(demoGameStream);
			game.setCurrentVideo(game.getVideo(0));
			HiJack.introGame = game;
			introInputStream.close();
			tempIntroFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
