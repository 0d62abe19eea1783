/*
 * Builds the game-over screen as a list of drawable, touchable elements in the inherited elements
 * list, and shows it through showGameOver. Each element gets a layout handler that computes its
 * rectangle from the canvas rectangle, and most forward a Choice to the supplied callback on
 * touch-up, always with 0 and an empty string. Some layouts read positions that other elements'
 * handlers set, so lastCheckpoint and watchAd must be placed before their dependents. In free mode
 * the constructor also adds a checkpoint count and two image buttons, and showGameOver decides
 * each time which hint elements are present before showing and filling the count texts.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class GameOverHUD extends BasicHUD {

	/**
	 * Right-aligned button whose measured label also sets the width of every small image button.
	 */
	private TextButton lastCheckpoint;
	private TextBox inGameNumber;
	private TextBox lastCheckpointNumber;
	/**
	 * watchHints, inGameNumber and tryThisMove are not added in the constructor; showGameOver adds
	 * or removes them on each call.
	 */
	private BitmapRect watchHints;
	private BitmapRect tryThisMove;
	
	/**
	 * Passed as the third argument of the callback to say which button was touched.
	 */
	public static enum Choice {Restart,LastChekpoint,GoPremuim,WatchCheckpoint,WatchHints,MainMenu};
	
	public GameOverHUD(final GameView gameView, final FunctionCallback callback) {
		super(gameView);
		
		// Horizontal inset scaled by XD, e.g. XD 1.5 gives 255. yd is the distance from the canvas
		// bottom up to the top of the bottom button row.
		final int padding = (int) (170.0f * HiJack.XD);
		final int yd = (int) (94.0f * HiJack.YD + HiJack.WHITE_MEDIUM_FONT.getTextSize() );
		final Bitmap backgroundBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.purple_background, HiJack.XD);
		final Bitmap logo = ImageUtil.createResizedImage(gameView.getContext(), R.drawable.logo_small,HiJack.XD);
		final Bitmap gameOverTitle = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.game_over_title, HiJack.XD);
		
		DirectDrawElementWithoutTouch background = new DirectDrawElementWithoutTouch(gameView);
		
		// When this preference is true the background skips drawing the last active hint; it
		// defaults to false.
		final boolean showHint = HiJack.preferences.getBoolean("pref_show_action_hints", false);
		
		background.setDrawable(new Drawable() {
			
			@Override
			public void draw(Canvas canvas, BaseGUIElement baseGUIElement) {
				canvas.drawBitmap(backgroundBitmap, 0.0f,0.0f, null);
				
				Rect canvasRect = gameView.getCanvasRect();
				// Title is centred horizontally, with its vertical centre at a third of the
				// height, e.g. height 900 and title height 100 put its top at 250.
				canvas.drawBitmap(gameOverTitle, canvasRect.centerX()-(gameOverTitle.getWidth()/2), (canvasRect.height()/3)-(gameOverTitle.getHeight()/2), null);
				// Logo is centred in the space above the title: with the title top at 250 its
				// centre sits at 125.
				canvas.drawBitmap(logo, canvasRect.centerX()-(logo.getWidth()/2), ((canvasRect.height()/3)-(gameOverTitle.getHeight()/2))/2 -(logo.getHeight()/2), null);
				if(!showHint && gameView.actionHintsHUD.getLastActiveAction() != null) {
					// Hint is vertically centred on two thirds of the canvas height.
					gameView.actionHintsHUD.drawLastActiveHint(canvas, canvasRect, (canvasRect.height()/3)*2-ActionHintsHUD.HEIGHT/2);
				}
			}
		});
		elements.add(background);
		
		final TextButton restartMission = new TextButton(gameView, "RESTART MISSION", HiJack.WHITE_MEDIUM_FONT_LEFT);
		restartMission.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				// Fills the left half from the inset to the centre line in the bottom row, one
				// medium font size tall.
				RectF actual = new RectF();
				actual.left = canvasRect.left+padding;
				actual.top = canvasRect.bottom-yd;
				actual.right = canvasRect.centerX();
				actual.bottom = actual.top+ AppleJuice.FONT_SIZE_MEDIUM;
				restartMission.setActual(actual);
			}
		});
		restartMission.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
				callback.handleCallback(0, "", Choice.Restart);
			}
		});
		elements.add(restartMission);
		
		
		Paint paint = new Paint(HiJack.WHITE_MEDIUM_FONT_LEFT);
		lastCheckpoint = new TextButton(gameView, "LAST CHECKPOINT",paint);
		lastCheckpoint.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				Rect textRect = new Rect();

				lastCheckpoint.getTextBounds(textRect);
				
				RectF actual = new RectF();
				// Right-aligned: the label ends at the canvas right edge after the inset, and its
				// size comes from the measured text.
				actual.left = canvasRect.right-padding-textRect.width();
				actual.top = canvasRect.bottom-yd;
				actual.right = canvasRect.right;
				actual.bottom = actual.top+textRect.height();
				lastCheckpoint.setActual(actual);
			}
		});
		lastCheckpoint.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
				callback.handleCallback(0, "", Choice.LastChekpoint);
			}
		});
		elements.add(lastCheckpoint);
		
		
		// Right-aligned paint shared by both count text boxes.
		final Paint numberPaint = PaintFactory.getPaint(HiJack.ORANGE_SMALL_FONT_LEFT, HiJack.ORANGE_SMALL_FONT_LEFT.getTextSize() / 3.0f);
		numberPaint.setTextAlign(Paint.Align.RIGHT);
		
		// Only in free mode does this count exist; otherwise the field stays null, which
		// showGameOver checks.
		if(GameManager.getInstance().isFree()) {
			lastCheckpointNumber= new TextBox(gameView,"",numberPaint);
			lastCheckpointNumber.setLayoutHandler(new BaseLayoutHandler() {
				
				@Override
				public void handleOnLayout(Rect canvasRect) {
					Rect textRect = new Rect();
					// A fixed placeholder of three digits sizes the box, so its rectangle does not
					// change with the actual count.
					String text="YOU HAVE 000X";
					numberPaint.getTextBounds(text, 0, text.length(), textRect);
					RectF actual = new RectF();
					// Placed 4 px below lastCheckpoint, right edge at its right minus the inset,
					// so lastCheckpoint must already be laid out.
					actual.left = lastCheckpoint.getRight()-padding-textRect.width();
					actual.top = lastCheckpoint.getBottom()+4;
					actual.right = actual.left+textRect.width();
					actual.bottom = actual.top+textRect.height();
					lastCheckpointNumber.setActual(actual);
				}
			});
			elements.add(lastCheckpointNumber);
		}

		final BitmapRect mainMenu = new BitmapRect(gameView, ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.premiuim_main_menu,HiJack.XD));
		mainMenu.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = restartMission.getLeft();
				// Left-aligned with the restart button, above it with a 30*YD gap.
				actual.top = restartMission.getTop()-mainMenu.getBitmap().getHeight()-30*HiJack.YD;
				actual.right = actual.left+mainMenu.getBitmap().getWidth();
				actual.bottom = actual.top+mainMenu.getBitmap().getHeight();
				mainMenu.setActual(actual);
			}
		});
		mainMenu.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
				callback.handleCallback(0, "", Choice.MainMenu);
			}
		});
		elements.add(mainMenu);		
		
		// The label is measured once here, and each small image is scaled to half its width minus
		// 2. For a 400 px label each image is 198 wide, so watchAd, the 2 px gap and goPremuim
		// together span 398.
		final Rect textRect = new Rect();
		lastCheckpoint.getTextBounds(textRect);
		watchHints = new BitmapRect(gameView, ImageUtil.createResizedImageNewWidth(gameView.getContext(), R.drawable.hints,textRect.width()/2-2));
		
		watchHints.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.centerX() - watchHints.getWidth() / 2.0f;
				// Top is two thirds minus a sixth, i.e. half the height: 900 gives 450.
				// tryThisMove uses the same spot, and showGameOver adds at most one of the two.
				actual.top = (canvasRect.height()/3)*2-canvasRect.height()/6;
				actual.right = actual.left+watchHints.getWidth();
				actual.bottom = actual.top+watchHints.getHeight();
				watchHints.setActual(actual);
			}
		});
		watchHints.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
				callback.handleCallback(0, "", Choice.WatchHints);
			}
		});		

		inGameNumber = new TextBox(gameView, "", numberPaint);
		inGameNumber.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				Rect textRect = new Rect();
				String text="YOU HAVE 000X";
				numberPaint.getTextBounds(text, 0, text.length(), textRect);
				
				RectF actual = new RectF();
				// Right edge aligned with watchHints, 4 px below it.
				actual.left = watchHints.getRight()-textRect.width();
				actual.top = watchHints.getBottom()+4;
				actual.right = actual.left+textRect.width();
				actual.bottom =actual.top+textRect.height();
				inGameNumber.setActual(actual);
			}
		});

		
		tryThisMove = new BitmapRect(gameView, ImageUtil.createResizedImageNewWidth(gameView.getContext(), R.drawable.try_this_move,textRect.width()/2-2));
		tryThisMove.setLayoutHandler(new BaseLayoutHandler() {
			
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = canvasRect.centerX() - tryThisMove.getWidth() / 2.0f;
				actual.top = (canvasRect.height()/3)*2-canvasRect.height()/6;
				actual.right = actual.left+tryThisMove.getWidth();
				actual.bottom = actual.top+tryThisMove.getHeight();
				tryThisMove.setActual(actual);
			}
		});
		
		if(GameManager.getInstance().isFree()) {
			final BitmapRect watchAd = new BitmapRect(gameView, ImageUtil.createResizedImageNewWidth(gameView.getContext(), R.drawable.checkpoint,textRect.width()/2-2));
			watchAd.setLayoutHandler(new BaseLayoutHandler() {
				
				@Override
				public void handleOnLayout(Rect canvasRect) {
					RectF actual = new RectF();
					// Sits above lastCheckpoint, left-aligned with its label, with the same 30*YD
					// gap as mainMenu.
					actual.left = lastCheckpoint.getLeft();
					actual.top = lastCheckpoint.getTop()-watchAd.getHeight()-30*HiJack.YD;
					
					
					actual.right = actual.left+watchAd.getWidth();
					actual.bottom = actual.top+watchAd.getHeight();
					watchAd.setActual(actual);
				}
			});
			watchAd.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
					callback.handleCallback(0, "", Choice.WatchCheckpoint);
				}
			});
			elements.add(watchAd);		
			
			final BitmapRect goPremuim = new BitmapRect(gameView, ImageUtil.createResizedImageNewWidth(gameView.getContext(), R.drawable.unlock,textRect.width()/2-2));
			goPremuim.setLayoutHandler(new BaseLayoutHandler() {
				
				@Override
				public void handleOnLayout(Rect canvasRect) {
					RectF actual = new RectF();
					// Placed 2 px right of watchAd at the same height.
					actual.left = watchAd.getRight()+2;
					actual.top = lastCheckpoint.getTop()-goPremuim.getHeight()-30*HiJack.YD;
					actual.right = actual.left+goPremuim.getWidth();
					actual.bottom = actual.top+goPremuim.getHeight();
					goPremuim.setActual(actual);
				}
			});
			goPremuim.addTouchUpListener(new CustomTouchListener() {
				
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent motionEvent) {
					callback.handleCallback(0, "", Choice.GoPremuim);
				}
			});
			elements.add(goPremuim);
		}

	}

	
	public boolean showGameOver() {
		// Removing the optional elements first means each call starts without them and adds only
		// those that apply now.
		elements.remove(tryThisMove);
		elements.remove(watchHints);
		elements.remove(inGameNumber);
		
		// With a checkpoint available, free mode shows the hint button and its count. Without one,
		// free mode shows tryThisMove only if there is a last active action. Outside free mode
		// none of them is added.
		if(GameManager.getInstance().isAvailableloadLastCheckpoint()) {
			if(GameManager.getInstance().isFree()) {
				elements.add(watchHints);
				elements.add(inGameNumber);
			}
		} else {
				if(GameManager.getInstance().isFree()) {
					if(gameView.actionHintsHUD.getLastActiveAction() != null) {
						elements.add(tryThisMove);
					}
				}
		}
		
		// Count texts are set after show, and each box is invalidated so it redraws with the new
		// value.
		boolean shown  =super.show();
		if(GameManager.getInstance().isAvailableloadLastCheckpoint()) {
			String text = "";
			int number = GameManager.getInstance().getInGameHintNumber();
			// A count of zero or less leaves the text empty, so nothing is drawn.
			if (  number > 0) {
				text = "YOU HAVE "+number+"X";
			}

			inGameNumber.setText(text);
			inGameNumber.postInvalidate();
		}
		
		if(lastCheckpointNumber != null) {
			String text = "";
			int number = GameManager.getInstance().getLoadLastCheckpointRewardNumber();
			if (  number > 0) {
				text = "YOU HAVE "+number+"X";
			}

			lastCheckpointNumber.setText(text);
			lastCheckpointNumber.postInvalidate();
			
		}

		
		lastCheckpoint.postInvalidate();
		return shown;
	}
}
