package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.util.AndroidUtil;

/**
 * The Downloader View class.
 * Shows the download progress of the FULL version of the game,
 * and initializes the game once the download is finished.
 */
public class DownloaderView extends CustomView {
	/** Text paint for the normal text */
	private static final Paint TEXT_PAINT = HiJack.WHITE_SMALL_FONT;

	/** Progress text paint */
	private static final Paint PROGRESS_TEXT_PAINT = HiJack.WHITE_SMALL_FONT_LEFT;

	/** Orange paint */
	private static final Paint ORANGE_PAINT = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);

	/** Orange paint with transparency */
	private static final Paint ORANGE_PAINT_ALPHA = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2, 50);

	/** Purple paint  */
	private static final Paint PURPLE_PAINT = PaintFactory.getFillPaint(HiJack.HIJACK_PURPLE_1,
			(int)(0xff * 0.8f));
	
	/** Purple paint  */
	private static final Paint PURPLE_PAINT_2 = PaintFactory.getFillPaint(HiJack.HIJACK_PURPLE_1,
			160);
	
	/** Orange paint with shadow */
	private static final Paint ORANGE_PAINT_SHADED = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);
		
	/** Usable info string to be shown on the screen */
	private String infoString;

	/** Shown progress of the download in tenths of a percent */
	private int progress = 0;
	
	/** Target progress of the download in percent */
	private int targetProgress = 0;
	
	/** Finished state of the download progress */
	private boolean finished = false;
	
	/** Success/failure state of the download progress */
	private boolean success = false;
	
	/** Progress rectangle - full */
	private RectF progressRectFull;

	/** Progress rectangle */
	private RectF progressRect;

	/** Path for progress rectangle  */
	private Path path;

	/** Timer that redraws the view periodically */
	private Timer timer = new Timer("Download animator");

	/** Drawer element */
	private DirectDrawElementWithoutTouch drawer;

	/**
	 * Default constructor
	 * @param context
	 */
	public DownloaderView(Context context) {
		super(context);
		
		// set shadow layer
		ORANGE_PAINT_SHADED.setShadowLayer(10, 10, 10, Color.BLACK);

		setBackgroundColor(Color.TRANSPARENT);
		
		// Create drawer
		drawer = new DirectDrawElementWithoutTouch(this);
		drawer.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				drawBackground(canvas);
				drawProgress(canvas);
				drawInfo(canvas);
				drawButtons(canvas);
			}
		});
		addObjectToDraw(drawer);
		
		// Create timer
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				postInvalidate();
			}
		}, 150, 100);

		// Touch listener to start the game or exit once the download is finished
		addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Taps are ignored until setFinished has been called.
				if (finished) {
					if (success) {
						GameManager.getInstance().init(HiJack.fullGame);
						HiJack.initializer.initMultiFileDataSource();
						// If the data source fails to initialize, the activity stays open with an
						// info message, so the user can tap again to retry.
						if (HiJack.initializer.isMultiFileDataSourceInitialized()) {
							boolean firstPlay = HiJack.preferences.getBoolean("pref_first_play", true);
							if (firstPlay) {
								System.out.println("Open birthday mission");
								GameManager.getInstance().startNewGame();
								AndroidUtil.openActivity(getContext(), GameActivity.class);
								// The first-play flag is cleared only after the game screen is
								// opened, so later launches go to the menu instead.
								HiJack.preferences.edit().putBoolean("pref_first_play", false).commit();
							} else {
								AndroidUtil.openActivity(getContext(), MenuActivity.class);
							}
							finishActivity();
						} else {
							showInfo("Game initialization failed!");
						}
					} else {
						finishActivity();
					}
				}
			}
		});
	}

	@Override
	public void destroy() {
		// Cancelling stops the redraw loop; without it the timer thread keeps invalidating a view
		// that has been destroyed.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.destroy();
	}

	/**
	 * Sets the progress to show the user
	 * @param p progress in percent
	 */
	public void setProgress(int p) {
		this.targetProgress = p;
		postInvalidate();
	}

	/**
	 * Sets the info string to show the user
	 * @param info
	 */
	public void showInfo(String info) {
		System.out.println("SHOW info: " + info);
		infoString = info;
		postInvalidate();
	}
	
	/**
	 * Sets the finished and success state of the download process
	 * @param value
	 */
	public void setFinished(boolean value) {
		// finished is always set to true here; the argument only chooses between success and
		// failure, which decides whether START or EXIT is shown and what a tap does.
		this.finished = true;
		this.success = value;
	}
	
	/**
	 * Rendering routine for background
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		canvas.drawRect(canvasRect, PURPLE_PAINT);
	}

	/**
	 * Rendering routine for information label
	 * @param canvas
	 */
	private void drawInfo(Canvas canvas) {
		if (infoString != null && !infoString.isEmpty()) {
			canvas.drawRect(canvasRect, PURPLE_PAINT_2);
			
			float dist = TEXT_PAINT.getTextSize();
			TEXT_PAINT.getTextBounds(infoString, 0, infoString.length(), tempTextRect);
			
			RectF r = new RectF();
			// The box is padded by one text size on the left and right and half a text size on top
			// and bottom around the measured text.
			r.left = canvasRect.centerX() - tempTextRect.width() / 2 - dist;
			r.top = canvasRect.centerY() - tempTextRect.height() / 2 - dist/2;
			r.right = canvasRect.centerX() + tempTextRect.width() / 2 + dist;
			r.bottom = canvasRect.centerY() + tempTextRect.height() / 2 + dist/2;
			canvas.drawRoundRect(r, 10, 10, ORANGE_PAINT_SHADED);
			canvas.drawText(infoString, r.centerX(), r.centerY() + tempTextRect.height()/2, TEXT_PAINT);
		}
	}

	/**
	 * Rendering routine for progress info
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		if (!finished) {
			// progress counts tenths of a percent, so dividing by 10 gives the whole percent
			// shown; e.g. progress 437 reads as "43%".
			String info = "DOWNLOADING..." + progress / 10 + "%";
			PROGRESS_TEXT_PAINT.getTextBounds(info, 0, info.length(), tempTextRect);
			// Geometry is built once, on the first frame, from the first measured text height, and
			// is not recomputed if the canvas size changes later.
			if (progressRectFull == null) {
				float offset = canvasRect.width() / 4;

				float roundRadius = 0;
				progressRectFull = new RectF();
				progressRectFull.left = canvasRect.left + offset;
				progressRectFull.top = canvasRect.bottom - 80 * HiJack.YD - tempTextRect.height() * 2;
				progressRectFull.right = canvasRect.right - offset;
				progressRectFull.bottom = progressRectFull.top + tempTextRect.height() * 2;
				progressRect = new RectF(progressRectFull);
				progressRect.right = progressRect.left;
				roundRadius = progressRect.height() / 4;
				path = new Path();
				path.addRoundRect(progressRectFull, roundRadius, roundRadius, Path.Direction.CCW);
			}
			float roundRadius = progressRect.height() / 4;
			canvas.drawRoundRect(progressRectFull, roundRadius, roundRadius, ORANGE_PAINT_ALPHA);
			// Nothing is filled until the first positive target arrives, so the bar stays empty at
			// zero.
			if (targetProgress > 0) {
				// Animate the shown progress towards the target
				if (progress < targetProgress * 10) {
					progress += 2;
				}
				// The bar width is split into 1000 steps to match progress in tenths; e.g. a 400
				// px bar at progress 500 fills 200 px.
				float width = progressRectFull.width() / 1000  * progress;
				progressRect.right = progressRect.left + width;
				canvas.save();
				// Clipping to the full rounded outline keeps the short early fill from sticking
				// out past the rounded ends of the track.
				canvas.clipPath(path);
				canvas.drawRoundRect(progressRect, roundRadius, roundRadius, ORANGE_PAINT);
				canvas.restore();
			}
			canvas.drawText(info, progressRectFull.left + roundRadius, progressRectFull.centerY() + tempTextRect.height()
					/ 2, PROGRESS_TEXT_PAINT);
		}
	}
	
	/**
	 * Rendering routine for buttons
	 * @param canvas
	 */
	private void drawButtons(Canvas canvas) {
		if (finished) {
			String info = "START";
			if (!success) {
				info = "EXIT";
			}
			HiJack.WHITE_SMALL_FONT_SHADED.getTextBounds(info, 0, info.length(), tempTextRect);
			canvas.drawText(info, canvasRect.right - tempTextRect.width() - 10, canvasRect.bottom - tempTextRect.height()/2 - 10,
					HiJack.WHITE_SMALL_FONT_SHADED);
		}
	}
}
