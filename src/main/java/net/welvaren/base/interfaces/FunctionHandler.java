package net.welvaren.base.interfaces;

/**
 * This interface opens the possibility to do the CustomView Handler call a
 * function after the synchronous function is called. You have to pass the
 * FunctionHandler to your thread, where the CustomView Handler catches the
 * callback and can execute the given method. This is needed, if we are not
 * allowed to do something in a thread (for example, when widgets are accessed)
 * 
 * 
 */
public interface FunctionHandler {

	/**
	 * This method is called by the CustomView Handler as soon as the desired
	 * method is started.
	 */
	public void handleFunction();

}
