/*
 * A jump marking an evidence point. Its presence window runs from 50 ms before its start to 50 ms
 * after its end, needs both timestamps, and is the same window CheckPoint uses. For example, from
 * 1000 to 2000 gives 950 to 2050.
 */
package net.welvaren.jack.model;

import java.util.Map;

public class EvidencePoint extends Jump {
	public static final String XML_TAG = "evidence";
	
	public EvidencePoint(Map<String, String> attrMap) {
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
