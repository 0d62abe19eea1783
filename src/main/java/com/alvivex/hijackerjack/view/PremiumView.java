/*
 * Builds the premium upsell screen as a custom view. It shows two offer columns of bitmaps and
 * text, with the HD column dimmed by a shared alpha, plus two navigation buttons chosen by
 * HiJack.premiumFromMenu. Price labels read stored preference strings at construction, and a
 * preference listener rewrites them when those keys change. Off the menu path, a rewarded-video
 * handler is created, and a successful reward continues the game and closes the activity. A tap in
 * the top-left third of the view is routed to the activity's purchase handler.
 */
package com.alvivex.hijackerjack.view;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.activity.ResultActivity;
import com.alvivex.hijackerjack.element.GameOverHUD;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.RewardedVideoAdHandler;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class PremiumView extends CustomView {		
	
	/**
	 * Only created when the screen was not opened from the menu. The checkpoint button that calls
	 * it is also only built in that case, so within this class it is set whenever it is used.
	 */
	private RewardedVideoAdHandler rewardedVideoAdHandler;
	
	private PremiumActivity activity;

	/**
	 * Kept as fields rather than locals because the preference listener registered at the start of
	 * the constructor updates them later.
	 */
	private TextBox price, priceHD;

	/**
	 * Fallback price texts for when the preference strings are absent.
	 */
	private static final String PRICE = "4.99 USD";
	private static final String PRICE_HD = "7.99 USD";

	public PremiumView(final PremiumActivity activity){
		super(activity);		

		this.activity = activity;

		// The listener reads price and priceHD at call time, so it relies on both having been
		// assigned further down in this constructor.
		HiJack.preferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
				if("pref_hjj_premium_price_string".equals(key)){
					// The leading space matches how the initial label text is built below, and
					// postInvalidate schedules a redraw of just that label.
					price.setText(" " + preferences.getString("pref_hjj_premium_price_string", PRICE));					
					price.postInvalidate();
				} else if("pref_hjj_premium_hd_price_string".equals(key)){
					priceHD.setText(" " + preferences.getString("pref_hjj_premium_hd_price_string", PRICE_HD));
					priceHD.postInvalidate();
				} 
			}
		});

		// The rewarded ad is only offered on the game-over path; the menu path gets plain
		// navigation buttons instead.
		if(!HiJack.premiumFromMenu){
			rewardedVideoAdHandler = new RewardedVideoAdHandler(activity, new FunctionCallback() {

				@Override
				public void handleCallback(int errorCode, String errorMsg, Object data) {
					// Only a Boolean true payload counts as a success. Error codes and any other
					// payload are ignored, leaving the screen open.
					if(data instanceof Boolean){
						Boolean success = (Boolean)data;
						if(success){
							GameManager.getInstance().handleContinueGame(activity);
							finishActivity();
						}
					}
				}
			});
		}
		
		// Background
		setBackgroundColor(Color.TRANSPARENT);

		// Title
		BitmapRect go_premium = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_go_premium, HiJack.XD), 140 * HiJack.XD, 104 * HiJack.YD);
		
		// One alpha value shared by the HD title image and the HD paints so the whole HD column
		// looks equally dimmed.
		final int ALPHA = 100;

		BitmapRect go_premium_hd = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_go_premium_hd, HiJack.XD), 1110 * HiJack.XD, 104 * HiJack.YD);
		go_premium_hd.setAlpha(ALPHA);
		
		// Same x as the HD title, placed 50 scaled units above it.
		BitmapRect coming_soon = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.coming, HiJack.XD), 1110 * HiJack.XD, 104 * HiJack.YD - 50 * HiJack.YD);
		
		Paint greenFont = PaintFactory.getPaint(HiJack.GREEN_SMALL_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL / 2f);
		Paint greenFontAlpha = PaintFactory.getPaintAlpha(HiJack.GREEN_SMALL_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL / 2f, ALPHA);
		
		Paint orangeFont = PaintFactory.getPaint(HiJack.ORANGE_SMALL_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL / 2f);
		Paint orangeFontAlpha = PaintFactory.getPaintAlpha(HiJack.ORANGE_SMALL_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL / 2f, ALPHA);
		
		Paint whiteFont = PaintFactory.getPaint(HiJack.WHITE_BIG_FONT_LEFT, AppleJuice.FONT_SIZE_MEDIUM_XS);
		Paint whiteFontAlpha = PaintFactory.getPaintAlpha(HiJack.WHITE_BIG_FONT_LEFT, AppleJuice.FONT_SIZE_MEDIUM_XS, ALPHA);
		Paint whiteSmallFont = PaintFactory.getPaint(HiJack.WHITE_BIG_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL_S / 2f);
		Paint whiteSmallFontAlpha = PaintFactory.getPaintAlpha(HiJack.WHITE_BIG_FONT_LEFT, AppleJuice.FONT_SIZE_SMALL_S / 2f, ALPHA);
		
		// Row spacing for the feature lists is the white text height plus 10, and row n sits at
		// (208 + margin * n) * YD. For example, with a 40-pixel font the margin is 50, so the
		// third row lands at (208 + 150) * YD.
		float margin = whiteFont.getTextSize() + 10;
		
		String activity_price = " " +  HiJack.preferences.getString("pref_hjj_premium_price_string", "4.99 USD");
		String activity_price_hd = " " +  HiJack.preferences.getString("pref_hjj_premium_hd_price_string", "7.99 USD");
		
		// The x is the title's right edge (140*XD plus its width) plus a 30*XD gap. The y is the
		// title's bottom (104*YD plus its height) minus the text size.
		price = createTextFixWidth(activity_price, go_premium.getBitmap().getWidth() + 140 * HiJack.XD + 30 * HiJack.XD, go_premium.getBitmap().getHeight() + 104 * HiJack.YD - greenFont.getTextSize(), go_premium.getBitmap().getWidth(), greenFont);
		// The HD price uses the same y as the regular price, offset from the HD title at 1110*XD,
		// and is drawn with the dimmed green paint.
		priceHD = createTextFixWidth(activity_price_hd, go_premium_hd.getBitmap().getWidth() + 1110 * HiJack.XD + 30 * HiJack.XD, go_premium.getBitmap().getHeight() + 104 * HiJack.YD - greenFont.getTextSize(), go_premium.getBitmap().getWidth(), greenFontAlpha);

		// The header sits half a row below 208, raised by half the orange text size, so it ends up
		// above the first bullet row.
		TextBox features = createText(TR.PREMIUM_FEATURES.getText() + ":", 140 * HiJack.XD, (208 + margin / 2) * HiJack.YD - orangeFont.getTextSize() / 2, orangeFont);
		TextBox noAds = createText("- " + TR.PREMIUM_NO_ADS.getText(), 140 * HiJack.XD, (208 + margin) * HiJack.YD, whiteFont);
		TextBox cps = createText("- " + TR.PREMIUM_CHECKPOINTS.getText(), 140 * HiJack.XD, (208 + margin * 2) * HiJack.YD, whiteFont);
		TextBox diffLevels = createText("- " + TR.PREMIUM_DIFFICULTY_LEVELS.getText(), 140 * HiJack.XD, (208 + margin * 3) * HiJack.YD, whiteFont);
		TextBox hints = createText("- " + TR.PREMIUM_IN_GAME_HINTS.getText(), 140 * HiJack.XD, (208 + margin * 4) * HiJack.YD, whiteFont);
		// The asterisk ties this line to the footnote text in ex.
		TextBox unlock = createText("- " + TR.PREMIUM_UNLOCK_MISSIONS.getText() + "*", 140 * HiJack.XD, (208 + margin * 5) * HiJack.YD, whiteFont);
		TextBox skip = createText("- " + TR.PREMIUM_SKIP_INTRO.getText(), 140 * HiJack.XD, (208 + margin * 6) * HiJack.YD, whiteFont);
		TextBox ex = createText("*" + TR.PREMIUM_ALL_PLAYED.getText(), 140 * HiJack.XD, (208 + margin * 7) * HiJack.YD, whiteSmallFont);
		
		TextBox featuresHD = createText(TR.PREMIUM_FEATURES.getText() + ":", 1110 * HiJack.XD, (208 + margin / 2) * HiJack.YD - orangeFont.getTextSize() / 2, orangeFontAlpha);
		// The double asterisk ties this line to the footnote in exHD.
		TextBox fullHd = createText("- " + TR.PREMIUM_FULL_HD.getText() + "**", 1110 * HiJack.XD, (208 + margin) * HiJack.YD, whiteFontAlpha);
		TextBox allPremium = createText("- " + TR.PREMIUM_ALL_PREMIUM_FEATURES.getText(), 1110 * HiJack.XD, (208 + margin * 2) * HiJack.YD, whiteFontAlpha);
		TextBox exHD = createText("**" + TR.PREMIUM_SEPARETA_APP.getText() + ", REQUIRED STORAGE 10GB", 1110 * HiJack.XD, (208 + margin * 3) * HiJack.YD, whiteSmallFontAlpha);

		// These elements are drawn on both entry paths; the branch below adds the two buttons for
		// the current path.
		addObjectToDraw(new BaseGUIElement[]{price, priceHD, go_premium, go_premium_hd, coming_soon, features, noAds, cps, diffLevels, hints, unlock, skip, featuresHD, fullHd, allPremium, ex, exHD});
		
		if(HiJack.premiumFromMenu){
		
			// The button row starts 100 units above the display height, scaled by YD, under the HD
			// column.
			BitmapRect continue_game = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_continue_game, HiJack.XD), 1110 * HiJack.XD, (AppleJuice.DISPLAY_SIZE.y - 100) * HiJack.YD);
	
			continue_game.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView sender, MotionEvent event) {					
					AndroidUtil.openActivity(getContext(), ResultActivity.class);
					finishActivity();
				}
			});		
			
			// Placed to the right of the continue button, with a 25*XD gap.
			BitmapRect main_menu = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_main_menu, HiJack.XD), 1110 * HiJack.XD + continue_game.getBitmap().getWidth() + 25 * HiJack.XD, (AppleJuice.DISPLAY_SIZE.y - 100) * HiJack.YD);
			main_menu.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView sender, MotionEvent event) {
					AndroidUtil.openActivity(getContext(), MenuActivity.class);
					finishActivity();
				}
			});
			
			addObjectToDraw(new BaseGUIElement[]{continue_game, main_menu});
		
		} else {
		
			BitmapRect go_to_mission = createBitmapRect(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.restart, HiJack.XD), 1110 * HiJack.XD, (AppleJuice.DISPLAY_SIZE.y - 100) * HiJack.YD);
	
			go_to_mission.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView sender, MotionEvent event) {
					// Restarts the mission through the game manager, then closes this screen.
					GameManager.getInstance().handleRestartMission(activity);
					finishActivity();
				}
			});		
			
			// The y passed is the restart button's top plus its bitmap height, which is that
			// button's bottom edge. The x follows the same 25*XD gap rule as on the menu path.
			BitmapRect continue_mission = createBitmapRectBottom(ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.checkpoint, HiJack.XD), 1110 * HiJack.XD + go_to_mission.getBitmap().getWidth() + 25 * HiJack.XD, (AppleJuice.DISPLAY_SIZE.y - 100) * HiJack.YD + go_to_mission.getBitmap().getHeight());
	
			continue_mission.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView sender, MotionEvent event) {
					// Starts the rewarded ad. The result comes back through the callback built at
					// the top of the constructor, which continues the game only on success.
					rewardedVideoAdHandler.showRewardedVideoAd(GameOverHUD.Choice.WatchCheckpoint);
				}
			});
			
			addObjectToDraw(new BaseGUIElement[]{go_to_mission, continue_mission});
			
		}
		
		// A tap in the top-left third of the view starts the premium purchase
		addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView sender, MotionEvent event) {
				// Uses integer division on the view size, e.g. on a 1920x1080 view the zone is x <
				// 640 and y < 360.
				if(event.getX() < sender.getWidth() / 3 && event.getY() < sender.getHeight() / 3){
					handleInAppPurchase();
				}
			}
		});
		
	}
	
	/**
	 * Does nothing when activity is null; otherwise the purchase flow belongs to the activity's
	 * purchase handler.
	 */
	private void handleInAppPurchase(){
		if(activity != null) activity.purchaseHandler.buyPremium();
	}
	
}
