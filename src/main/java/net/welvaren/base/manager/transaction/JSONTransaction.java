package net.welvaren.base.manager.transaction;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.model.database.NameDbItem;
import net.welvaren.base.util.JuiceLogger;

/**
 * A Transaction to be handled by the TransactionManager. This transaction is
 * reading the result as a JSON content
 * 
 */
public class JSONTransaction extends Transaction {

  /**
   * When true, run opens and closes the top-level JSON object around the handler. Set it false
   * when the response's top level is not an object, for example an array.
   */
  public boolean callBeginObject = true;
  public JSONReaderHandler readerHandler;

  /**
   * Leaves readerHandler null, so it must be assigned before run. Otherwise the call fails and
   * ends as error code -4.
   */
  public JSONTransaction() {

  }

  /**
   * Constructor
   * 
   * @param name
   *          The name of the transaction (used for logging output)
   * @param param
   *          The request URL part
   * @param handler
   *          the JSONReaderHandler to interpret the results
   * @param callback
   *          the FunctionCallback to handle the result
   */
  public JSONTransaction(String name, String param, JSONReaderHandler handler, FunctionCallback callback) {
    super(name, param, callback);
    this.readerHandler = handler;
  }

  /**
   * Convert the next part of the given JsonReader to a String
   * 
   * @param reader
   * @return The String value or an empty String on failure
   */
  public static String getNextString(JsonReader reader) {
    // Reads one name/value pair and ignores the name, so callers depend on member order. A number
    // value is returned in its string form.
    String back = "";
    try {
      reader.nextName();
      back = reader.nextString();
    } catch (Exception e) {
      try {
        // Skips the value whose name was already consumed, so the next read starts at the
        // following member.
        reader.skipValue();
      } catch (Exception e1) {
        // nothing to do here
      }
    }
    return back;
  }

  /**
   * Convert the next part of the given JsonReader to an int
   * 
   * @param reader
   * @return The int value or 0 on failure
   */
  public static int getNextInt(JsonReader reader) {
    int back = 0;
    try {
      // Parsing through the string accepts both quoted and plain numbers. An empty or non-numeric
      // value yields 0.
      back = Integer.parseInt(getNextString(reader));
    } catch (Exception e) {
      // name and value are already read
    }
    return back;
  }

  /**
   * Read an array of Strings from the reader
   * 
   * @param reader
   */
  public static List<String> getStringArray(JsonReader reader) {
    // Expects the array value directly, so the member name must already be consumed. On failure
    // the items read so far are returned.
    List<String> back = new ArrayList<String>();
    try {
      reader.beginArray();
      while (reader.hasNext()) {
        String item = reader.nextString();
        back.add(item);
      }
      reader.endArray();
    } catch (Exception e) {
      try {
        reader.skipValue();
      } catch (Exception e1) {
        JuiceLogger.getInstance().exception(e);
      }
      JuiceLogger.getInstance().exception(e);
    }
    return back;
  }

  /**
   * Get a List of NameDbItems defined by the JsonReader
   * 
   * @param reader
   * @return A List of NameDbItems
   */
  public static List<NameDbItem> getNameDbItems(JsonReader reader) {
    // Reads a named member whose value is an array of objects. An element that fails to parse is
    // added as null.
    List<NameDbItem> back = new ArrayList<NameDbItem>();
    try {
      reader.nextName();
      reader.beginArray();
      while (reader.hasNext()) {
        NameDbItem nameDbItem = getNameDbItem(reader);
        back.add(nameDbItem);
      }
      reader.endArray();
    } catch (Exception e) {
      JuiceLogger.getInstance().exception(e);
    }
    return back;
  }

  /**
   * Get a single instance of NameDbItem defined by the JsonReader
   * 
   * @param reader
   * @return A NameDbItem or null on failure
   */
  public static NameDbItem getNameDbItem(JsonReader reader) {
    NameDbItem back = null;
    try {
      // Only the first two members are read, as id then name, and their names are ignored. An
      // object with more members fails at endObject and yields null.
      reader.beginObject();
      String id = JSONTransaction.getNextString(reader);
      String name = JSONTransaction.getNextString(reader);
      reader.endObject();
      back = new NameDbItem(id, name);
    } catch (IOException e) {
      JuiceLogger.getInstance().exception(e);
    }
    return back;
  }

  /**
   * Reads the error code and error message from the reader
   * 
   * @param reader
   */
  protected void readErrorInfos(JsonReader reader) {
    // Expects the code member first, as a number, then the message member. Names are ignored.
    try {
      reader.nextName();
      errorCode = reader.nextInt();
      reader.nextName();
      errorMessage = reader.nextString();
    } catch (IOException e) {
      JuiceLogger.getInstance().exception(e);
    }
  }

}
