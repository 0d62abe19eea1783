package net.welvaren.base.model;

import android.graphics.Paint;

import net.welvaren.base.gui.view.CustomView;

/**
 * Just a combo box that shows a link sign
 * */
public class ComboBoxLink extends ComboBox {
	
	public ComboBoxLink(CustomView customView, String hint, Paint textPaint, Paint selectedPaint, Paint linePaint) {
		super(customView, hint, textPaint, selectedPaint, linePaint);
		// The link sign is drawn with the line paint, so a null linePaint gives it no paint.
		LINKSIGN.ON = true;
		LINKSIGN.paint = linePaint;
	}

}
