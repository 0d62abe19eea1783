/*
 * Game-over jump that is present only when both bounds resolved, with 50 ms slack each side, e.g.
 * from 1000 to 2000 covers 950 to 2050.
 */
package net.welvaren.jack.model;

import java.util.Map;

public class GameOver extends Jump {

	public static final String XML_TAG = "gameover";

	public GameOver(Map<String, String> attrMap) {
		super(attrMap);
	}

	@Override
	public boolean isPresent(int currentMillis) {
		return fromTimestamp != null && toTimestamp != null
				&& fromTimestamp.ms - 50 <= currentMillis
				&& toTimestamp.ms + 50 >= currentMillis;
	}
}
