/*
 * Builds the results screen from GameManager data: a central circle showing the last mission or
 * mixed ending image with its name and a karma gauge, a left circle of evidence dots with an
 * animated percentage, a right counter of game overs over a laurel image, and touch areas for
 * menu, continue or credits, and a support label. The constructor reads and clears the static
 * HiJack.resultEndScreen flag before any create method runs, because createCenter and
 * createButtons branch on endScreen. Each Drawable callback advances one of the temp counters on
 * every draw, and a Timer forces redraws, so the numbers count up to their targets over roughly
 * MAX_ANIM_NUMBER frames.
 */
package com.alvivex.hijackerjack.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.activity.CreditsActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.element.ImageManipulator;
import com.alvivex.hijackerjack.model.AlternateEndingHandler;
import com.alvivex.hijackerjack.model.Ending;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.AppRateHandler;
import com.alvivex.hijackerjack.util.HiJack;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Video;

public class ResultView extends CustomView {

	/**
	 * Number of frames a count-up animation takes: each draw adds target / MAX_ANIM_NUMBER, so a
	 * target of 40 grows by 0.4 per frame and arrives after 100 draws.
	 */
	public static int MAX_ANIM_NUMBER = 100;
	/**
	 * Animated values that start at zero and are raised inside draw callbacks until they are
	 * clamped at their targets; they persist across frames as instance state.
	 */
	private float tempStatNumber = 0;
	private float tempPercent = 0;
	private float tempEvidenceNumber = 0;
	/**
	 * Copied from HiJack.resultEndScreen at construction; true switches the center image to the
	 * mixed ending and the right button to credits.
	 */
	private boolean endScreen = false;
	public Timer timer;
	
	public ResultView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);

		// The flag is consumed here and reset below, so only the first ResultView built after it
		// is set shows the end screen.
		endScreen = HiJack.resultEndScreen;
		if(endScreen){
			AppRateHandler.setLaunchCountToMax();
		}
		HiJack.resultEndScreen = false;
		createCenter();
		Bitmap laurelBitmap = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.result_laurel, HiJack.XD);
		// Anchored 74 px from the right and 338 px above the bottom (scaled by XD/YD);
		// createOtherStat recomputes the same anchor to center its text on this image.
		BitmapRect laurelRect = createBitmapRect(laurelBitmap, AppleJuice.DISPLAY_SIZE.x - 74 * HiJack.XD - laurelBitmap.getWidth(), AppleJuice.DISPLAY_SIZE.y - 338 * HiJack.YD - laurelBitmap.getHeight());
		// Both stat circles are sized from the laurel bitmap so the left evidence circle and the
		// right counter match its dimensions.
		createEvidenceCircle(laurelBitmap.getWidth(), laurelBitmap.getHeight());
		createOtherStat(laurelBitmap.getWidth(), laurelBitmap.getHeight());
		//create buttons
		createButtons();
		addObjectToDraw(laurelRect);	
		
		// Redraws every 10 ms after a 150 ms delay; postInvalidate is used because TimerTask runs
		// off the UI thread. With 100 animation steps the counters settle after about one second
		// of frames.
		timer= new Timer("Result screen anim timer");
		timer.scheduleAtFixedRate(new TimerTask() {				
			@Override
			public void run() {								
				ResultView.this.postInvalidate();				
			}
		}, 150, 10);
	}

	private void createCenter() {

		DirectDrawElementWithoutTouch drawer = new DirectDrawElementWithoutTouch(this);

		final Bitmap centerBitmap = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.result_center, HiJack.XD);
		String missionId = GameManager.getInstance().getLastSavedMissionId();
		
		// Both final mission ids are shown with the finale's image and asset name.
		if("hjj_end_interrogation_o".equals(missionId) || "hjj_end_o".equals(missionId)){
			missionId = "hjj_finale_o";
		}
		
		final Bitmap missionBitmap;
		final String name;

		// Scale factor relative to an 880 px tall center design, e.g. a 440 px tall center bitmap
		// gives 0.5 and a 640 x 440 ending bitmap, so its height matches the center circle.
		float yd = centerBitmap.getHeight() / 880f;

		// A null or empty saved mission falls back to the first video of the game, loaded at
		// double scale, with its own mission name.
		if(missionId != null && !missionId.isEmpty()){

			if(endScreen){
				missionBitmap = AlternateEndingHandler.getMixedEndingBitmap(getContext(), (int)(1280f * yd), (int)(880f * yd));	
				Ending ending = AlternateEndingHandler.getLastEnding();
				if(ending != null){
					name = ending.name;
				}else{
					name = GameManager.getInstance().getLastSavedMissionName();
				}

			}else{
				missionBitmap =  ImageUtil.loadFromAssetAndResizedNewHeight(getContext(), missionId + ".jpg", centerBitmap.getHeight());
				name = GameManager.getInstance().getLastSavedMissionName();
			}
		}else{
			Video video = GameManager.getInstance().getGame().getVideo(0);
			missionBitmap = ImageUtil.loadFromAssetAndScale(getContext(), video.id + ".jpg", 2f);
			name = GameManager.getInstance().getMissionName(video);
		}

		final float cx = AppleJuice.DISPLAY_SIZE.x / 2;	
		// Center sits 194 px (scaled) above the bottom edge, offset up by half the center bitmap
		// height.
		final float cy = AppleJuice.DISPLAY_SIZE.y -  194 * HiJack.YD - centerBitmap.getHeight() / 2;

		final Bitmap bitmapRight =  ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.full_minus, HiJack.XD);
		final Bitmap bitmapLeft = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.full_plus, HiJack.XD);

		final ImageManipulator centerLogo = new ImageManipulator(bitmapLeft, bitmapRight);
		float karmaPoint =  GameManager.getInstance().getKarmaPoint();

		// Maps karma to a trim percentage, e.g. karma 40 gives (100 + 40) / 2 = 70 and karma -100
		// gives 0; the value is truncated to an int.
		int trimXPercent = (int)((100 + karmaPoint) / 2f);
		centerLogo.setTrimX(trimXPercent);

		final Paint bigPaint = PaintFactory.getPaint(HiJack.WHITE_SMALL_FONT, centerBitmap.getHeight() / 8);
		PaintFactory.getPaint(HiJack.WHITE_SMALL_FONT, centerBitmap.getHeight() / 12);
		final Paint orangeLine = PaintFactory.getLinePaint(HiJack.HIJACK_ORANGE_2);
		// Arc thickness follows the title text size, an eighth of it, so both scale with the
		// center bitmap.
		orangeLine.setStrokeWidth(bigPaint.getTextSize() / 8);


		drawer.setDrawable(new Drawable() {		
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				drawCenter(canvas, cx, cy, centerBitmap, missionBitmap, name, bigPaint, orangeLine);
				// The karma logo is drawn after drawCenter so it sits on top of the clipped
				// mission image, centered on the same point.
				centerLogo.draw(canvas, canvasRect, cx - bitmapRight.getWidth() / 2, cy - bitmapRight.getHeight() / 2);
			}
		});

		addObjectToDraw(drawer);

	}

	private void drawCenter(Canvas canvas, float cx, float cy, Bitmap centerBitmap, final Bitmap bitmap, final String name, Paint bigPaint, Paint orangeLine){				

		// The clip is wrapped in save/restore so only the mission image is cut to the circle and
		// the title and arc drawn afterwards are not.
		canvas.save();
		Path path = new Path();
		path.addCircle(cx, cy, centerBitmap.getWidth() / 2, Direction.CCW);
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap, cx - (bitmap.getWidth() / 2), cy - (bitmap.getHeight() / 2), null);
		canvas.restore();


		Path bigCirclePath = new Path();
		// Title circle lies a tenth of the diameter inside the edge; with integer division a 400
		// px wide bitmap gives 200 - 20 = 180.
		float bigRadius = (centerBitmap.getWidth() / 2 - (centerBitmap.getWidth() / 20)); 
		bigCirclePath.addCircle(cx, cy, bigRadius, Direction.CCW);

		// Shifts the start of the title a quarter of the circumference along the circle path.
		float diff = (float) (2f * bigRadius * Math.PI) / 4f;

		canvas.drawTextOnPath(name, bigCirclePath, diff, 0, bigPaint);

		float w = centerBitmap.getWidth() / 2;
		float h = centerBitmap.getHeight() / 2;

		float lineDiff = orangeLine.getStrokeWidth();

		// Oval is grown by the stroke width on every side; with angles measured clockwise from
		// three o'clock, 170 to 340 degrees covers the upper part of the ring.
		canvas.drawArc(
				cx - w - lineDiff, cy - h - lineDiff,
				cx + w + lineDiff, cy + h + lineDiff,
				170, 170, false, orangeLine);

	}

	private void drawEndScreenCenter(Canvas canvas, float cx, float cy, Bitmap centerBitmap, Paint bigPaint, Paint smallPaint){			

		Path bigCirclePath = new Path();
		// Integer division happens before the multiply, e.g. width 400 gives 200 / 6 = 33, times 5
		// = 165.
		float bigRadius = (centerBitmap.getWidth() / 2 / 6 * 5); 
		bigCirclePath.addCircle(cx, cy, bigRadius, Direction.CCW);

		Path smallCirclePath = new Path();
		float smallRadius = (centerBitmap.getWidth() / 2 / 6 * 5); 
		smallCirclePath.addCircle(cx, cy, smallRadius, Direction.CCW);

		canvas.drawBitmap(centerBitmap, cx - (centerBitmap.getWidth() / 2), cy - (centerBitmap.getHeight() / 2), null);

		// Negative and positive horizontal offsets spread the labels to different positions around
		// the same circle.
		canvas.drawTextOnPath("OFF THE GRID", smallCirclePath, 40, 0, smallPaint);
		canvas.drawTextOnPath("THE EGO & THE ID", smallCirclePath, -700, 0, smallPaint);
		canvas.drawTextOnPath("BUSTED", smallCirclePath, -330, 0, smallPaint);
		canvas.drawTextOnPath("LIVE LIKE JACK", bigCirclePath, 700, 0, bigPaint);
	}

	private void createOtherStat(float width, float height) {

		// Same anchor as the laurel image plus half its size, so cx and cy are the laurel's
		// center.
		final float cx = AppleJuice.DISPLAY_SIZE.x - 74 * HiJack.XD - width/2f;
		final float cy = AppleJuice.DISPLAY_SIZE.y - 338 * HiJack.YD - height/2f;

		//end of game
		final int statNumber = GameManager.getInstance().getGameOverCount();	

		final Paint bigPaint = PaintFactory.getPaint(HiJack.ORANGE_MEDIUM_FONT, height / 3f);
		final Paint smallPaint = PaintFactory.getPaint(HiJack.ORANGE_MEDIUM_FONT, height / 7f);						

		float padding = height / 14f;
		
		final String countText =  "" + statNumber;

		// Per-frame step of the count-up, e.g. 37 game overs adds 0.37 per draw.
		final float diff = (float)statNumber / (float)MAX_ANIM_NUMBER;

		final Rect textRect = new Rect();
		bigPaint.getTextBounds(countText, 0, countText.length(), textRect);
		// Shrinks the number by a quarter at a time until it is narrower than half the laurel,
		// e.g. 200 px against a 300 px laurel becomes 150 (still not narrower) then 112.5.
		while(textRect.width() >= width / 2f){
			bigPaint.setTextSize(bigPaint.getTextSize() / 4f * 3f);
			bigPaint.getTextBounds(countText, 0, countText.length(), textRect);
		}
		
		DirectDrawElementWithoutTouch statCircle = new DirectDrawElementWithoutTouch(this);
		statCircle.setDrawable(new Drawable() {

			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {	

				String label = "YOU HAVE";
				smallPaint.getTextBounds(label, 0, label.length(), tempTextRect);								
				
				// Labels stack downward from the laurel's top half; each line moves yPos by a
				// padding plus the measured height of the next text.
				float yPos = (cy - (height / 2f));
				canvas.drawText(label, cx, cy - (height / 2f), smallPaint);		
				label = "DIED";
				smallPaint.getTextBounds(label, 0, label.length(), tempTextRect);	
								
				yPos += ((padding / 2f)) + tempTextRect.height();
								
				canvas.drawText(label, cx, yPos, smallPaint);
				
				// Spacing for the count uses the final number's bounds in textRect, not the
				// animated text, so the layout stays fixed while counting.
				yPos += (padding) + textRect.height();
				
				// The string is taken before the increment, so each frame shows the previous
				// step's value truncated to an int.
				String tempCountText = "" + (int)tempStatNumber;
				
				tempStatNumber += diff;
				if(tempStatNumber > statNumber)
					tempStatNumber = statNumber;
				
				canvas.drawText(tempCountText, cx, yPos, bigPaint);	
				label = "TIMES";
				smallPaint.getTextBounds(label, 0, label.length(), tempTextRect);	
				
				yPos += (padding) + tempTextRect.height();
				
				canvas.drawText(label, cx, yPos, smallPaint);
			}
		});

		addObjectToDraw(statCircle);

	}

	private void createEvidenceCircle(float width, float height) {

		// The left circle is anchored 87 px from the left edge, the same margin as the main menu
		// button.
		final float cx = (87 * HiJack.XD) + width/2f;
		final float cy = AppleJuice.DISPLAY_SIZE.y - 338 * HiJack.YD - height/2f;
		final float radius = width/2f;

		final Paint linePaint = PaintFactory.getLinePaint(HiJack.HIJACK_GREEN_1);
		final Paint fillPaint = PaintFactory.getFillPaint(HiJack.HIJACK_GREEN_1);

		final int allEvidenceNumber = GameManager.getInstance().getAllEvidenceNumber();
		final int currentEvidencePointNumber = GameManager.getInstance().getEvidencePoint();

		// Share of evidence found, truncated, e.g. 7 of 30 gives 23.3 and then 23.
		final int percent = (int) (((float)currentEvidencePointNumber / (float)allEvidenceNumber) * 100);
		final float diff = (float)percent / (float)MAX_ANIM_NUMBER;
		// Separate step for the dot count, so the dots and the percentage both finish on the same
		// frame.
		final float evDiff = (float)currentEvidencePointNumber / (float)MAX_ANIM_NUMBER;

		final String percentText = new StringBuilder().append(percent).append("%").toString();

		Rect textRect = new Rect();

		final Paint bigPaint = PaintFactory.getPaint(HiJack.GREEN_BIG_FONT, height / 3f);
		final Paint smallPaint = PaintFactory.getPaint(HiJack.GREEN_SMALL_FONT, height / 7f);						
		
		float padding = height / 12f;
		
		bigPaint.getTextBounds(percentText, 0, percentText.length(), textRect);					

		DirectDrawElementWithoutTouch evidenceCircle = new DirectDrawElementWithoutTouch(this);
		evidenceCircle.setDrawable(new Drawable() {

			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				// Dividing the circle into total + 1 slots and drawing slots 1..total leaves the
				// top slot empty as a gap, e.g. 5 items give 60 degree slices.
				int pointNumber = allEvidenceNumber + 1;			
				double slice =  2 * Math.PI / pointNumber;

				tempEvidenceNumber += evDiff;
				if(tempEvidenceNumber > currentEvidencePointNumber)
					tempEvidenceNumber = currentEvidencePointNumber;

				for (int i = 1; i < pointNumber; ++i) {
					// Subtracting pi/2 makes slot 0 the top; increasing angles run clockwise on
					// screen, so dots fill clockwise from just past the top.
					double angle = slice * i - (Math.PI / 2d);
					// A dot is filled once the animated counter reaches its index, so dots fill
					// one per step; the 20 px radius is not scaled.
					if(i <= tempEvidenceNumber){						
						canvas.drawCircle((float)(cx + (radius * Math.cos(angle))), (float)(cy + (radius * Math.sin(angle))), 20, fillPaint);
					}else{
						canvas.drawCircle((float)(cx + (radius * Math.cos(angle))), (float)(cy + (radius * Math.sin(angle))), 20, linePaint);
					}
				}

				String tempPercentText = new StringBuilder().append((int)tempPercent).append("%").toString();

				tempPercent += diff;
				if(tempPercent > percent)
					tempPercent = percent;


				canvas.drawText(tempPercentText, cx, cy, bigPaint);	
				String label = "EVIDENCE";
				smallPaint.getTextBounds(label, 0, label.length(), tempTextRect);
				
				float yPos = cy + tempTextRect.height() + (padding);	
				
				canvas.drawText(label, cx, yPos, smallPaint);
								
				label = "POINTS";
				smallPaint.getTextBounds(label, 0, label.length(), tempTextRect);				
								
				yPos += (tempTextRect.height()) + (padding / 2f);	
								
				canvas.drawText(label, cx, yPos, smallPaint);
			}
		});

		addObjectToDraw(evidenceCircle);

	}

	private void createButtons() {
		//main menu
		Bitmap mainMenuBitmap = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_main_menu, HiJack.XD);
		BitmapRect mainMenu = createBitmapRect(mainMenuBitmap, (87) * HiJack.XD, AppleJuice.DISPLAY_SIZE.y - 87 * HiJack.YD - mainMenuBitmap.getHeight());
		addObjectToDraw(mainMenu);
		// One view-wide touch-up listener decides the action from the tap position instead of from
		// the button bitmaps.
		addTouchUpListener(new CustomTouchListener(){
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				//Main menu
				if(event.getX() < canvasRect.centerX()){						
					AndroidUtil.openActivity(getContext(), MenuActivity.class);
					finishActivity();
					//continue game
				}else if(event.getX() < canvasRect.right - 74 * HiJack.XD && event.getY() > (canvasRect.height() / 3) * 2){
					if(endScreen){
						AndroidUtil.openActivity(getContext(), CreditsActivity.class);
					}else{
						GameManager.getInstance().handleContinueGame(getContext());
					}
					finishActivity();
				}	
			};
		});
		if(endScreen){
			//credits
			Bitmap creditsBitmap = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.result_credits, HiJack.XD);
			BitmapRect credits = createBitmapRect(creditsBitmap, AppleJuice.DISPLAY_SIZE.x - 74 * HiJack.XD - creditsBitmap.getWidth(), AppleJuice.DISPLAY_SIZE.y - 87 * HiJack.YD - creditsBitmap.getHeight());
			addObjectToDraw(credits);
		}else{
			//continue
			Bitmap continueBitmap = ImageUtil.loadBitmapFromIdAndScale(getContext(), R.drawable.premiuim_continue_game, HiJack.XD);
			BitmapRect continueRect = createBitmapRect(continueBitmap, AppleJuice.DISPLAY_SIZE.x - 74 * HiJack.XD - continueBitmap.getWidth(), AppleJuice.DISPLAY_SIZE.y - 87 * HiJack.YD - continueBitmap.getHeight());
			addObjectToDraw(continueRect);
		}
		
		
		
		//SUPPORT US
		final Rect tempRect = new Rect();
		String supportString = "SUPPORT US!";
		// The label is measured with the medium orange font while drawn with the small
		// left-aligned one; the layout below uses these measured bounds.
		HiJack.ORANGE_MEDIUM_FONT.getTextBounds(supportString, 0, supportString.length(), tempRect);
 		final TextButton supportUs = new TextButton(this, "SUPPORT US!", HiJack.ORANGE_SMALL_FONT_LEFT);
 		supportUs.setLayoutHandler(new BaseLayoutHandler() {	
			@Override
			public void handleOnLayout(Rect canvasRect) {		 			
				RectF actual = new RectF();
				// Centers the measured label horizontally and places its bottom 87 px (scaled)
				// above the canvas bottom.
				actual.left = canvasRect.centerX() - (tempRect.width() / 2);
				actual.top = canvasRect.height() - tempRect.height() - (87 * HiJack.YD);
				actual.right = actual.left + tempRect.width();
				actual.bottom = actual.top + tempRect.height();
				supportUs.setActual(actual);
			}
		});
 		supportUs.addTouchUpListener(new CustomTouchListener() {			
 			@Override
 			public void handleOnTouch(CustomView customView, MotionEvent event) {
				// Tapping the label opens this address with a view intent, which the system hands
				// to an app that can display it.
				String link = "https://support.example/studio";
			    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			    getContext().startActivity(browserIntent);
			}
		});
	    addObjectToDraw(supportUs);	   
		
		
	}


}
