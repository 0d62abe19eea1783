package net.welvaren.base.gui.view;

import android.graphics.Paint;

import net.welvaren.base.interfaces.FunctionHandler;

/**
 * The Class BottomFunction holds all information needed to create BottomButtons.
 */
public class BottomFunction {
	
	/** The button text. */
	public String text;
	
	/** The paint where button is drawn with. */
	public Paint paint;
	
	/** The function called when button is clicked. */
	public FunctionHandler functionHandler;
	
	/**
	 * Instantiates a new bottom function.
	 * 
	 * @param text the text
	 * @param paint the paint
	 * @param functionHandler the function handler
	 */
	public BottomFunction(String text,Paint paint,FunctionHandler functionHandler){
		// All three values are stored as given; nothing is checked for null.
		this.text = text;
		this.paint = paint;
		this.functionHandler = functionHandler;
	}
}
