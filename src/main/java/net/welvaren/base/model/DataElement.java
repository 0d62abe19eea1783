/*
 * An item for combo lists: a data value paired with its label text, an optional icon, and the
 * pressed flag that ComboMenu sets during touches.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;

public class DataElement
{
	public Object data;
	
	public String displayedText;

	public Bitmap bitmap;
	
	public boolean onPressed = false;

	public DataElement(Object data, String displayedText)
	{
		this(data, displayedText, null);
	}

	public DataElement(Object data, String displayedText, Bitmap bitmap)
	{
		super();
		this.data = data;
		this.displayedText = displayedText;
		this.bitmap = bitmap;
	}
	
	/**
	 * Equal when both the label text and the data are equal. The bitmap and the pressed state play
	 * no part. ComboMenu relies on this to find the selected row.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean retVal = false;
		
		if(obj instanceof DataElement)
		{
			DataElement other = (DataElement)obj;
			
			if(this.displayedText.equals(other.displayedText) && this.data.equals(other.data))
			{
				retVal = true;
			}
		}
		
		return retVal;
	} 
}
