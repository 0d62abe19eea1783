/*
 * A generic holder that pairs a data value with a list of GUI elements and an index that starts at
 * -1 until it is set.
 */
package net.welvaren.base.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuiElement<E>
{
	private int index = -1;
	private E data ;
	private List<BaseGUIElement> elements;
	
	public GuiElement(E data)
	{
		this.data = data;
		this.elements = new ArrayList<BaseGUIElement>();
	}
	
	public GuiElement(E data, BaseGUIElement ... _elements)
	{
		this.data = data;
		// Arrays.asList is fixed-size, so it is copied into an ArrayList that addElement can grow.
		this.elements = new ArrayList<BaseGUIElement>(Arrays.asList(_elements));
	}
	
	public List<BaseGUIElement> getElements()
	{
		return elements;
	}
	
	/**
	 * Adding an element that is already present is ignored.
	 */
	public void addElement(BaseGUIElement element)
	{
		if(!this.elements.contains(element))
		{
			this.elements.add(element);
		}
	}
	
	/**
	 * Stores the caller's list itself, so later calls to addElement change that list.
	 */
	public void setElements(List<BaseGUIElement> elements)
	{
		this.elements = elements;
	}
	
	public E getData()
	{
		return data;
	}
	
	public void setData(E data)
	{
		this.data = data;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}	
}
