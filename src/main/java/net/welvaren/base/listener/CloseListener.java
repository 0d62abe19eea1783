package net.welvaren.base.listener;

/** This interface can be passed from the Main class into the real app, to get notified if the current view is sent in background or stopped */
public interface CloseListener {
	/** This method is called, when the user stops the app or if the current view is sent in background */
	public void handleClose();
}
