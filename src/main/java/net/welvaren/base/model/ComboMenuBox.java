/*
 * A text box that opens a ComboMenu of DataElements when it is touched and shows the chosen
 * element's text. Opening and closing add the menu to, or remove it from, the custom view's draw
 * list, with the open flag guarding both. A touch-up elsewhere on the parent view closes the menu
 * unless that behaviour is disabled. setSelectedElement is how the menu reports a choice back.
 */
package net.welvaren.base.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

public class ComboMenuBox extends TextBox
{
	private boolean disableOutTouchClose;

	private ComboMenu comboMenu;
	
	public int backgroundColor = Color.BLUE;
	public int textColor = Color.WHITE;
	public int selectedTextColor = Color.YELLOW;
	public int lineColor = Color.WHITE;
	
	public float round = 10;
	public float paddingY = 10;

	public boolean open = false;
	
	public List<DataElement> elements;
	public DataElement selectedElement;


	public ComboMenuBox(CustomView _parent, String _hint)
	{
		this(_parent, _hint, AppleJuice.textPaint);
	}
	
	public ComboMenuBox(final CustomView _parent, String _hint, Paint _textPaint)
	{
		super(_parent, _hint, _textPaint);
		
		this.elements = new ArrayList<DataElement>();
		
		// Pushes the default colours into the text paint and the bottom line paint.
		this.setColors(backgroundColor, textColor, selectedTextColor, lineColor);
		
		// Padding follows the text size, and the corner radius is a quarter of it. A 40px font
		// gives padding 40 and radius 10.
		this.paddingY = _textPaint.getTextSize();
		this.round = this.paddingY / 4;
		
		_parent.addTouchUpListener(new CustomTouchListener()
		{
			@Override
			public void handleOnTouch(CustomView _parent, MotionEvent _event)
			{	
				// comboMenu is non-null here because open only becomes true in openMenu, which
				// creates the menu first.
				if(!ComboMenuBox.this.disableOutTouchClose && ComboMenuBox.this.enabled && ComboMenuBox.this.elements.size() > 0  && ComboMenuBox.this.open && !ComboMenuBox.this.comboMenu.containPos(_event)) 
				{
					ComboMenuBox.this.closeMenu();
				}				
			}		
		});
		
		this.addTouchUpListener(new CustomTouchListener()
		{
			@Override
			public void handleOnTouch(CustomView _parent, MotionEvent _event)
			{	
				ComboMenuBox.this.openMenu();
			}
		});
	}
	
	public void setDisableOutTouchClose(boolean disableOutTouchClose)
	{
		this.disableOutTouchClose = disableOutTouchClose;
	}
	
	public void openMenu()
	{
		if(this.enabled && this.elements.size() > 0)
		{
			if(!this.open)
			{
				this.open = true;
				
				// The menu is created once and then reused. Its paints and panel height are taken
				// at creation, so colour or element changes made afterwards do not reach it.
				if(this.comboMenu == null)
				{
					this.comboMenu = new ComboMenu(this.customView, this);
				}
				
				this.customView.addObjectToDraw(this.comboMenu);
			}
		}
	}
	
	public void closeMenu()
	{
		if(this.open)
		{
			this.open = false;
			if(this.comboMenu != null)
			{
				this.customView.removeObjectToDraw(this.comboMenu);
			}
		}
	}
	
	public void setSelectedElement(Object data)
	{
		// Matches on the element's data, not its text. The first match wins, and if nothing
		// matches, the current selection and text stay as they are.
		for(DataElement dataElement : this.elements)
		{
			if(dataElement.data.equals(data))
			{
				this.selectedElement = dataElement;
				this.setText(dataElement.displayedText);
				this.postInvalidate();
				this.callModify();
				break;
			}
		}
	}

	public void setColors(int _backgroundColor, int _textColor, int _selectedTextColor, int _lineColor)
	{
		this.backgroundColor = _backgroundColor;
		this.textColor = _textColor;
		this.selectedTextColor = _selectedTextColor;
		this.lineColor = _lineColor;
		
		this.textPaint.setColor(this.textColor);
		this.setBottomLinePaint(PaintFactory.getFillPaint(_lineColor));
	}

	/**
	 * Replaces the list reference without closing or rebuilding an existing menu.
	 */
	public void setElements(List<DataElement> elements)
	{
		this.elements = elements;
	}
}
