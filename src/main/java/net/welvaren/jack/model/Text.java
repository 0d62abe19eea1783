/*
 * One localized string entry: the constructor reads an id plus one attribute per Lang, keyed by
 * that Lang's locale, and setAttrs writes back the id and each non-null translation.
 */
package net.welvaren.jack.model;

import java.util.HashMap;
import java.util.Map;

import net.welvaren.jack.model.Game.Lang;
import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Parsable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Text extends Parsable implements ElementCreator {
	public static final String XML_TAG = "text";

	public String id;
	public Map<Lang, String> langs = new HashMap<Game.Lang, String>();
	
	public Text(Map<String, String> attrMap) {
		super(attrMap);
		
		id = attrMap.get("id");
		for (Lang lang : Game.Lang.values()) {
			// Every Lang gets a key, even with a null value, so after construction getText returns
			// null rather than "" for a missing translation.
			langs.put(lang, attrMap.get(lang.locale));
		}
	}
	
	public String getText(Lang lang) {
		return langs.containsKey(lang)? langs.get(lang) : "";
	}	
	
	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		// Unlike Subtitle, parent must be non-null here.
		parent.appendChild(element);
		
		setAttrs(doc, element);
		
		return element;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		if (id != null) {
			element.setAttribute("id", id);
		}
		if (!langs.isEmpty()) {
			for (Lang lang : langs.keySet()) {
				String value = langs.get(lang);
				if (value != null) {
					element.setAttribute(lang.locale, value);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "Text [id=" + id + ", langs=" + langs + "]";
	}
}
