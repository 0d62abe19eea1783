/*
 * Holds one parsed JSON record as string values keyed by field name, with the id copied out
 * whenever the id key is set. Every read goes through getValue, which yields an empty string for a
 * missing key and then applies the global handler followed by the per-object handler. Typed,
 * nested-object and list getters all re-parse that string, logging failures and returning
 * defaults. Hashing and equality use only the id.
 */
package net.welvaren.base.model.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsedObject {
	/**
	 * Shared by all instances and applied before each object's own handler.
	 */
	private static ParsedObjectValueHandler globalValueHandler;
	public ParsedModel model;
	public ParsedObjectValueHandler valueHandler;
	
	public String id;
	
	private Map<String, String> values = new HashMap<String, String>();
	
	public ParsedObject(ParsedModel model) {
		this.model = model;					
	}
	
	public static void setGlobalValueHandler(ParsedObjectValueHandler globalValueHandler) {
		ParsedObject.globalValueHandler = globalValueHandler;
	}
	
	/**
	 * Two objects with the same id hash and compare equal whatever their other values.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParsedObject other = (ParsedObject) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Unlike the id field, this passes through the handlers and gives an empty string rather than
	 * null when unset.
	 */
	public String getId() {		
		return getValue("id");
	}	

	public String getValue(String key) {
		String value = "";						
		if (values.containsKey(key)) 
			value = values.get(key);		
		if (globalValueHandler != null) 
			value = globalValueHandler.handleValue(value);
		if (valueHandler != null) 
			value = valueHandler.handleValue(value);			
		return value;		
	}
	
	public int getSizeOf(String key) {
		String value = getValue(key);
		int ret = 0;
		try {
			// Text that is not a JSON array, including the empty default, is logged and gives 0.
			JSONArray array = new JSONArray(value);
			ret = array.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;		
	}
	
	public ParsedObject getObject(String key, ParsedModel model) {
		String value = getValue(key);
		ParsedObject ret = null;
		try {
			JSONObject jsonObject = new JSONObject(value);
			ret = ParsedManager.parseObject(jsonObject, model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public List<ParsedObject> getListOf(String key, ParsedModel model) {
		List<ParsedObject> ret = new ArrayList<ParsedObject>();
		String value = getValue(key);
		try {
			JSONArray array = new JSONArray(value);
			for (int i=0; i<array.length(); i++) {
				try {
					// A non-object element is logged and skipped while the rest of the array is
					// still read.
					JSONObject jsonObject = array.getJSONObject(i);
					ParsedObject parsedObject = ParsedManager.parseObject(jsonObject, model);
					if (parsedObject != null) 
						ret.add(parsedObject);					
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	public int getIntValue(String key) {
		int ret = 0;
		String value = getValue(key);
		// For example "12a" logs a message and gives 0, as does an empty value.
		if (value != null && !value.isEmpty()) {			
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				System.out.println("Cannot get int value from: '" + value + "'");
			}
		}		
		return ret;
	}
	
	public double getDoubleValue(String key) {
		double ret = 0;
		String value = getValue(key);
		if (value != null && !value.isEmpty()) {			
			try {
				ret = Double.parseDouble(value);
			} catch (Exception e) {
				System.out.println("Cannot get double value from: '" + value + "'");
			}
		}
		return ret;
	}
	
	public float getFloatValue(String key) {
		float ret = 0;
		String value = getValue(key);
		if (value != null && !value.isEmpty()) {			
			try {
				ret = Float.parseFloat(value);
			} catch (Exception e) {
				System.out.println("Cannot get float value from: '" + value + "'");
			}
		}
		return ret;
	}
	
	public boolean getBooleanValue(String key) {
		boolean ret = false;
		String value = getValue(key);
		// "0" or empty means false and "1" true; other text is true only if it equals "true"
		// ignoring case, so "yes" gives false.
		if (value != null && !value.isEmpty() && !"0".equals(value)) {
			if ("1".equals(value)) {
				ret = true;
			} else {
				try {
					ret = Boolean.parseBoolean(value);
				} catch (Exception e) {
					System.out.println("Cannot get boolean value from: '" + value + "'");
				}
			}			
		}
		return ret;
	}
	
	public void setValue(String key, String value) {
		if (BaseParsedModel.FIELD_ID.equals(key)) id = value;
		values.put(key, value);
	}
	
	public void setValue(String key, int value) {
		// For example setValue("id", 5) stores "5" and sets id to it; a float 2 becomes "2.0".
		if (BaseParsedModel.FIELD_ID.equals(key)) id = value + "";
		values.put(key, value + "");
	}
	
	public void setValue(String key, float value) {
		if (BaseParsedModel.FIELD_ID.equals(key)) id = value + "";
		values.put(key, value + "");
	}
	
	public void updateValuesFrom(ParsedObject object) {
		for (String key : object.values.keySet()) {
			String value = object.getValue(key);
			// Empty source values never overwrite existing ones, and the source's handlers are
			// applied to each copied value.
			if (value != null && value.isEmpty() == false) {
				setValue(key, value);
			}
		}
	}

	@Override
	public String toString() {
		return "ParsedObject [model=" + model + ", id=" + id + ", values=" + values + "]";
	}


}
