package net.welvaren.base.interfaces;

/**
 * This interface makes it possible to call a function somewhere in an external
 * Thread and after that get notified by the common CustomView Handler. We need
 * this, because we are not allowed to change anything in the external thread
 * (android limitation).
 * 
 * 
 */
public interface FunctionProgressCallback {
	/**
	 * This method is called by the CustomView Handler, when the asynchronous
	 * method is finished.
	 * 
	 * @param resultCode 0 when all is OK, != 0 when there is an error. (In
	 *            subclasses you can decide what an error-code is)
	 * @param resultString a human readable result string, ready for display or
	 *            processing
	 * @param args possible argument from the handler
	 */
	public abstract void handleCallback(int resultCode, String resultString,
			Object args);

	/**
	 * This method is called by the CustomView Handler, when the asynchronous
	 * method is in the progress.
	 * 
	 * @param maxValue the maximum progress value
	 * @param currentValue the current progress value
	 * @param changedValue the amount the progress has changed
	 * @param lastCall true if this is the last progress call
	 * @param args possible argument from the handler
	 */
	public abstract void handleProgress(int maxValue, int currentValue,
			int changedValue, boolean lastCall, Object args);

}
