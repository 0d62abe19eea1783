package net.welvaren.base.purchase;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a message (String). You
 * can get those by calling {@link getResponse()} and {@link getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by calling {@link isSuccess()}
 * and {@link isFailure()}.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Only the part after the first colon of the description is kept; with no colon the whole
		// text is used.
		String aux = IabHelper.getResponseDesc(response);
		int colon  = aux.indexOf(':');
		if(colon >= 0) aux = aux.substring(colon + 1);
		
		// A null or blank message falls back to the description alone; otherwise the description
		// is added in parentheses.
		if (message == null || message.trim().length() == 0) {
			mMessage = aux;
		} else {
			mMessage = message + " (" + aux + ")";
		}
	}
	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	/**
	 * Only response code 0 counts as success; every other code is a failure.
	 */
	public boolean isSuccess() { return mResponse == 0; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + getMessage(); }
}
