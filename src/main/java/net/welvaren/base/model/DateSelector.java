/*
 * A date picker made of three ComboBoxes for year, month and day, laid out side by side in thirds
 * of the canvas width, just below a given element. Each box is added to the custom view's draw
 * list separately, so this element draws nothing itself. Call setRange before select or getDate,
 * because selection works only on elements that already exist.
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

public class DateSelector extends BaseGUIElement
{
	private ComboBox year;
	private ComboBox month;
	private ComboBox day;

	public DateSelector(final CustomView customView, final BaseGUIElement topElement, final float topDiff, Paint textPaint, Paint selectedTextPaint, Paint linePaint)
	{
		super(customView);


        // year
        this.year = new ComboBox(customView, "year", textPaint, selectedTextPaint, linePaint);
        // The year box takes the left third, starts topDiff below topElement's bottom, and is
        // FONT_SIZE_BIG tall. The same rectangle is also stored as its original bounds.
        this.year.setLayoutHandler(new BaseLayoutHandler()
        {
            @Override
            public void handleOnLayout(Rect canvasRect)
            {
                RectF actual = new RectF();

                actual.left = 0;
                actual.top = topElement.getBottom() + topDiff;
                actual.right = canvasRect.width()/3;
                actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;

                DateSelector.this.year.setActual(actual);
                DateSelector.this.year.setOrigi(actual);
            }
        });
        customView.addObjectToDraw(this.year);

		// month
		this.month = new ComboBox(customView, "month", textPaint, selectedTextPaint, linePaint);
		this.month.setLayoutHandler(new BaseLayoutHandler()
		{
			@Override
			public void handleOnLayout(Rect canvasRect)
			{
				RectF actual = new RectF();

				actual.left = canvasRect.width()/3;
				actual.top = topElement.getBottom() + topDiff;
				actual.right = canvasRect.width()*2/3;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;

				DateSelector.this.month.setActual(actual);
				DateSelector.this.month.setOrigi(actual);
			}
		});
		customView.addObjectToDraw(this.month);

		// day
		this.day = new ComboBox(customView, "day", textPaint, selectedTextPaint, linePaint);
		this.day.setLayoutHandler(new BaseLayoutHandler()
		{
			@Override
			public void handleOnLayout(Rect canvasRect)
			{
				RectF actual = new RectF();

				actual.left = canvasRect.width()*2/3;
				actual.top = topElement.getBottom() + topDiff;
				// The day box ends at canvasRect.right, so any leftover from integer division of
				// the width goes to this box.
				actual.right =  canvasRect.right;
				actual.bottom = actual.top + AppleJuice.FONT_SIZE_BIG;

				DateSelector.this.day.setActual(actual);
				DateSelector.this.day.setOrigi(actual);
			}
		});
		customView.addObjectToDraw(this.day);
	}

	/**
	 * Empty, because the three boxes are drawn on their own through the custom view.
	 */
	@Override
	public void drawFunc(Canvas canvas)
	{
		
	}
	
	public List<BaseGUIElement> getElements()				
	{
		List<BaseGUIElement> ret = new ArrayList<BaseGUIElement>();
		ret.add(this.year);
		ret.add(this.month);
		ret.add(this.day);
		
		return ret;
	}
	
	/**
	 * The year range is inclusive at both ends, so a range spanning two calendar years gives three
	 * entries. Days always run from 1 to 31, whatever the month. Each call appends entries again.
	 */
	public void setRange(Calendar calendarFrom, Calendar calendarTo)
	{
		int from, to;
		
		from = calendarFrom.get(Calendar.YEAR);
		to = calendarTo.get(Calendar.YEAR);
		for (int i = from; i<=to; i++)
			this.year.addElement(i, ""+i);
		
		for (int i = 1; i<=12; i++)		
			this.month.addElement(i, ""+i);
		
		for (int i = 1; i<=31; i++)		
			this.day.addElement(i, ""+i);
		
	}

	@Override
	public float getBottom()
	{
		return this.year.getBottom();
	}

	/**
	 * Calendar.MONTH counts from 0, while the month box stores 1 to 12, so one is added.
	 * Calendar.DATE is the day of the month.
	 */
	public void select(Calendar calendarForSelection)
	{
		int year = calendarForSelection.get(Calendar.YEAR);
		int month = calendarForSelection.get(Calendar.MONTH);
		month+=1;
		
		int day = calendarForSelection.get(Calendar.DATE); 
		
		this.year.selectByData(year);
		this.month.selectByData(month);
		this.day.selectByData(day);
	}
	
	/**
	 * Returns year, month 1 to 12, and day. Each box must have a selected element.
	 */
	public int[] getDate()
	{	
		int year = (Integer) this.year.getSelectedElement().data;
		int month = (Integer) this.month.getSelectedElement().data;
		int day = (Integer) this.day.getSelectedElement().data;
		
		return new int[]{year,month, day};
	}
	
	/**
	 * Converts the month back to Calendar's zero-based form.
	 */
	public int[] getDateForCalendar()
	{
		int[] date = this.getDate();
		date[1]-=1;
		
		return date;
	}
	
	/**
	 * Starts from the current instant and sets only year, month and day, so the time-of-day fields
	 * keep their current values.
	 */
	public Calendar getCalendar()
	{
		int[] date = this.getDateForCalendar();
		
		Calendar ret = Calendar.getInstance();
		ret.set(date[0],date[1],date[2]); // arg "month" starts January by 0, not 1 !
		
		return ret;
	}
}
