/*
 * Builds the whole settings screen in its constructor: a title, then six label rows at y = startY
 * + k·titleTextSize (k = 0..5, scaled by YD), each paired with a control in a right-hand column.
 * The controls are language and difficulty combo boxes, hint and vibration on/off bitmap pairs,
 * and effect and music volume sliders. Each control reads its starting state from GameManager or
 * HiJack.preferences and writes every change straight back to the same place. The premium and free
 * flags from GameManager decide which controls respond and which open PremiumActivity instead.
 */
package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.VibrationHandler;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.ComboMenuBox;
import net.welvaren.base.model.DataElement;
import net.welvaren.base.model.JuiceSlider;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Game.Difficulty;
import net.welvaren.jack.model.Game.Lang;

public class SettingsView extends CustomView {
	
	public SettingsView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		
		// Both flags are read once, when the view is built, so the gating below reflects the state
		// at that moment and only a newly built view sees a later change.
		boolean premium = GameManager.getInstance().isPremium();
		boolean free    = GameManager.getInstance().isFree();
		
		Paint titlePaint  = PaintFactory.getPaint(HiJack.WHITE_BIG_FONT_LEFT, AppleJuice.FONT_SIZE_BIG_XL);
		Paint menuPaint   = PaintFactory.getPaint(HiJack.WHITE_MEDIUM_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL);
		Paint menuSetPaint = PaintFactory.getPaint(HiJack.WHITE_MEDIUM_FONT, AppleJuice.FONT_SIZE_SMALL);
		
		final float titleTextSize = titlePaint.getTextSize();
		
		// Shared by every gated control: a touch on any of them opens PremiumActivity instead of
		// changing a setting.
		CustomTouchListener goPremiumListener = new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				AndroidUtil.openActivity(getContext(), PremiumActivity.class);
			}
		};
		
		// add title
		TextBox runningTitle = createText(TR.SETTINGS_TITLE.getText(), 180*HiJack.XD, 100*HiJack.YD, titlePaint);
		
		// startY is unscaled and is multiplied by YD at each use; each following row adds one
		// titleTextSize, and the sliders sit a further half row below their labels.
		final float startY = (float) (100 + titleTextSize * 1.5);
		// Worked example with a 1280-wide display and XD = 1: sectionWidth = (1280 - 200) / 3 =
		// 360 and sectionRight = 1280 - 180 - 360 = 740, so controls span x 740..1100, with the
		// same 180 margin on the right that the labels keep on the left.
		final float sectionWidth = (AppleJuice.DISPLAY_SIZE.x - (100 * HiJack.XD) * 2) / 3.0f;
		final float sectionRight = AppleJuice.DISPLAY_SIZE.x - (180 * HiJack.XD) - sectionWidth;
		
		// language
		TextBox languageText = createText(TR.SETTINGS_LANGUAGE.getText(), 180*HiJack.XD, startY*HiJack.YD, menuPaint);
		final ComboMenuBox langBox = new ComboMenuBox(this, GameManager.getInstance().getLang().getDisplayName(), menuSetPaint);
		langBox.setColors(HiJack.HIJACK_PURPLE_1, Color.WHITE, HiJack.HIJACK_ORANGE_2, Color.WHITE);
		List<DataElement> langElements = new ArrayList<DataElement>();
		// Measures the first three characters of the sample string in the drop-down paint; that
		// height is what each flag image is scaled to, so the flags match the text line.
		menuSetPaint.getTextBounds("KAKA", 0, 3, tempTextRect);
		float lineMaxHeight = tempTextRect.height();
		Lang currentLang = GameManager.getInstance().getLang();
		addElement(langElements, Game.Lang.ENG , lineMaxHeight);
		addElement(langElements, Game.Lang.PRT, lineMaxHeight);
		addElement(langElements, Game.Lang.RUS, lineMaxHeight);
		addElement(langElements, Game.Lang.HUN, lineMaxHeight);
		addElement(langElements, Game.Lang.ROU, lineMaxHeight);
		addElement(langElements, Game.Lang.ARA, lineMaxHeight);
		langBox.setElements(langElements);
		langBox.setSelectedElement(currentLang);
		// On layout the box is placed in the control column at the language row, one sectionWidth
		// wide and as tall as its own text bounds, which are measured into the inherited scratch
		// rectangle tempTextRect.
		langBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				langBox.getTextBounds(tempTextRect);
				RectF actual = new RectF();
				actual.left   = sectionRight;
				actual.top    = startY * HiJack.YD;
				actual.right  = actual.left + sectionWidth;
				actual.bottom = actual.top + tempTextRect.height();
				langBox.setActual(actual);
			}
		});
		langBox.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				// A selection is applied only when it is non-null and carries a Lang; anything
				// else is ignored rather than cast.
				if(langBox.selectedElement != null) {
					if(langBox.selectedElement.data instanceof Lang) {
						Lang l = (Lang)langBox.selectedElement.data;
						GameManager.getInstance().setLang(l);
					}
				}
			}
		});
		
		// difficulty
		TextBox difficultyText = createText(TR.SETTINGS_DIFFICULTY.getText(), 180*HiJack.XD, (startY + titleTextSize)*HiJack.YD, menuPaint);
		final ComboMenuBox diffBox = new ComboMenuBox(this, GameManager.getInstance().getDifficulty().displayName, menuSetPaint);
		diffBox.setColors(HiJack.HIJACK_PURPLE_1, Color.WHITE, HiJack.HIJACK_ORANGE_2, Color.WHITE);
		List<DataElement> diffElements = new ArrayList<DataElement>();
		Difficulty currentDiff = GameManager.getInstance().getDifficulty();
		diffElements.add(new DataElement(Difficulty.EASY, Difficulty.EASY.displayName));
		diffElements.add(new DataElement(Difficulty.MEDUIM, Difficulty.MEDUIM.displayName));
		diffElements.add(new DataElement(Difficulty.HARD, Difficulty.HARD.displayName));
		diffBox.setElements(diffElements);
		diffBox.setSelectedElement(currentDiff);
		// Same placement as the language box, one titleTextSize lower.
		diffBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				diffBox.getTextBounds(tempTextRect);
				RectF actual = new RectF();
				actual.left   = sectionRight;
				actual.top    = (startY + titleTextSize)* HiJack.YD;
				actual.right  = actual.left + sectionWidth;
				actual.bottom = actual.top + tempTextRect.height();
				diffBox.setActual(actual);
			}
		});
		diffBox.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				if(diffBox.selectedElement != null) {
					// The same guard as for language: only a Difficulty value reaches GameManager.
					if(diffBox.selectedElement.data instanceof Difficulty) {
						Difficulty d = (Difficulty)diffBox.selectedElement.data;
						GameManager.getInstance().setDifficulty(d);
					}
				}
			}
		});
		
		// hints
		TextBox hintText = createText(TR.SETTINGS_HINTS.getText(), 180*HiJack.XD, (startY + titleTextSize * 2)*HiJack.YD, menuPaint);
		// Both button bitmaps are loaded once, scaled by XD, and reused by the hint and vibration
		// rows.
		Bitmap buttonOn  = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.button_on, HiJack.XD);
		Bitmap buttonOff = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.button_off, HiJack.XD);
		final BitmapRect hintOn  = createBitmapRect(buttonOn, sectionRight, (startY + titleTextSize * 2)*HiJack.YD);
		// The off button is right-aligned: its left edge is the column's right edge minus its own
		// width, so with the example above and a 100-wide bitmap it starts at x = 1000.
		final BitmapRect hintOff = createBitmapRect(buttonOff, sectionRight + sectionWidth - buttonOff.getWidth(), (startY + titleTextSize * 2)*HiJack.YD);
		{
			// Alpha 125 dims the inactive button and 255 marks the active one; the stored
			// preference, false when absent, picks which button starts dimmed.
			if(premium) {
				if(HiJack.preferences.getBoolean("pref_show_action_hints", false) == true) {
					hintOff.setAlpha(125);
				} else {
					hintOn.setAlpha(125);
				}
				hintOn.addTouchUpListener(new CustomTouchListener() {
					@Override
					public void handleOnTouch(CustomView customView, MotionEvent event) {
						// commit writes the preference synchronously before the alphas change;
						// postInvalidate then requests a redraw so the new alphas show.
						HiJack.preferences.edit().putBoolean("pref_show_action_hints", true).commit();
						hintOn.setAlpha(255);
						hintOff.setAlpha(125);
						postInvalidate();
					}
				});
				hintOff.addTouchUpListener(new CustomTouchListener() {
					@Override
					public void handleOnTouch(CustomView customView, MotionEvent event) {
						HiJack.preferences.edit().putBoolean("pref_show_action_hints", false).commit();
						hintOn.setAlpha(125);
						hintOff.setAlpha(255);
						postInvalidate();
					}
				});
			} else {
				// Without premium both buttons stay dimmed, the stored value is never changed
				// here, and a touch on either button opens PremiumActivity.
				hintOn.setAlpha(125);
				hintOff.setAlpha(125);
				hintOn.addTouchUpListener(goPremiumListener);
				hintOff.addTouchUpListener(goPremiumListener);
			}
		}
		
		// effect volume
		final int effectVolume = HiJack.preferences.getInt("pref_effect_level", 50);
		final int musicVolume  = HiJack.preferences.getInt("pref_music_level", 50);
		
		TextBox effVolumeText  = createText(TR.SETTINGS_EFFECTS_VOLUME.getText(), 180*HiJack.XD, (startY + titleTextSize * 3)*HiJack.YD, menuPaint);
		final JuiceSlider effectSlider  = new JuiceSlider(this, sectionRight, (startY + titleTextSize * 3 + titleTextSize / 2.0f)*HiJack.YD, sectionWidth);
		// The slider knob radius is a third of the label text size.
		effectSlider.circleRadius = menuPaint.getTextSize() / 3.0f;
		effectSlider.beforeLinePaint = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);
		effectSlider.setCurrentValue(effectVolume);
		effectSlider.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				// Every modification writes currentValue back under the same key, so the stored
				// level follows each change.
				HiJack.preferences.edit().putInt("pref_effect_level", effectSlider.currentValue).commit();
			}
		});
		
		// music volume
		TextBox musicVolumeText  = createText(TR.SETTINGS_MUSIC_VOLUME.getText(), 180*HiJack.XD, (startY + titleTextSize * 4)*HiJack.YD, menuPaint);
		final JuiceSlider musicSlider  = new JuiceSlider(this, sectionRight, (startY + titleTextSize * 4 + titleTextSize / 2.0f)*HiJack.YD, sectionWidth);
		musicSlider.circleRadius = menuPaint.getTextSize() / 3.0f;
		musicSlider.beforeLinePaint = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);
		musicSlider.setCurrentValue(musicVolume);
		musicSlider.addModifyListener(new ModifyListener() {
			@Override
			public void modified() {
				HiJack.preferences.edit().putInt("pref_music_level", musicSlider.currentValue).commit();
			}
		});
		
		// vibration
		TextBox vibText = createText(TR.SETTINGS_VIBRATION.getText(), 180*HiJack.XD, (startY + titleTextSize * 5)*HiJack.YD, menuPaint);
		final BitmapRect vibOn  = createBitmapRect(buttonOn, sectionRight, (startY + titleTextSize * 5)*HiJack.YD);
		final BitmapRect vibOff = createBitmapRect(buttonOff, sectionRight + sectionWidth - buttonOff.getWidth(), (startY + titleTextSize * 5)*HiJack.YD);
		{
			// Vibration defaults to on, unlike hints, and is not gated by premium.
			if(HiJack.preferences.getBoolean("pref_vibration_on", true) == true) {
				vibOff.setAlpha(125);
			} else {
				vibOn.setAlpha(125);
			}
			vibOn.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent event) {
					// A short vibration gives immediate feedback when switching on;
					// VibrationHandler is updated together with the preference so its flag matches
					// the stored value.
					AppleJuice.vibrate(100);
					HiJack.preferences.edit().putBoolean("pref_vibration_on", true).commit();
					VibrationHandler.getInstance().setNeedVibrate(true);
					vibOff.setAlpha(125);
					vibOn.setAlpha(255);
					postInvalidate();
				}
			});
			vibOff.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent event) {
					HiJack.preferences.edit().putBoolean("pref_vibration_on", false).commit();
					VibrationHandler.getInstance().setNeedVibrate(false);
					vibOff.setAlpha(255);
					vibOn.setAlpha(125);
					postInvalidate();
				}
			});
		}
		
		// Every control except the unlock icons is registered here; the icons are added below, and
		// only for the free version.
		addObjectToDraw(new BaseGUIElement[]{ 
			runningTitle,
			languageText, langBox,
			difficultyText, diffBox,
			
			hintText, hintOn, hintOff,
			effVolumeText, effectSlider,
			musicVolumeText, musicSlider, 
			vibText, vibOn, vibOff
		});
		
		// In the free version the difficulty box is disabled and drawn with a half-transparent
		// copy of its paint, and a touch on it opens PremiumActivity.
		if(free) {
			Paint disabledPaint = new Paint(menuSetPaint);
			disabledPaint.setAlpha(125);
			diffBox.setDisabledPaint(disabledPaint);
			diffBox.setEnabled(false);
			diffBox.addTouchUpListener(goPremiumListener);
			
			difficultyText.getTextBounds(tempTextRect);
			// Each unlock icon sits 25·XD to the right of its label's measured width and is two
			// thirds of the label text size tall; for example, a text size of 30 gives a 20-pixel
			// icon.
			BitmapRect goPremium1 = createBitmapRect(ImageUtil.createResizedImageNewHeight(getContext(), R.drawable.unlock, (menuPaint.getTextSize() / 3.0f * 2.0f)), (180*HiJack.XD + tempTextRect.width() + (25*HiJack.XD)), (startY + titleTextSize)*HiJack.YD);
			
			
			hintText.getTextBounds(tempTextRect);
			BitmapRect goPremium2 = createBitmapRect(ImageUtil.createResizedImageNewHeight(getContext(), R.drawable.unlock, (menuPaint.getTextSize() / 3.0f * 2.0f)), (180*HiJack.XD + tempTextRect.width() + (25*HiJack.XD)), (startY + titleTextSize * 2)*HiJack.YD);
			goPremium1.addTouchUpListener(goPremiumListener);
			goPremium2.addTouchUpListener(goPremiumListener);
			addObjectToDraw(new BaseGUIElement[]{goPremium1, goPremium2});
		}
	}
	/**
	 * Loads the asset named after the language's locale plus ".png", scaled to lineMaxHeight, and
	 * appends a DataElement holding the Lang as its data, its display name and the flag bitmap.
	 */
	private void addElement(List<DataElement> languages, Lang lang, float lineMaxHeight) {
		Bitmap bitmap = ImageUtil.loadFromAssetAndResizedNewHeight(getContext(), lang.locale + ".png", lineMaxHeight);
		DataElement flagElement = new DataElement(lang, lang.getDisplayName(), bitmap);
		languages.add(flagElement);
	}
}
