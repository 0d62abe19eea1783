/*
 * Jump element that refers to a localized text by id. The constructor reads the id from the "text"
 * attribute, setVideo resolves it to the owning video's Text object, and setAttrs writes it back
 * beside the inherited Jump attributes.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Subtitle extends Jump {
	public static final String XML_TAG = "subtitle";

	public Text text;
	public String textId;
	
	public Subtitle(Map<String, String> attrMap) {
		super(attrMap);

		// Null when the attribute is absent; setAttrs then writes no text attribute.
		textId = attrMap.get("text");
	}
	
	@Override
	public Element createElement(Document doc, Element parent) {

		Element element = doc.createElement("subtitle");
		// A null parent yields a detached element for the caller to attach.
		if (parent != null) {
			parent.appendChild(element);				
		}
		
		setAttrs(doc, element);

		return element;
	}

	@Override
	public void setVideo(Video video) {
		super.setVideo(video);
		
		// Stays null when the video holds no text under this id.
		text = video.getText(textId);
	}
	
	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		
		if (textId != null) {
			element.setAttribute("text", textId);
		}
	}

	
	@Override
	public String toString() {
		return "Subtitle [textId=" + textId + ", fromId=" + fromId + ", toId=" + toId + ", goId="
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
