/*
 * Karma jump whose integer value comes from the "value" attribute through parseInt, so a missing
 * or non-numeric value makes the constructor throw NumberFormatException. It is written out as a
 * "karma" element, and it is present only when both bounds are set, with 50 ms slack on each side.
 */
package net.welvaren.jack.model;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KarmaPoint extends Jump {

	public static final String XML_TAG = "karma";

	public int value = 0;
	
	public KarmaPoint(Map<String, String> attrMap) {
		super(attrMap);
		this.value = Integer.parseInt(attrMap.get("value"));
	}
	
	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement("karma");
		parent.appendChild(element);
		setAttrs(doc, element);
		return element;
	}
	
	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		element.setAttribute("value", "" + value);
	}

	@Override
	public boolean isPresent(int currentMillis) {
		return fromTimestamp != null && toTimestamp != null
				&& fromTimestamp.ms - 50 <= currentMillis
				&& toTimestamp.ms + 50 >= currentMillis;
	}
}
