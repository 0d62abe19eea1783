/*
 * Turns JSON text into ParsedObject instances described by a ParsedModel: file content is read as
 * a string, parsed as an array or a single object, and each JSON object is mapped by copying the
 * string value of every model field it contains. Errors are printed and skipped, so callers get
 * partial results or null rather than exceptions.
 */
package net.welvaren.base.model.json;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.welvaren.base.util.AndroidUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsedManager {
	
	public static Map<String, ParsedObject> parseObjectsFromFile(File file, ParsedModel model) {		
		Map<String, ParsedObject> ret = new HashMap<String, ParsedObject>();		
		String jsonContent = AndroidUtil.getFileAsString(file);
		try {
			JSONArray jsonArray = new JSONArray(jsonContent);
			for (int i=0; i<jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);					
					ParsedObject parsedObject = ParsedManager.parseObject(jsonObject, model);
					if (parsedObject != null) {						
						// Objects without an id share the null key, so only the last one is kept;
						// duplicate ids also overwrite earlier entries.
						ret.put(parsedObject.id, parsedObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	public static ParsedObject parseObjectFromFile(File file, ParsedModel model) {
		ParsedObject ret = null;
		String jsonContent = AndroidUtil.getFileAsString(file);
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);												
			ret = parseObject(jsonObject, model);			
		} catch (JSONException e) {
			System.out.println("Cannot parse model: '" + model.name + "' from: '" + jsonContent);			
		}				
		return ret;
	}
	
	public static ParsedObject parseObject(JSONObject jsonObject, ParsedModel model) {
		ParsedObject parsedObject = new ParsedObject(model);									
		for (String key : model.fields) {					
			try {						
				// Fields absent from the JSON stay unset, which getValue later reports as an empty
				// string.
				if (jsonObject.has(key)) {
					String value = jsonObject.getString(key);
					parsedObject.setValue(key, value);
				}
			} catch (JSONException e) {
				System.out.println("KEY: " + key);
				System.out.println("JSON: " + jsonObject);
				e.printStackTrace();
			}						
		}
		return parsedObject;
	}

}
