/*
 * Shows a modal dialog over a CustomView: a filled backdrop over the whole canvas, a logo, a
 * title, a multi-line subtitle, and either one OK button or a Yes/No pair. show stores the texts
 * and type, then adds the single drawing element to the view. That element's drawable lays
 * everything out again on each frame from those fields. A touch-up listener registered once in the
 * constructor sends events to dispatchTouchEvent, which runs the matching callback and then posts
 * hide to remove the element.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.util.ImageUtil;

public class DialogHandler {

	public static final Paint TITLE_PAINT = HiJack.ORANGE_BIG_FONT;
	private static final Paint SUBTITLE_PAINT = HiJack.WHITE_SMALL_FONT;
	private static final Paint BUTTON_TEXT_PAINT = HiJack.PURPLE_SMALL_FONT;
	private static final Paint PURPLE_PAINT_2 = PaintFactory.getFillPaint(HiJack.HIJACK_PURPLE_1, 220);
	private static final Paint GREEN_PAINT = PaintFactory.getFillPaint(HiJack.HIJACK_GREEN_2);
	public static final Paint ORANGE_PAINT = PaintFactory.getFillPaint(HiJack.HIJACK_ORANGE_2);
	
	/**
	 * Holds the dialog's one drawing element; show and hide pass the whole list to the view so it
	 * is added and removed as a unit.
	 */
	private List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();
	
	private CustomView customView;
	private String title;
	private String subTitle;
	private DialogType type = DialogType.OK;
	/**
	 * Scratch bounds reused for every text measurement during a frame, so at any point it holds
	 * the result of the last getTextBounds call.
	 */
	private Rect textRect = new Rect();
	
	/**
	 * The button rectangles are rebuilt on each draw and are used only for painting; touch
	 * handling splits the canvas into halves instead.
	 */
	private RectF yesRect = new RectF();
	private RectF noRect = new RectF();
	private RectF okRect = new RectF();
	private Bitmap resizedLogo;
	
	/**
	 * Guards show and hide so the element is added to and removed from the view at most once per
	 * show/hide cycle.
	 */
	private boolean visible = false;
	
	private FunctionCallback yesCallback;
	private FunctionCallback noCallback;
	private FunctionCallback okCallback;
	
	private String yesText = "Yes";
	private String noText = "No";
	private String okText = "OK";
	
	public enum DialogType {
		OK, YESNO
	}
	
	public DialogHandler(CustomView customView) {
		this.customView = customView;
		// The logo is scaled once here and reused on every frame; dispose recycles it.
		this.resizedLogo = ImageUtil.createResizedImage(customView.getContext(), R.drawable.logo_menu, HiJack.XD);
		
		yesText = TR.GENERAL_YES.getText();
		noText = TR.GENERAL_NO.getText();
		okText = TR.GENERAL_OK.getText();
		
		// Registered for the view's lifetime; dispatchTouchEvent itself ignores events while the
		// dialog is hidden.
		customView.addTouchUpListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				DialogHandler.this.dispatchTouchEvent(event);
			}
		});
		
		
		DirectDrawElementWithoutTouch design = new DirectDrawElementWithoutTouch(customView);
		design.setDrawable(new Drawable() {
			
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				
				// show sets title and subTitle before it adds this element to the view, so both
				// are available for measuring here.
				Rect rect = customView.canvasRect;
				TITLE_PAINT.getTextBounds(title, 0, title.length(), textRect);
				// The title baseline sits half its height above the canvas centre, and the logo is
				// centred in the space above it: with centre 400 and title height 60, yPos is 370
				// and the logo centre is at (370-60)/2 = 155.
				float yPos = rect.centerY() - textRect.height()/2;
				
				// draw rect
				canvas.drawRect(rect, PURPLE_PAINT_2);
				
				// draw the logo
				canvas.drawBitmap(resizedLogo, rect.centerX()-resizedLogo.getWidth()/2, ((yPos - textRect.height())/2)-resizedLogo.getHeight()/2, null);
				
				// draw the title text
				canvas.drawText(title, rect.centerX(), yPos, TITLE_PAINT);
				
				
				// Lines are split on newline characters and drawn one below another, starting
				// three quarters of a title height below the centre; each line moves the baseline
				// down by its own height plus a third of the text size.
				String[] split = subTitle.split("\n");
				
				yPos = rect.centerY() + (textRect.height()/4) * 3;	
				
				int maxWidth = 0;
				float margin = SUBTITLE_PAINT.getTextSize() / 3;
				
				for (String text: split) {
					SUBTITLE_PAINT.getTextBounds(text, 0, text.length(), textRect);
					
					// The widest subtitle line sets the span that the Yes/No buttons stretch
					// across.
					if (textRect.width() > maxWidth) {
						maxWidth = textRect.width();
					}
					
					canvas.drawText(text, rect.centerX(), yPos, SUBTITLE_PAINT);
					yPos += textRect.height() + margin;
				}
				
				// draw the buttons
				yPos += margin;
				
				if (DialogType.OK.equals(type)) {
					
					String okLabel = okText;
					BUTTON_TEXT_PAINT.getTextBounds(okLabel, 0, okLabel.length(), textRect);
					
					okRect.left = rect.centerX() - textRect.width() / 2;
					okRect.top = yPos;
					okRect.right = okRect.left + textRect.width() + 20;
					okRect.bottom = okRect.top + textRect.height() + 20;
					
					
					canvas.drawRoundRect(okRect, 	 10, 10, GREEN_PAINT);
					canvas.drawText(okLabel, okRect.centerX(),
							okRect.centerY() + textRect.height()/2, BUTTON_TEXT_PAINT);
					
				} else if (DialogType.YESNO.equals(type)) {
					
					String yesLabel = yesText;
					String noLabel = noText;
					
					BUTTON_TEXT_PAINT.getTextBounds(yesLabel, 0, yesLabel.length(), textRect);
					int yesLen = textRect.width();
					
					BUTTON_TEXT_PAINT.getTextBounds(noLabel, 0, noLabel.length(), textRect);
					int noLen = textRect.width();
					
					// both buttons use the bounds of the wider text
					if (noLen < yesLen) {
						BUTTON_TEXT_PAINT.getTextBounds(yesLabel, 0, yesLabel.length(), textRect);
					}
					
					
					// Yes is flush with the left edge of the widest subtitle line and No with its
					// right edge; centreX 500 and maxWidth 300 put Yes's left edge at 350 and No's
					// right edge at 650, and each button is the wider label plus 20 wide.
					yesRect.left = rect.centerX() - maxWidth/2;
					yesRect.top = yPos;
					yesRect.right = yesRect.left + textRect.width() + 20;
					yesRect.bottom = yesRect.top + textRect.height() + 20;
					
					noRect.left 	= rect.centerX() + maxWidth/2 - (textRect.width() + 20);
					noRect.top 		= yPos;
					noRect.right 	= rect.centerX() + maxWidth / 2;
					noRect.bottom 	= noRect.top + textRect.height() + 20;
					
					
					canvas.drawRoundRect(yesRect, 	 10, 10, GREEN_PAINT);
					canvas.drawRoundRect(noRect, 	 10, 10, ORANGE_PAINT);
					
					// Labels are drawn at the button centre x, with the baseline half the text
					// height below the centre y.
					canvas.drawText(yesLabel, yesRect.centerX(), yesRect.centerY() + textRect.height()/2, BUTTON_TEXT_PAINT);
					canvas.drawText(noLabel, noRect.centerX(), noRect.centerY() + textRect.height()/2, BUTTON_TEXT_PAINT);
				}
			}
		});
		
		elements.add(design);
	}
	
	/**
	 * Returns true when the touch is consumed, which happens when the dialog is visible and the
	 * touch is below the canvas centre. In OK mode any such touch counts as OK. In Yes/No mode, x
	 * up to the centre (inclusive) is Yes and the right half is No. A null callback just skips the
	 * call.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		boolean result = false;
		
		// only touches on the lower half, where the buttons are, are handled
		if (visible && event.getY() > customView.canvasRect.centerY()) {
			
			if (DialogType.OK.equals(type)) {
				if (okCallback != null) {
					okCallback.handleCallback(0, "", null);
				}
				
			} else if (DialogType.YESNO.equals(type)) {
				
				if (event.getX() <= customView.canvasRect.centerX()) {
					if (yesCallback != null) {
						yesCallback.handleCallback(0, "", null);
					}
				} else {
					if (noCallback != null) {
						noCallback.handleCallback(0, "", null);
					}
				}
			}
			
			// Hiding is posted to the view's queue instead of being done inline, so the element
			// list changes only after the current touch dispatch ends.
			customView.post(new Runnable() {
				
				@Override
				public void run() {
					hide();
				}
			});
			
			result = true;
		}
		
		return result;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Overrides the localized default; labels are read on every draw, so the change shows on the
	 * next frame.
	 */
	public void setYesText(String yesText) {
		this.yesText = yesText;
	}
	
	public void setNoText(String noText) {
		this.noText = noText;
	}
	
	public void setOkText(String okText) {
		this.okText = okText;
	}
	
	/**
	 * Ignored while already visible, so a second show replaces neither the texts nor the type
	 * until hide has run.
	 */
	public void show(String title, String subTitle, DialogType type) {
		
		if (visible) return;
		
		this.visible = true;
		this.title = title;
		this.subTitle = subTitle;
		this.type = type;
		
		
		customView.addObjectToDraw(elements);
	}
	
	public void setCallbacks(FunctionCallback yesCallback,  FunctionCallback noCallback, FunctionCallback okCallback) {
		this.yesCallback = yesCallback;
		this.noCallback = noCallback;
		this.okCallback = okCallback;
	}
	
	public void hide() {
		
		if (!visible) return;
		
		visible = false;
		
		customView.removeObjectToDraw(elements);
	}
	
	public void dispose() {
		ImageUtil.recycleBitmap(resizedLogo);
	}
}
