/*
 * Shows the drop-down list of a ComboMenuBox as a rounded panel centred on the canvas, one row per
 * element. The layout handler sizes the panel from the element count, and drawFunc draws the rows
 * and rebuilds elementMap, the map from each row's hit rectangle to its element. The touch
 * listeners use that map: a touch-down on the parent view marks the pressed row, and a touch-up on
 * this element selects the row under the finger and closes the menu through the box. Hit testing
 * works only after at least one draw has filled elementMap.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.ImageUtil;

public class ComboMenu extends BaseGUIElement
{
	public ComboMenuBox comboMenuBox;
	
	public Paint backgroundPaint;
	public Paint textPaint;
	public Paint onPressedPaint;
	public Paint selectedTextPaint;	
	public Paint linePaint;
	public Paint selectedLinePaint;	
	
	/**
	 * Filled during drawFunc, not here. RectF compares by its coordinates, so redrawing at the
	 * same layout overwrites the existing entries instead of adding new ones.
	 */
	public Map<RectF, DataElement> elementMap = new HashMap<RectF, DataElement>();

	public ComboMenu(CustomView _parent, final ComboMenuBox _comboMenuBox)
	{
		super(_parent);
		
		this.comboMenuBox = _comboMenuBox;
								
		this.backgroundPaint = PaintFactory.getFillPaint(comboMenuBox.backgroundColor);
		
		this.textPaint = this.comboMenuBox.textPaint; 
		
		// The pressed look is the normal text paint at about half opacity (alpha 125 of 255).
		this.onPressedPaint = new Paint(this.textPaint);
		this.onPressedPaint.setAlpha(125);
		
		this.selectedTextPaint = new Paint(this.comboMenuBox.textPaint);
		this.selectedTextPaint.setColor(this.comboMenuBox.selectedTextColor);
		
		this.linePaint = PaintFactory.getFillPaint(this.comboMenuBox.textColor);
		this.selectedLinePaint = PaintFactory.getFillPaint(this.comboMenuBox.selectedTextColor);

		// Height is one text-plus-padding slot per element plus padding at top and bottom. For
		// example, 3 elements with text size 20 and padding 20 give 3*40+40 = 160. The value is
		// fixed at construction, so later changes to the element list do not resize the panel.
		final float _fullSizeY = this.comboMenuBox.elements.size() * (this.textPaint.getTextSize() + this.comboMenuBox.paddingY) + this.comboMenuBox.paddingY * 2;
				
		this.setLayoutHandler(new BaseLayoutHandler()
		{
			@Override
			public void handleOnLayout(Rect _canvasRect)
			{
				RectF actual = new RectF();
				// The panel is one third of the canvas width, centred both ways on the canvas.
				final float width = _canvasRect.width() / 3;
				actual.left = _canvasRect.centerX() - width/2;
				actual.top = _canvasRect.centerY() - _fullSizeY/2;
				actual.right = actual.left + width;
				actual.bottom = actual.top + _fullSizeY;
				ComboMenu.this.setActual(actual);
			}
		});	
		
		// Registered on the parent, so every touch-down anywhere updates the pressed flags, and
		// rows outside the finger are cleared.
		_parent.addTouchDownListener(new CustomTouchListener()
		{		
			@Override
			public void handleOnTouch(CustomView _parent, MotionEvent _event)
			{
				final float x = _event.getX();
				final float y = _event.getY();
			
					
				for(RectF rect : elementMap.keySet())
				{
					DataElement dataElement = elementMap.get(rect);
					if(rect.contains(x,y))
					{							
						dataElement.onPressed = true;
					} else {
						dataElement.onPressed = false;
					}
				}	
				
				ComboMenu.this.postInvalidate();
			}
		});		

		// Registered on this element, so only touch-ups it receives pick a row. The loop stops at
		// the first row that contains the point.
		this.addTouchUpListener(new CustomTouchListener()
		{		
			@Override
			public void handleOnTouch(CustomView _parent, MotionEvent _event)
			{
				final float x = _event.getX();
				final float y = _event.getY();
						
				for(RectF rect : elementMap.keySet())
				{
					elementMap.get(rect).onPressed = false;
					
					if(rect.contains(x,y)) 
					{
						comboMenuBox.setSelectedElement(elementMap.get(rect).data);
						comboMenuBox.closeMenu();
						break;
					}
				}	
			}
		});			
	}

	@Override
	public void drawFunc(Canvas canvas)
	{
		canvas.drawRoundRect(this.actual, comboMenuBox.round, comboMenuBox.round, this.backgroundPaint);
		
		// yPos is a text baseline. The first row's baseline sits one padding plus one text height
		// below the panel top.
		float yPos = this.actual.top + this.comboMenuBox.paddingY + this.textPaint.getTextSize();

		int i = 0;
		for(DataElement dataElement : this.comboMenuBox.elements)
		{
			// The hit rectangle spans the full panel width and reaches half a padding above the
			// text top and half a padding below the baseline, so neighbouring rows meet without a
			// gap.
			RectF rect = new RectF(this.actual.left, yPos - this.textPaint.getTextSize()- this.comboMenuBox.paddingY/2, this.actual.right, yPos + this.comboMenuBox.paddingY/2);
			this.elementMap.put(rect, dataElement);
			
			if(ImageUtil.checkBitmap(dataElement.bitmap))
			{
				canvas.drawBitmap(dataElement.bitmap, this.actual.left + this.comboMenuBox.paddingY/4, yPos - dataElement.bitmap.getHeight(), null);
			}
			
			// The selected row uses the highlight paints. Every other row uses the faded paint
			// while pressed and the normal paint otherwise.
			if(dataElement.equals(this.comboMenuBox.selectedElement))
			{
				canvas.drawText(dataElement.displayedText, this.customView.canvasRect.centerX(), yPos, this.selectedTextPaint);
				// A separator is drawn under every row except the last one.
				if(i < this.comboMenuBox.elements.size()-1)
				{					
					canvas.drawLine(this.actual.left + this.comboMenuBox.paddingY, yPos + this.comboMenuBox.paddingY/2, this.actual.right - this.comboMenuBox.paddingY, yPos + this.comboMenuBox.paddingY/2, this.selectedLinePaint);
				}
			} else {
				Paint p = (dataElement.onPressed) ? this.onPressedPaint : this.textPaint;
				canvas.drawText(dataElement.displayedText, this.customView.canvasRect.centerX(), yPos, p);					
				if(i < this.comboMenuBox.elements.size()-1)
				{
					canvas.drawLine(this.actual.left + this.comboMenuBox.paddingY, yPos + this.comboMenuBox.paddingY/2, this.actual.right - this.comboMenuBox.paddingY, yPos + this.comboMenuBox.paddingY/2, this.linePaint);
				}
			}
							
			// Each row advances by the same step used for the panel height in the layout handler,
			// so the rows fill the panel exactly.
			yPos+=(this.comboMenuBox.paddingY + this.textPaint.getTextSize());
			
			i++;
		}		
	}
}
