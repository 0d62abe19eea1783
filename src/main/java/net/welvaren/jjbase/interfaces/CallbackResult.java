/*
 * Holds one callback outcome as an error code, an error message and a result object.
 */
package net.welvaren.jjbase.interfaces;

public class CallbackResult {
	public int errorCode;
	public Object result;
	public String errorMessage;
	
	public CallbackResult(int errorCode, String errorMessage, Object result){
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.result = result;
	}
}
