/*
 * A text box that acts as a button. A touch down on the element marks it pressed and switches to a
 * faded paint. A touch up anywhere on the view restores the normal paint, and if the press began
 * on the element and ends inside it, the element's touch-up callbacks fire. Inside a ScrollView,
 * the scroll offset is saved at touch down, and the click is dropped if the view has scrolled by
 * TOUCH_SLOP or more. While the button is disabled, a touch up inside calls the disabled callback
 * instead.
 */
package net.welvaren.base.model;

import android.graphics.Paint;
import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

public class TextButton extends TextBox {

	private int scrollStartY;

	private Paint normalPaint;
	private Paint overPaint;

	private FunctionCallback disabledCallback;

	private boolean buttonDown = false;

	public TextButton(CustomView customView, final String hint, final Paint textPaint, Paint linePaint) {
		super(customView, hint, textPaint, linePaint);

		this.normalPaint = textPaint;
		this.overPaint = new Paint(textPaint);

		// The pressed paint is a copy at a third of the alpha. Example: 255 becomes 85.
		overPaint.setAlpha(textPaint.getAlpha() / 3);
		
		addTouchDownListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView v, MotionEvent event) {
				touchDown(v);
			}
		});

		// Touch up is listened for on the whole view, so a release outside the element still
		// clears the pressed state; isAddedToView skips elements that are not currently shown.
		customView.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView v, MotionEvent event) {
				if (isAddedToView()) {
					touchUp(v, event);
				}
			}
		});
	}
	
	public TextButton(CustomView customView, final String hint) {
		this(customView, hint, AppleJuice.buttonTextPaint, null);
	}
	
	public TextButton(CustomView customView, final String hint, final Paint textPaint) {
		this(customView, hint, textPaint, null);
	}

	public void setDisabledCallback(FunctionCallback disabledCallback) {
		this.disabledCallback = disabledCallback;
	}

	protected void touchDown(CustomView v) {
		if (enabled) {
			if (v instanceof ScrollView) {
				ScrollView sv = (ScrollView) v;
				scrollStartY = sv.getScrollValueY();
			}

			buttonDown = true;
			
			setOverPaint();
		}
	}

	protected void touchUp(CustomView v, MotionEvent event) {
		if (enabled) {
			if (buttonDown) {
				if (containPos(event)) {
					if (v instanceof ScrollView) {
						ScrollView sv = (ScrollView) v;
						int scrollY = sv.getScrollValueY();

						// ignore the touch if the view was scrolled in between
						if (Math.abs(scrollY - scrollStartY) < AppleJuice.TOUCH_SLOP) {
							callOnTouchUp(v, event);
						}
					} else {
						callOnTouchUp(v, event);
					}
				}
				
				// The pressed flag is cleared whether or not the release was inside the element.
				buttonDown = false;
			} 
			// This runs on every enabled touch up on the view, even when this button was not
			// pressed.
			setNormalPaint();
		} else {
			if (containPos(event)) {
				if (disabledCallback != null) {
					disabledCallback.handleCallback(0, "", null);
				}
			}
		}
	}
	
	/**
	 * Both paints are rebuilt from the new paint, and the normal one is shown even if the button
	 * is currently pressed.
	 */
	public void resetTextPaints(Paint newNormalPaint) {
		this.normalPaint = newNormalPaint;
		this.overPaint = new Paint(newNormalPaint);
		overPaint.setAlpha(newNormalPaint.getAlpha() / 3);
		
		setNormalPaint();
		
		postInvalidate();
	}
	
	public void setOverPaint() {
		setTextPaint(overPaint);
		postInvalidate();
	}
	
	public void setNormalPaint() {
		setTextPaint(normalPaint);
		postInvalidate();
	}
	
	public boolean isButtonDown() {
		return buttonDown;
	}
	
}
