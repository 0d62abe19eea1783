/*
 * Abstract base that stores, by reference, the attribute map passed at construction.
 */
package net.welvaren.jack.util;

import java.util.Map;

public abstract class Parsable {

	public Map<String, String> attrMap;

	public Parsable(Map<String, String> attrMap) {
		this.attrMap = attrMap;
	}

}
