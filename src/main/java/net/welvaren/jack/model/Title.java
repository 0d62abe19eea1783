/*
 * Jump element referring to a localized text by id, resolved and serialized the same way as
 * Subtitle, except that isPresent limits it to a short window around its start timestamp instead
 * of the inherited test.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Title extends Jump {
	public static final String XML_TAG = "title";

	public Text text;
	public String textId;
	
	public Title(Map<String, String> attrMap) {
		super(attrMap);

		textId = attrMap.get("text");
	}
	
	// A title is shown only within 50 ms around its start timestamp
	@Override
	public boolean isPresent(int currentMillis) {
		// Both ends inclusive: with fromTimestamp.ms 1000 the title is present from 950 through
		// 1050; false whenever fromTimestamp is null.
		return fromTimestamp != null && fromTimestamp.ms - 50 <= currentMillis && fromTimestamp.ms + 50 >= currentMillis;
	}
	
	@Override
	public Element createElement(Document doc, Element parent) {

		Element element = doc.createElement("title");
		if (parent != null) {
			parent.appendChild(element);				
		}
		
		setAttrs(doc, element);

		return element;
	}

	@Override
	public void setVideo(Video video) {
		super.setVideo(video);
		
		// Stays null when the video has no text under textId.
		text = video.getText(textId);
	}
	
	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		
		if (textId != null) {
			// Omitted when textId is null.
			element.setAttribute("text", textId);
		}
	}

	
	@Override
	public String toString() {
		return "Title [textId=" + textId + ", fromId=" + fromId + ", toId=" + toId + ", goId="
				+ Arrays.toString(goIds) + ", conditionId=" + Arrays.toString(conditionIds) + ", conditionGoId="
				+ conditionGoId + "]";
	}

	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if (textId != null) {
			ret += " " + textId;
		}
		return ret;
	}
}
