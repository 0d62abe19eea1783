/*
 * Hint jump that reads a text id, optional x and y strings and a popup flag from its attributes.
 * setVideo resolves the text through the video, so text stays null until it is called. setAttrs
 * writes the base jump attributes first, then only those hint attributes that are set.
 */
package net.welvaren.jack.model;

import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Hint extends Jump {

	public static final String XML_TAG = "hint";

	public String textId;
	public Text text;
	public String x;
	public String y;
	public boolean popup = false;

	public Hint(Map<String, String> attrMap) {
		super(attrMap);
		textId = attrMap.get("text");

		try {
			x = attrMap.get("x");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			y = attrMap.get("y");
		} catch (Exception e) {
			// do nothing...
		}
		try {
			String popupValue = attrMap.get("popup");
			// Only the exact string "1" turns popup on; a missing value or any other value leaves
			// it false.
			popup = "1".equals(popupValue);
		} catch (Exception e) {
			// do nothing...
		}
	}

	/**
	 * Every condition id that resolves in the video must be among the selected timestamps; ids
	 * that don't resolve are ignored, and a hint with no conditions is always displayable. The
	 * video must be set first.
	 */
	public boolean isDisplayable(Set<Timestamp> selectedTimestamps) {
		boolean result = false;
		if (conditionIds != null && conditionIds.length > 0) {
			for (String tmpConditionTsId : conditionIds) {
				Timestamp conditionTimestamp = video
						.getTimestamp(tmpConditionTsId);
				if (conditionTimestamp != null
						&& !selectedTimestamps.contains(conditionTimestamp)) {
					return result;
				}
			}
		}
		return true;
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element hint = doc.createElement("hint");
		if (parent != null)
			parent.appendChild(hint);
		setAttrs(doc, hint);
		return hint;
	}

	@Override
	public void setVideo(Video video) {
		super.setVideo(video);
		text = video.getText(this.textId);
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if (textId != null) {
			element.setAttribute("text", textId);
		}
		if (x != null) {
			element.setAttribute("x", x);
		}
		if (y != null) {
			element.setAttribute("y", y);
		}
		if (popup) {
			element.setAttribute("popup", "1");
		}
	}

	@Override
	public String toString() {
		return "Hint [textId=" + textId + ", x=" + x + ", y=" + y + ", text="
				+ text + "]";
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
