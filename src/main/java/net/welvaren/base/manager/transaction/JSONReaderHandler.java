/*
 * Reads a JSON response from a JsonReader and returns the result object.
 */
package net.welvaren.base.manager.transaction;

import android.util.JsonReader;

import java.io.IOException;

public interface JSONReaderHandler {
  public Object handleRead(JsonReader reader) throws IOException;

}
