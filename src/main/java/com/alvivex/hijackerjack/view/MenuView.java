/*
 * Builds the main menu: a colour-filter bitmap drawn first, seven text buttons stacked by slot
 * number, and a rotating logo placed next to the quit item. Each item listener except New Game
 * checks whether the dialog handler is visible; if it is not, the listener opens another activity
 * and finishes this one, or asks for confirmation. Touches reach a separate app-rate dialog first
 * whenever it is visible. resume recolours the premium item and, after the quit flow set the
 * rating flag, shows the rating prompt once.
 */
package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MissionsActivity;
import com.alvivex.hijackerjack.activity.MoreActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.activity.ResultActivity;
import com.alvivex.hijackerjack.activity.SettingsActivity;
import com.alvivex.hijackerjack.element.DialogHandler;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.AppRateHandler;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;

import net.welvaren.base.animation.TouchRotateAnimation;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

/**
 * The Menu View class.
 * Handles the interaction of the user in the menu.
 */
public class MenuView extends CustomView
{
	private Bitmap             filterBitmap;
	private DialogHandler      dialogHandler;
	private AppRateHandler     appRateHandler;
	private TextButton         premium;

	/**
	 * Default constructor
	 * @param context Context
	 */
	public MenuView(Context context)
	{
		super(context);

		// Set transparent background color to enable layer effect
		setBackgroundColor(Color.TRANSPARENT);

		// dialogHandler serves the new-game and quit confirmations, while appRateHandler owns its
		// own dialog, which dispatchTouchEvent routes touches to.
		dialogHandler = new DialogHandler(this);
		appRateHandler = new AppRateHandler(this);
		
		// Draw color filter image
		DirectDrawElementWithoutTouch filter = new DirectDrawElementWithoutTouch(this); 
		filter.setDrawable(new Drawable()
		{
			@Override
			public void draw(Canvas canvas, BaseGUIElement element)
			{
				// Created on the first draw and kept, so the resource is scaled only once and then
				// drawn at the origin with no paint on every frame.
				if (filterBitmap == null)
				{
					filterBitmap = ImageUtil.createResizedImage(getContext(), R.drawable.menu_colorfilters, HiJack.XD);
				}
				canvas.drawBitmap(filterBitmap, 0f, 0f, null);
			}
		});
		addObjectToDraw(filter);
		
		// Create menu items
		createMenuItem(TR.MENU_NEW_GAME.getText(), 1,             new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event) {handleNewGame();}
		});
		
		// The number argument is the item's slot: its top sits near number/8 of the canvas height,
		// so slots 1 to 7 fill the screen from top to bottom.
		createMenuItem(TR.MENU_CONTINUE_GAME.getText(), 2,        new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					if (!dialogHandler.isVisible())
					{
						AndroidUtil.openActivity(getContext(), ResultActivity.class);
						finishActivity();
					}
				}
		});

		// The premium item starts white in the free version and orange otherwise; resume later
		// recomputes the colour from isPremium.
		boolean free = GameManager.getInstance().isFree();
		premium = createMenuItem(TR.MENU_PREMIUM.getText(), 3,
				free ? HiJack.WHITE_MEDIUM_FONT_LEFT : HiJack.ORANGE_MEDIUM_FONT_LEFT, new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					// isFree is checked again at touch time, so once the game is no longer free
					// this item does nothing.
					if (GameManager.getInstance().isFree() && !dialogHandler.isVisible())
					{
						HiJack.premiumFromMenu = true;
						AndroidUtil.openActivity(getContext(), PremiumActivity.class);
						finishActivity();
					}
				}
		});
		
		createMenuItem(TR.MENU_MISSIONS.getText(), 4,             new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					if (!dialogHandler.isVisible())
					{
						AndroidUtil.openActivity(getContext(), MissionsActivity.class);
						finishActivity();
					}
				}
		});
		
		createMenuItem(TR.MENU_SETTINGS.getText(), 5,             new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					if (!dialogHandler.isVisible())
					{
						AndroidUtil.openActivity(getContext(), SettingsActivity.class);
						finishActivity();
					}
				}
		});
		
		createMenuItem(TR.MENU_MORE.getText(), 6,                 new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					if (!dialogHandler.isVisible())
					{
						AndroidUtil.openActivity(getContext(), MoreActivity.class);
						finishActivity();
					}
				}
		});
		
		final TextButton quitItem = createMenuItem(TR.MENU_QUIT.getText(), 7,       new CustomTouchListener()
		{
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event)
				{
					if (!dialogHandler.isVisible())
					{
						// Only the first callback is set; confirming finishes the activity, sets
						// needRateApp so a later menu resume asks for a rating, then exits the
						// app.
						dialogHandler.setCallbacks(new FunctionCallback()
						{
							@Override
							public void handleCallback(int errorCode, String errorMessage, Object result)
							{
								finishActivity();
								HiJack.needRateApp = true;
								AndroidUtil.exitApp(getContext());
							}
						}, null, null);
						dialogHandler.show(TR.MENU_QUIT_POPUP_TITLE.getText(), TR.MENU_QUIT_POPUP_SUBTITLE.getText(),
								DialogHandler.DialogType.YESNO);
					}
				}
		});

		// Add logo
		final Bitmap logo = ImageUtil.createResizedImage(getContext(), R.drawable.logo_menu, HiJack.XD);
		// The logo is kept this far from the right edge, scaled by HiJack.YD like the rest of the
		// layout.
		final int padding = (int)(80 * HiJack.YD);
		final BitmapRect logoRect = new BitmapRect(this, logo);
		logoRect.setLayoutHandler(new BaseLayoutHandler()
		{
				@Override
				public void handleOnLayout(Rect canvasRect)
				{
					RectF actual = new RectF();
					actual.left = canvasRect.right - logo.getWidth() - padding;
					// The top is the quit item's bottom minus the logo height, so the logo's
					// bottom edge lines up with the last menu row.
					actual.top = quitItem.getBottom() - logo.getHeight();
					actual.right = actual.left + logo.getWidth();
					actual.bottom = actual.top + logo.getHeight();
					logoRect.setActual(actual);
				}
		});

		logoRect.setAnimation(new TouchRotateAnimation(logoRect));
		addObjectToDraw(logoRect);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// While the rating dialog is visible it receives every touch and its result is returned,
		// so menu items underneath cannot fire.
		if (appRateHandler.dialogHandler.isVisible())
			return appRateHandler.dialogHandler.dispatchTouchEvent(event);
		else
			return super.dispatchTouchEvent(event);
	}
 
	/**
	 * Resumes the view: asks for app rating if needed and updates the premium item paint
	 */
	@Override
	public void resume()
	{
		super.resume();
		
		// Ask user to rate app
		if (HiJack.needRateApp)
		{
			// The flag is cleared before handle is called, so the prompt appears only once per
			// request, even if resume runs again.
			HiJack.needRateApp = false;
			appRateHandler.handle();
		}
		
		if (GameManager.getInstance().isPremium())
			premium.resetTextPaints(HiJack.ORANGE_MEDIUM_FONT_LEFT);
		else
			premium.resetTextPaints(HiJack.WHITE_MEDIUM_FONT_LEFT);
	}

	/**
	 * Create a TextButton for the menu
	 * @param menuText
	 * @param number
	 * @param touchListener
	 * @return
	 */
	private TextButton createMenuItem(final String menuText, final int number,
			final CustomTouchListener touchListener)
	{
		// Items without an explicit paint use the white medium font.
		return createMenuItem(menuText, number, HiJack.WHITE_MEDIUM_FONT_LEFT, touchListener);
	}

	/**
	 * Create a TextButton for the menu
	 * @param menuText
	 * @param number
	 * @param textPaint
	 * @param touchListener
	 * @return
	 */
	private TextButton createMenuItem(final String menuText, final int number, final Paint textPaint,
			CustomTouchListener touchListener)
	{
		final TextButton menuItem = new TextButton(this, menuText, textPaint);
		menuItem.setLayoutHandler(new BaseLayoutHandler()
		{
				@Override
				public void handleOnLayout(Rect canvasRect)
				{
					RectF actual = new RectF();
					// With integer Rect sizes, a 1200x800 canvas gives left 40 and a top of 300
					// for slot 3, minus half the text height, so the text is roughly centred on
					// that line.
					actual.left = canvasRect.width() / 30;
					// tempTextRect is a shared scratch rectangle, so it must be read right after
					// getTextBounds and not kept.
					textPaint.getTextBounds(menuText, 0, menuText.length(), tempTextRect);
					actual.top = (canvasRect.height() / 8 * number) - tempTextRect.height() / 2;
					actual.right = canvasRect.right;
					// The height is fixed at FONT_SIZE_BIG whatever the paint, and the rectangle
					// reaches the canvas's right edge.
					actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;
					menuItem.setActual(actual);
				}
		});
		// A null listener leaves the item without a touch-up listener.
		if (touchListener != null)
			menuItem.addTouchUpListener(touchListener);
		addObjectToDraw(menuItem);
		return menuItem;
	}

	/**
	 * Click on the New Game menu item.
	 * If there is a saved game, ask if user wants to start a new game.
	 */
	private void handleNewGame()
	{
		String lastSavedMissionId = GameManager.getInstance().getLastSavedMissionId();
		// A non-empty saved mission id means progress exists, so the user must confirm; null or
		// empty starts a game directly.
		if (lastSavedMissionId != null && !lastSavedMissionId.isEmpty())
		{
			// Only the confirm callback is given, so declining just closes the dialog and keeps
			// the saved game.
			dialogHandler.setCallbacks(new FunctionCallback()
			{
				@Override
				public void handleCallback(int errorCode, String errorMessage, Object result)
				{
					startNewGame();
				}
			}, null, null);
			dialogHandler.show(TR.MENU_NEW_GAME_POPUP_TITLE.getText(), TR.MENU_NEW_GAME_POPUP_SUBTITLE.getText(),
					DialogHandler.DialogType.YESNO);
		} else
		{
			startNewGame();
		}
	}
	
	/**
	 * Start new game
	 */
	private void startNewGame()
	{
		// The manager starts the new game before GameActivity opens, and this activity is finished
		// last.
		GameManager.getInstance().startNewGame();
		AndroidUtil.openActivity(getContext(), GameActivity.class);
		finishActivity();
	}
}
