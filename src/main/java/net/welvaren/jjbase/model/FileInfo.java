package net.welvaren.jjbase.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.util.JJBase;

/**
 * This class stores properties of files. It's a simple properties block at the beginning of a file where author, date etc. are stored.
 */
public class FileInfo {

    /**
     * Marks the end of the property block written by writeToFile. Reading stops at the first line
     * containing it, even in the middle of a line.
     */
    public static final String END_INFO = "#END_INFO#";
    public static final String AUTHOR = "author";
    public static final String DATE = "date";
    public static final String VERSION = "version";

    private Map<String, String> values;

    /**
     * Protected constructor, YOU HAVE TO USE {@link #readFromFile(File)} TO CREATE IT!
     */
    protected FileInfo() {
        this.values = new HashMap<String, String>();
    }

    /**
     * Convert to String.
     * 
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return this.values.toString();
    }

    /**
     * @return the values
     */
    public Map<String, String> getValues() {
        // Returns a copy, so changing it does not touch this object. setValues keeps the passed
        // map itself, though.
        return new HashMap<String, String>(this.values);
    }

    /**
     * @param values
     *            the values to set
     */
    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    /**
     * @return true if this infos are valid
     */
    public boolean isValid() {
        // An info with no key=value lines, for instance when the marker comes first, reports
        // invalid.
        return this.values.size() > 0;
    }

    /**
     * Set a value.
     * 
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        this.values.put(key, value);
    }

    /**
     * @param key
     * @return Gets the value from the map.
     */
    public String getValue(String key) {
        return this.values.get(key);
    }

    /**
     * Method to create information object from file.
     * 
     * @param file
     * @return File info object from file input.
     */
    public static FileInfo readFromFile(File file) {
        FileInfo ret = null;
        try {
            Scanner scan = JJBase.createUTF8Scanner(file);
            int count = 0;
            ret = new FileInfo();
            while (scan.hasNextLine()) {
                String line = scan.nextLine();
                if (line.contains(END_INFO)) {
                    break;
                }
                int posEq = line.indexOf('=');
                // posEq > 0 skips lines without '=' and lines starting with '=', which would have
                // an empty key. Only the first '=' splits, so values may contain '='.
                if (posEq > 0) {
                    String key = line.substring(0, posEq).trim();
                    String value = line.substring(posEq + 1, line.length()).trim();
                    ret.setValue(key, value);
                }
                // Reading stops after 101 lines even if no END_INFO appears. This stops a plain
                // file without a header from being read in full.
                if (++count > 100) {
                    break;
                }
            }
            scan.close();
        } catch (FileNotFoundException e) {
            RLog.exception(e);
        }
        return ret;
    }

    /**
     * Method to write information into file.
     * 
     * @param bw
     * @return True for success.
     */
    public boolean writeToFile(BufferedWriter bw) {
        try {
            for (String key : this.values.keySet()) {
                final String value = this.values.get(key);
                // The value is written as is, so a newline inside it would split the entry when it
                // is read back. Key order follows the HashMap iteration order.
                bw.write(key + "=" + value + "\n");
            }
            bw.write(END_INFO + "\n");
            return true;
        } catch (IOException e) {
            RLog.exception(e);
            return false;
        }
    }

}
