package net.welvaren.base.interfaces;

/** This interface ensures that an element can be zoomed. This means that the zooming is completely done from the Android framwork. */
public interface Zoomable {
	/** Reset the arrays because the view has changed in it's zoom factor. */
	public void resetMatrix();
}
