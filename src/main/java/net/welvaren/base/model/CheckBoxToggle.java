/*
 * A CheckBox that a touch can only check and never uncheck; touches on a checked box do nothing,
 * and unchecking goes through setChecked.
 */
package net.welvaren.base.model;

import android.graphics.Paint;

import net.welvaren.base.gui.view.CustomView;

public class CheckBoxToggle extends CheckBox {

	public CheckBoxToggle(CustomView customView, String text, Paint textPaint, Paint linePaint, Paint selectedPaint) {
		super(customView, text, textPaint, linePaint, selectedPaint);
	}
	
	protected void handleTouchUp() {
		if (!checked) {
			checked = true;
			postInvalidate();
			callModify();
		}
	}

}
