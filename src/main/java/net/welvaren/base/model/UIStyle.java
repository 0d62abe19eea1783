/*
 * Describes one drawing layer for a GUI element: an on flag, a paint, optional rounded corners
 * with their size, and an offset. getActual applies that offset to the element's rectangle.
 */
package net.welvaren.base.model;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class UIStyle{
	public boolean ON = false;
	public Paint paint = new Paint();
	public boolean rounded = false;
	public Point roundedSize = new Point(10, 10);
	public Point translate = new Point(0, 0);
	
	public UIStyle(){
		
	}
	
	public UIStyle(UIStyle other){
		this.ON = other.ON;
		// The paint is shared with the other style rather than copied, unlike the two Points.
		this.paint = other.paint;
		this.rounded = other.rounded;
		this.roundedSize = new Point(other.roundedSize);
		this.translate = new Point(other.translate);
	}
	
	public RectF getActual(BaseGUIElement baseElement){
		RectF actual = baseElement.getActual();
		// For example, a rect of (10,20,110,70) with a translate of (5,-5) becomes (15,15,115,65).
		// A zero offset returns the element's rectangle as is.
		if(this.translate.x != 0 || this.translate.y != 0){
			RectF ret =  new RectF(actual);
			ret.left = actual.left + this.translate.x;
			ret.top = actual.top + this.translate.y;
			ret.right = ret.left + actual.width();
			ret.bottom = ret.top + actual.height();
			
			return ret;
		}
		return actual;
	}
	
	/**
	 * Kopiert die Linien PAINT und setzt sie mit STYLE.FILL als Paint der UIStyle.
	 * @param linePaint
	 */
	public void setPaintFromLinePaint(Paint linePaint){
		this.paint = new Paint(linePaint);
		this.paint.setStyle(Paint.Style.FILL);
	}
}
