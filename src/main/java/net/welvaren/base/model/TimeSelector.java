/*
 * Builds an hour, minute and second picker from three ComboBoxes laid side by side in equal thirds
 * of the canvas width. The row sits topDiff below topElement and is AppleJuice.FONT_SIZE_BIG tall.
 * Each box is registered with the view and filled with Integer data matching its label. select
 * copies a Calendar's time into the boxes, and getTime reads the three selections back as numbers.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.util.AppleJuice;

public class TimeSelector extends BaseGUIElement{
	
	private ComboBox hour;
	private ComboBox minute;
	private ComboBox second;
	
	/**
	 * Draws nothing of its own, because each box was handed to the view through addObjectToDraw
	 * and is drawn as a separate object.
	 */
	@Override
	public void drawFunc(Canvas canvas) {
		
	}
	
	public TimeSelector(CustomView customView, BaseGUIElement topElement, float topDiff, Paint textPaint, Paint selectedTextPaint, Paint linePaint) {
		super(customView);
		hour = new ComboBox(customView, "hour", textPaint, selectedTextPaint, linePaint);
		hour.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = 0;
				// topElement's bottom is read on every layout, so the row follows wherever that
				// element sits at that moment.
				actual.top = topElement.getBottom() + topDiff;
				// This uses integer division: a canvas 1000 wide gives hour 0 to 333, minute 333
				// to 666 and second 666 to the right edge.
				actual.right = canvasRect.width() / 3;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;
				hour.setActual(actual);
				hour.setOrigi(actual);
			}
		});
		customView.addObjectToDraw(hour);
		
		minute = new ComboBox(customView, "minute", textPaint, selectedTextPaint, linePaint);
		minute.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = (canvasRect.width() / 3);
				actual.top = topElement.getBottom() + topDiff;
				actual.right = (canvasRect.width() * 2 / 3);
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;
				minute.setActual(actual);
				minute.setOrigi(actual);
			}
		});
		customView.addObjectToDraw(minute);
		
		second = new ComboBox(customView, "second", textPaint, selectedTextPaint, linePaint);
		second.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = (canvasRect.width() * 2 / 3);
				actual.top = topElement.getBottom() + topDiff;
				// The right edge is the canvas's right coordinate, so with a rect starting at 0
				// the last box absorbs the remainder left by the integer thirds.
				actual.right = canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;
				second.setActual(actual);
				second.setOrigi(actual);
			}
		});
		customView.addObjectToDraw(second);
		
		// Each entry's data is the Integer i. getTime casts the data back to Integer, and
		// selectByData looks entries up by that value.
		for (int i = 0; i < 24; ++i) {
			hour.addElement(i, i + "");
		}
		for (int i = 0; i < 60; ++i) {
			minute.addElement(i, i + "");
			second.addElement(i, i + "");
		}
	}
	
	public List<BaseGUIElement> getElements(){
		List<BaseGUIElement> ret = new ArrayList<BaseGUIElement>();
		ret.add(hour);
		ret.add(minute);
		ret.add(second);
		
		return ret;
	}
	
	@Override
	public float getBottom(){
		// All three boxes share the same top and height, so the hour box's bottom stands for the
		// whole row.
		return hour.getBottom();
	}
	
	/**
	 * Select a calendar time in this TimeSelector.
	 */
	public void select(Calendar calendar){
		// HOUR_OF_DAY gives 0 to 23, which matches the 24 hour entries, unlike the 12-hour HOUR
		// field.
		int selH = calendar.get(Calendar.HOUR_OF_DAY);
		int selM = calendar.get(Calendar.MINUTE);
		int selS = calendar.get(Calendar.SECOND);
		
		hour.selectByData(selH);
		minute.selectByData(selM);
		second.selectByData(selS);
	}
	
	public int[] getTime(){
		return new int[]{(Integer)hour.getSelectedElement().data, (Integer)minute.getSelectedElement().data, (Integer)second.getSelectedElement().data};
	}

}
