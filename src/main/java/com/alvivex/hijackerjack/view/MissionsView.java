/*
 * Builds a horizontally scrolling strip of mission frames under a title, a translucent green band
 * and a logo, with one frame per game video that has a non-empty mission name and an empty frame
 * at each end. The constructor loads the shared frame bitmap and derives padding and sizes, then
 * createAll adds every element; resume drops all elements and rebuilds them, so the strip reflects
 * the current game and unlock state. Elements get no fixed coordinates: each layout handler
 * computes its rect from the title's bottom, the padding and the frame size. Tapping an unlocked
 * mission's frame loads that mission and switches to the game activity.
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
import com.alvivex.hijackerjack.model.AlternateEndingHandler;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Video;

public class MissionsView extends ScrollView {

	private static final Paint GREEN_PAINT = PaintFactory.getFillPaint(HiJack.HIJACK_GREEN_1, 0x00A0);

	private static final int IMAGE_WIDTH_DESIGN = 640;
	private static final int IMAGE_HEIGHT_DESIGN = 440;

	private TextBox title;

	private Bitmap overlay;

	/**
	 * Right end of the scroll content, set at the end of createVideoList and read by
	 * handleOnLayout to size the horizontal scroll range.
	 */
	private int maxXPos = 0;

	private int imageWidth = 0;
	private int imageHeight = 0;
	private int padding = 0;
	private int greenPadding = 0;



	public MissionsView(Context context) {
		super(context);

		this.setBackgroundColor(Color.TRANSPARENT);

		this.overlay = ImageUtil.createResizedImage(this.getContext(), R.drawable.single_frame, HiJack.XD);

		this.padding = (int) (80 * HiJack.YD);
		this.greenPadding = (int) (30 * HiJack.YD);

		// The width comes from the resized frame bitmap, and the height is the design height
		// scaled by the same XD factor, so mission images match the frame's scale.
		this.imageWidth = this.overlay.getWidth();
		this.imageHeight = (int) (IMAGE_HEIGHT_DESIGN * HiJack.XD);

		this.createAll();
	}

	@Override
	public void resume() {
		super.resume();

		// Without removing the old elements first, every resume would stack a second copy of the
		// title, band, frames and logo.
		this.removeAllObjectToDraw(true);
		this.createAll();
	}

	private void createAll(){
		this.createTitle();
		this.createGreen();
		this.createVideoList(GameManager.getInstance().getGame());
		this.createLogo();
	}

	@Override
	protected void handleOnLayout(Rect canvasRect) {
		// Example with XD and YD at 1, a 640 px frame and three missions: xPos ends at 80 + 3 *
		// 639 = 1997, so maxXPos = 1997 - 960 = 1037 and the value passed is 1037 - 640 - 160 =
		// 237.
		this.resetHorizontalScroll(this.maxXPos - this.imageWidth - this.padding * 2);
	}

	private void createTitle(){
		this.title = new TextBox(this, "MISSIONS", HiJack.WHITE_BIG_FONT_LEFT);
		this.title.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();

				actual.left = padding;
				// tempTextRect is a scratch rect reused by every text box here; it only holds this
				// title's bounds until the next getTextBounds call.
				title.getTextBounds(tempTextRect);

				actual.top = padding;
				// The title spans from the left padding to the horizontal centre, and its height
				// is exactly the text height.
				actual.right = canvasRect.centerX();
				actual.bottom = actual.top + tempTextRect.height();
				title.setActual(actual);
			}
		});
		this.addObjectToDraw(this.title);
	}

	private void createGreen(){
		DirectDrawElementWithoutTouch green = new DirectDrawElementWithoutTouch(this);
		green.setDrawable(new Drawable() {

			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				RectF actual = new RectF();

				// The band is computed on every draw from the current canvas rect, so it always
				// spans the full width regardless of scrolling.
				Rect canvasRect = getCanvasRect();

				actual.left = canvasRect.left;
				// The band starts greenPadding above the frames' top (title bottom plus padding)
				// and is the frame height plus two greenPaddings tall, so it extends greenPadding
				// past the frames above and below.
				actual.top = title.getBottom() + padding - greenPadding;

				float height = overlay.getHeight() + greenPadding * 2;

				actual.right = canvasRect.right;
				actual.bottom = actual.top + height;

				canvas.drawRect(actual, GREEN_PAINT);
			}
		});
		this.addObjectToDraw(green);
	}

	private void createLogo(){
		final Bitmap logo = ImageUtil.createResizedImage(this.getContext(), R.drawable.logo_small, HiJack.XD);

		final BitmapRect logoRect = new BitmapRect(this, logo);
		logoRect.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();

				actual.left = canvasRect.right - logo.getWidth() - padding;
				// Centres the logo on the title's vertical centre, then lifts it by a tenth of its
				// height; a 100 px logo gets top = centerY - 50 - 10.
				actual.top = title.getCenterY() - (logo.getHeight() / 2) - (logo.getHeight() / 10);
				actual.right = actual.left + logo.getWidth();
				actual.bottom = actual.top + logo.getHeight();
				logoRect.setActual(actual);
			}
		});


		this.addObjectToDraw(logoRect);
	}

	private void createVideoList(Game game){
		int xPos = this.padding;

		// empty frame placed just left of the first mission
		final BitmapRect firstMissionOverlay = new BitmapRect(this, this.overlay);
		firstMissionOverlay.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();

				// Right edge lands at padding, which is where the first mission starts, so this
				// frame sits flush to its left; this relies on imageWidth equalling the frame
				// width.
				actual.left = padding - overlay.getWidth();
				actual.top = title.getBottom() + padding;
				actual.right = actual.left + imageWidth;
				actual.bottom = actual.top + imageHeight;

				firstMissionOverlay.setActual(actual);
				firstMissionOverlay.setOrigi(actual);
			}
		});
		this.setScrollableHorizontal(firstMissionOverlay);
		this.addObjectToDraw(firstMissionOverlay);

		// When this preference is set, locked missions are shown with their normal image and can
		// be tapped like unlocked ones.
		boolean showAllMissions = HiJack.preferences.getBoolean("pref_show_all_missions", false);

		for(final Video video : game.getVideos()){
			String missionName = GameManager.getInstance().getMissionName(video);

			// Skipped videos do not advance xPos, so they leave no gap in the strip.
			if(missionName == null || missionName.isEmpty()){
				continue;
			}

			// Layout handlers run later, after the loop has moved xPos on, so each one captures
			// its own copy.
			final int finalXPos = xPos;

			// This mission's image is composed by AlternateEndingHandler at the image size, and
			// its frame gets no touch listener.
			if("hjj_end_o".equals(video.id)){
				Bitmap mixedImage = AlternateEndingHandler.getMixedEndingBitmap(this.getContext(), this.imageWidth, this.imageHeight);

				final BitmapRect missionImage = new BitmapRect(this, mixedImage);
				missionImage.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();

						actual.left = finalXPos;
						// Centres the image vertically inside the frame: frame top plus half the
						// frame height minus half the image height, using integer division.
						actual.top = title.getBottom() + padding + (overlay.getHeight()) / 2 - imageHeight / 2;
						actual.right = actual.left + imageWidth;
						actual.bottom = actual.top + imageHeight;

						missionImage.setActual(actual);
						missionImage.setOrigi(actual);
					}
				});

				final BitmapRect missionOverlay = new BitmapRect(this, this.overlay);
				missionOverlay.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();

						actual.left = finalXPos;
						actual.top = title.getBottom() + padding;
						actual.right = actual.left + imageWidth;
						actual.bottom = actual.top + imageHeight;

						missionOverlay.setActual(actual);
						missionOverlay.setOrigi(actual);
					}
				});

				final TextBox missionNameBox = new TextBox(this, missionName, HiJack.WHITE_SMALL_FONT_LEFT);
				missionNameBox.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();
						missionNameBox.getTextBounds(tempTextRect);

						// Reads the image's laid-out rect to place the name bottom-left inside it,
						// inset by two greenPaddings horizontally and half a greenPadding from the
						// bottom.
						actual.left = missionImage.getLeft() + greenPadding * 2;
						actual.top = missionImage.getBottom() - tempTextRect.height() - (greenPadding / 2);
						actual.right = missionImage.getRight();
						actual.bottom = actual.top + tempTextRect.height();

						missionNameBox.setActual(actual);
					}
				});

				this.setScrollableHorizontal(missionImage, missionNameBox, missionOverlay);
				this.addObjectToDraw(missionImage, missionNameBox, missionOverlay);
			}else{
				boolean unlocked = GameManager.getInstance().isEnabledMission(video.id);
				unlocked = unlocked || showAllMissions;

				// The asset name is the video id, plus "_inactive" when locked, plus ".jpg"; a
				// locked id "m1" loads "m1_inactive.jpg".
				String filename = video.id;

				if(!unlocked){
					filename += "_inactive";
				}

				filename += ".jpg";

				Bitmap assetImage = ImageUtil.loadFromAsset(this.getContext(), filename);
				Bitmap image = ImageUtil.createResizedImage(this.getContext(), assetImage, this.imageWidth, this.imageHeight);

				final BitmapRect missionImage = new BitmapRect(this, image);
				missionImage.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();

						actual.left = finalXPos;
						actual.top = title.getBottom() + padding + (overlay.getHeight()) / 2 - imageHeight / 2;
						actual.right = actual.left + imageWidth;
						actual.bottom = actual.top + imageHeight;

						missionImage.setActual(actual);
						missionImage.setOrigi(actual);
					}
				});

				final BitmapRect missionOverlay = new BitmapRect(this, this.overlay);
				missionOverlay.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();

						actual.left = finalXPos;
						actual.top = title.getBottom() + padding;
						actual.right = actual.left + imageWidth;
						actual.bottom = actual.top + imageHeight;

						missionOverlay.setActual(actual);
						missionOverlay.setOrigi(actual);
					}
				});


				// This mission is never tappable, even when unlocked or when all missions are
				// forced visible.
				boolean noTouch = "hjj_end_interrogation_o".equals(video.id);

				if(unlocked && !noTouch){
					// The listener sits on the frame element rather than the image.
					missionOverlay.addTouchUpListener(new CustomTouchListener() {
						@Override
						public void handleOnTouch(CustomView view, MotionEvent event) {
							startMission(video);
						}
					});
				}

				final TextBox missionNameBox = new TextBox(this, missionName, HiJack.WHITE_SMALL_FONT_LEFT);
				missionNameBox.setLayoutHandler(new BaseLayoutHandler() {
					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();
						missionNameBox.getTextBounds(tempTextRect);

						actual.left = missionImage.getLeft() + greenPadding * 2;
						actual.top = missionImage.getBottom() - tempTextRect.height() - (greenPadding / 2);
						actual.right = missionImage.getRight();
						actual.bottom = actual.top + tempTextRect.height();

						missionNameBox.setActual(actual);
					}
				});

				this.setScrollableHorizontal(missionImage, missionNameBox, missionOverlay);
				this.addObjectToDraw(missionImage, missionNameBox, missionOverlay);
			}
			// Stepping one pixel less than the frame width makes neighbouring frames overlap by
			// one pixel.
			xPos += this.overlay.getWidth() - 1;
		}

		// empty frame placed just right of the last mission
		final int lastXPos = xPos;

		final BitmapRect lastMissionOverlay = new BitmapRect(this, this.overlay);
		lastMissionOverlay.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();

				actual.left = lastXPos;
				actual.top = title.getBottom() + padding;
				actual.right = actual.left + imageWidth;
				actual.bottom = actual.top + imageHeight;

				lastMissionOverlay.setActual(actual);
				lastMissionOverlay.setOrigi(actual);
			}
		});
		this.setScrollableHorizontal(lastMissionOverlay);
		this.addObjectToDraw(lastMissionOverlay);

		// Takes one and a half frame widths off the content end; handleOnLayout subtracts a
		// further frame width and two paddings.
		this.maxXPos = xPos - (int) (this.overlay.getWidth() * 1.5f);

		this.postInvalidate();
	}

	private void startMission(Video video){
		// The mission is loaded into GameManager before the game activity is opened, and this
		// activity is finished afterwards.
		GameManager.getInstance().loadMission(video.id);

		AndroidUtil.openActivity(this.getContext(), GameActivity.class);
		this.finishActivity();
	}

}
