/*
 * Music jump naming a file to play and a loop flag. The field's initial true is always overwritten
 * in the constructor, so loop holds only when the attribute is exactly "true" and a missing
 * attribute gives false. setAttrs always writes loop back. Presence depends only on the start,
 * within ±150 ms, e.g. start 1000 covers 850 to 1150.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Music extends Jump {

	public static final String XML_TAG = "music";

	public String filePath;

	public boolean loop = true;

	public Music(Map<String, String> attrMap) {
		super(attrMap);
		filePath = attrMap.get("file");
		String loopString = attrMap.get("loop");
		loop = "true".equals(loopString);
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element music = doc.createElement("music");
		if (parent != null)
			parent.appendChild(music);
		setAttrs(doc, music);
		return music;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if (filePath != null) {
			element.setAttribute("file", filePath);
		}
		element.setAttribute("loop", loop ? "true" : "false");
	}

	@Override
	public String toString() {
		return "Music [filePath=" + filePath + ", loop=" + loop + ", fromId="
				+ fromId + ", toId=" + toId + ", goId="
				+ Arrays.toString(goIds) + ", conditionId="
				+ Arrays.toString(conditionIds) + ", conditionGoId="
				+ conditionGoId + "]";
	}

	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if (filePath != null) {
			ret += " " + filePath;
		}
		return ret;
	}

	@Override
	public boolean isPresent(int currentMillis) {
		return fromTimestamp != null
				&& fromTimestamp.ms - 150 <= currentMillis
				&& fromTimestamp.ms + 150 >= currentMillis;
	}

}
