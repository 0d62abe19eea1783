/*
 * A jump carrying a required integer value; a missing or non-numeric value attribute throws from
 * the constructor. It counts as present from 150 ms before its start timestamp up to exactly its
 * end timestamp.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Energy extends Jump {
	public static final String XML_TAG = "energy";
	
	public int value = -1;
	
	public Energy(Map<String, String> attrMap) {
		super(attrMap);
		value = Integer.parseInt(attrMap.get("value"));
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		parent.appendChild(element);
		setAttrs(doc, element);		
		return element;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		element.setAttribute("value", ""+value);
	}

	@Override
	public String toString() {
		return "Energy [value=" + value + ", fromId=" + fromId + ", toId=" + toId + 
				", goId=" + Arrays.toString(goIds) + 
				", conditionId=" + Arrays.toString(conditionIds) + ", conditionGoId=" + conditionGoId + "]";
	}
	
	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		ret+=" "+value;
		return ret;
	}

	@Override
	public boolean isPresent(int currentMillis) {
		// For example, from 1000 to 2000 gives a present window of 850 to 2000, with no slack
		// after the end.
		return this.fromTimestamp != null 
				&& this.toTimestamp != null 
				&& this.fromTimestamp.ms-150 <= currentMillis 
				&& this.toTimestamp.ms >= currentMillis; 
	}
}
