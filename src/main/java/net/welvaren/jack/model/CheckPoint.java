/*
 * A jump marking a checkpoint. It counts as present from 50 ms before its start timestamp to 50 ms
 * after its end, and never when either timestamp is missing. For example, from 1000 to 2000 gives
 * a window of 950 to 2050.
 */
package net.welvaren.jack.model;

import java.util.Map;

public class CheckPoint extends Jump {
	public static final String XML_TAG = "checkpoint";
	
	public CheckPoint(Map<String, String> attrMap) {
		super(attrMap);		
	}

	@Override
	public boolean isPresent(int currentMillis) {
		return this.fromTimestamp != null 
				&& this.toTimestamp != null 
				&& this.fromTimestamp.ms-50 <= currentMillis 
				&& this.toTimestamp.ms+50 >= currentMillis; 
	}

}
