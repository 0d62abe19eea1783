/*
 * Fetches a URL part with GET and writes the body to a file. The constructor wraps the caller's
 * callback in one that saves a String result with AndroidUtil.saveStringToFile and then reports 0
 * with the File as the result. The request's own error code is not consulted.
 */
package net.welvaren.base.manager.transaction;

import java.io.File;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.util.AndroidUtil;

public class SaveToFileTransacion extends Transaction {

  public SaveToFileTransacion(String urlSuffix, final File file, final FunctionCallback callback) {
    type = Transaction.Type.GET;
    param = urlSuffix;
    name = "Save to file: " + file.getName() + " , " + urlSuffix;
    this.callback = new FunctionCallback() {

      @Override
      public void handleCallback(int errorCode, String errorMessage, Object result) {
        if (result instanceof String) {
          String content = (String) result;
          AndroidUtil.saveStringToFile(content, file);
          if (callback != null) {
            callback.handleCallback(0, "", file);
          }
        } else if (callback != null) {
          // Any non-String result goes back unchanged with -1. For example, a failed
          // run(Transaction) passes a null result.
          callback.handleCallback(-1, "Cannot save " + param + " to a file!", result);
        }
      }
    };
  }

}
