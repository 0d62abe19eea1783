/*
 * Transforms each string ParsedObject returns from getValue before callers see it.
 */
package net.welvaren.base.model.json;

public interface ParsedObjectValueHandler {
	public String handleValue(String value);
	
}
