/*
 * Receives an outcome as an error code, an error message and a result object.
 */
package net.welvaren.jjbase.interfaces;

public interface FunctionCallback {
	public void handleCallback(int errorCode, String errorMessage, Object result);
}
