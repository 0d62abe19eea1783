/*
 * Plain goto whose window opens 200 ms early and closes 100 ms before its end: from 1000 to 2000
 * gives 800 to 1900.
 */
package net.welvaren.jack.model;

import java.util.Map;

public class GotoJump extends Jump {

	public GotoJump(Map<String, String> attrMap) {
		super(attrMap);
	}

	@Override
	public boolean isPresent(int currentMillis) {
		return fromTimestamp != null && toTimestamp != null
				&& fromTimestamp.ms - 200 <= currentMillis
				&& toTimestamp.ms - 100 >= currentMillis;
	}

}
