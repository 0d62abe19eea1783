package net.welvaren.base.manager.transaction;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.util.JuiceLogger;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

/**
 * A single (JSON) Transaction to be handled by the TransactionManager
 */
public class Transaction {
  /**
   * Any other value, including null, builds no request.
   */
  public enum Type {
    POST,
    PUT,
    GET
  }

  public String name = "unknown_transaction";
  /**
   * When non-empty, replaces the manager-wide base URL for this transaction only.
   */
  public String specialMainRequest = "";
  /**
   * Read back only by run(JSONTransaction), after the handler returns. 0 means success.
   */
  public int errorCode = 0;
  public String errorMessage = "";
  public FunctionCallback callback;
  public Type type = Type.POST;
  public boolean needLog = true;
  /**
   * Set after each executed request, and null before the first one.
   */
  public Header[] responseHeaders;

  public String param;

  public Transaction() {

  }

  /**
   * Constructor
   * 
   * @param name
   *          The name of the transaction (used for logging output)
   * @param param
   *          The request URL part
   * @param callback
   *          the FunctionCallback to handle the result
   */
  public Transaction(String name, String param, FunctionCallback callback) {
    this.name = name;
    this.param = param;
    this.callback = callback;
  }

  /**
   * Returns a special MainRequest if set
   * 
   * @return The special MainRequest or the one of the TransactionManager
   */
  public String getMainRequest() {
    // The param is appended with no separator: base "/api/" and param "items" give "/api/items".
    return specialMainRequest.isEmpty() ? TransactionManager.getInstance().getMainRequest() : specialMainRequest;
  }

  /**
   * Returns the value of an header entry
   */
  public String getHeaderValue(String headerName) {
    if (responseHeaders != null) {
      for (Header header : responseHeaders) {
        // The match is case sensitive and the first one wins. A missing header returns "", the
        // same as an empty value.
        if (header.getName().equals(headerName)) {
          return header.getValue();
        }
      }
    }
    JuiceLogger.getInstance().warning("Cannot find header: " + headerName);
    return "";
  }

  /**
   * 
   * @param callback
   * @return true if the request can be done or false if it should be aborted
   */
  protected boolean beforePost(FunctionCallback callback) {
    // Returning false skips the request. The async run methods then never call the callback, and
    // runSync returns code -1.
    return true;
  }

  /**
   * Action to be done before the HTTPPost is send
   * 
   * @param httpPost
   */
  protected void handleHTTPPost(HttpPost httpPost) {

  }

  /**
   * Action to be done before the HTTPPut is send
   * 
   * @param httpPut
   */
  protected void handleHTTPPut(HttpPut httpPut) {

  }

  /**
   * Action to be done before the HTTPClient is used
   * 
   * @param client
   */
  protected void handleHTTPClient(HttpClient client) {

  }

  /**
   * Handles the callback result string
   */
  protected String handleCallbackString(String callbackString) {
    // Applied only by runSync, which also passes null here when the request failed.
    return callbackString;
  }

}
