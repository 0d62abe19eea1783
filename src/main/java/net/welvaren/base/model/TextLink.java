/*
 * A text button whose link sign is switched on at construction and drawn with the line paint given
 * to the constructor.
 */
package net.welvaren.base.model;

import android.graphics.Paint;

import net.welvaren.base.gui.view.CustomView;

public class TextLink extends TextButton {

	public TextLink(CustomView customView, String hint, Paint textPaint, Paint linePaint) {
		super(customView, hint, textPaint, linePaint);
		LINKSIGN.ON = true;
		LINKSIGN.paint = linePaint;
	}
}
