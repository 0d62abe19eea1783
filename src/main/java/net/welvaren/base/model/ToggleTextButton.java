/*
 * Makes a text box act as a toggle: a tap switches it on and swaps in the toggle fill and text
 * paints. A press that begins on the button sets buttonDown and, inside a ScrollView, records the
 * scroll offset. The release is caught by a listener on the whole view and counts only if it lands
 * inside the button and the list has scrolled less than AppleJuice.TOUCH_SLOP. setToggle is the
 * single place where state, paints, rounding and redraw are applied together.
 */
package net.welvaren.base.model;

import android.graphics.Paint;
import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

public class ToggleTextButton extends TextBox {
	
	private boolean toggled = false;

	private Paint fillPaint;
	private Paint textPaint;
	private boolean rounded;
	private Paint toggleFillPaint;
	private Paint toggleTextPaint;

	private boolean buttonDown = false;

	private int scrollStartY;

	
	public ToggleTextButton(CustomView customView, String hint, Paint textPaint, Paint fillPaint, Paint linePaint, Paint toggleFillPaint, Paint toggleTextPaint, boolean rounded) {
		super(customView, hint, textPaint, linePaint);
		this.fillPaint = fillPaint;
		this.textPaint = textPaint;
		this.toggleFillPaint = toggleFillPaint;
		this.toggleTextPaint = toggleTextPaint;
		this.rounded = rounded;
		
		this.setFillPaint(fillPaint);
		FILL.rounded = rounded;
		
		this.addTouchDownListener(new CustomTouchListener() {
			
			@Override
			public void handleOnTouch(CustomView source, MotionEvent event) {
				touchDown(source);
				
			}
		});
		
		// This listener is registered on the view, not the element, so it sees every release.
		// buttonDown and containPos limit the action to presses that began and ended on this
		// button.
		customView.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView source, MotionEvent event) {
				if(isAddedToView())
					touchUp(source, event);
			}
		});
	}
	
	protected void touchDown(CustomView source) {
		if(enabled){
			if(source instanceof ScrollView){
				ScrollView scrollView = (ScrollView)source;
				scrollStartY = scrollView.getScrollValueY();
			}
			buttonDown = true;
		}

	}

	protected void touchUp(CustomView source, MotionEvent event) {
		if(enabled && buttonDown){
			if(containPos(event)){
				if (source instanceof ScrollView) {
					ScrollView scrollView = (ScrollView) source;
					int scrollY = scrollView.getScrollValueY();
					// For example, a press at scroll 100 released at 100 counts as a tap. Any
					// drift of TOUCH_SLOP or more is treated as scrolling, so there is no toggle
					// and no callback.
					if (Math.abs(scrollY - scrollStartY) < AppleJuice.TOUCH_SLOP) {
						// A tap only switches the toggle on; once it is on, a tap leaves it on but
						// still fires callOnTouchUp.
						if(!toggled)
							changeToggle();
						callOnTouchUp(source, event); // Wenn die TouchUp Position sich gut mit der von TouchDown deckt dann wurde nicht gescrollt.
					}
				}
				else {
					if(!toggled)
						changeToggle();
					callOnTouchUp(source, event);
				}
			}
			// This is cleared even when the release falls outside the button, so a later release
			// with no new press does nothing.
			buttonDown = false;
		}
	}

	public boolean isToggled() {
		return toggled;
	}
	
	public void setToggle(boolean toggle){
		this.toggled = toggle;
		if(this.toggled){
			this.setFillPaint(this.toggleFillPaint);
			this.setTextPaint(this.toggleTextPaint);
		}else{
			this.setFillPaint(this.fillPaint);
			this.setTextPaint(this.textPaint);
		}
		// It is set again after every fill paint change, so FILL keeps the rounded flag given to
		// the constructor.
		FILL.rounded = this.rounded;
		
		postInvalidate();
	}

	public void changeToggle() {
		// The flipped value goes through setToggle, which applies the matching paints and requests
		// a redraw.
		this.toggled = !this.toggled;
		this.setToggle(toggled);
	}

}
