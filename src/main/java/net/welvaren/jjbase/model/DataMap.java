package net.welvaren.jjbase.model;

import java.util.HashMap;
import java.util.Map;

/**
 * This DataMap is a powerfull HashMap. It helps to implement dynamic structures easily. As HashMap it has the methods: {@link #setValue(String, Object)} and
 * {@link #getValue(String)}. But you can pass different types to it as well. The standard get and set methods are supported. ;)
 */
public class DataMap {
    /**
     * Values are stored as given. The typed getters convert only a few source types and return
     * null or "" for anything else.
     */
    private Map<String, Object> map;

    /**
     * Default constructor.
     */
    public DataMap() {
        this.map = new HashMap<String, Object>();
    }

    /**
     * @param clone
     *            DataMap with values.
     */
    public DataMap(DataMap clone) {
        // This is a shallow copy, so new keys stay separate but mutable values are shared with the
        // source map.
        this.map = new HashMap<String, Object>(clone.map);
    }

    /**
     * Put a value into the map.
     * 
     * @param key
     *            Key for the value.
     * @param value
     *            Value to store.
     */
    public void put(String key, Object value) {
        setValue(key, value);
    }

    /**
     * Method to set a value.
     * 
     * @param key
     * @param value
     */
    public void setValue(String key, Object value) {
        this.map.put(key, value);
    }

    /**
     * Return a value. This method returns the plain object that was stored.
     * 
     * @param key
     *            Key to get the value.
     * @return Value behind key.
     */
    public Object getValue(String key) {
        return this.map.get(key);
    }

    /**
     * Set a boolean value.
     * 
     * @param key
     *            Key for the value.
     * @param b
     *            Boolean value to set.
     */
    public void setBooleanValue(String key, boolean b) {
        setValue(key, b);
    }

    /**
     * Return a boolean value for given key.
     * 
     * @param key
     *            Key.
     * @return Value as boolean.
     */
    public Boolean getBooleanValue(String key) {
        Object result = getValue(key);
        if (result instanceof Boolean) {
            // Without a Boolean or String, including a missing key, the result is null. Unboxing
            // it into a primitive boolean would throw.
            result = (Boolean) result;
        } else if (result instanceof String) {
            // Any string other than "true" (case ignored) gives false, so "yes" or "1" read as
            // false and not as null.
            result = Boolean.parseBoolean((String) result);
        } else {
            result = null;
        }
        return ((Boolean) result);
    }

    /**
     * Set a int value.
     * 
     * @param key
     *            Key.
     * @param value
     *            Integer value to set.
     */
    public void setIntValue(String key, int value) {
        setValue(key, value);
    }

    /**
     * Return a int value. Returns null if no int could be returnd.
     * 
     * @param key
     *            Key for the value.
     * @return Value as Integer
     */
    public Integer getIntValue(String key) {
        Object result = getValue(key);
        Integer ret;
        if (result instanceof Integer) {
            ret = ((Integer) result);
        } else if (result instanceof String) {
            try {
                // A number string such as " 5" or "5.0" fails to parse and gives null. A Long,
                // Short or Double stored here also gives null, because only Integer instances
                // match.
                ret = Integer.parseInt((String) result);
            } catch (Exception e) {
                ret = null;
            }
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Set a double value.
     * 
     * @param key
     *            key for the value.
     * @param value
     *            Double to set.
     */
    public void setDoubleValue(String key, double value) {
        setValue(key, value);
    }

    /**
     * Return a double for the given key.
     * 
     * @param key
     *            Key to get the value.
     * @return Value as Double.
     */
    public Double getDoubleValue(String key) {
        Object d = getValue(key);
        // Strings and other Number types are not converted, so a value stored as Integer or "1.5"
        // gives null.
        if (d instanceof Double) {
            d = ((Double) d);
        } else {
            d = null;
        }

        return (Double) d;
    }

    /**
     * Return a String for the given key.
     * 
     * @param key
     *            Key to get the value.
     * @return Value as String.
     */
    public String getStringValue(String key) {
        final Object result = getValue(key);
        final String ret;
        if (result instanceof String) {
            ret = ((String) result);
        } else {
            // A missing key and a non-String value both give an empty string, never null. Callers
            // cannot tell that apart from a stored "".
            ret = "";
        }

        return ret;
    }
}
