/*
 * A named rectangle parsed from the id, x, y, w and h attributes and written back as an area
 * element. -1 marks a coordinate that was not set, and setAttrs leaves such coordinates out.
 */
package net.welvaren.jack.model;

import java.util.Map;

import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Parsable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Area extends Parsable implements ElementCreator {
	public static final String XML_TAG = "area";

	public String id;
	public int x = -1;
	public int y = -1;
	public int w = -1;
	public int h = -1;
	
	public Area(Map<String, String> attrMap) {
		super(attrMap);
		id = attrMap.get("id");
		// Parsing stops at the first failure. For example, a missing w leaves x and y parsed but w
		// and h at -1, because Integer.parseInt throws on null or non-numeric text.
		try {			
			x = Integer.parseInt(attrMap.get("x"));
			y = Integer.parseInt(attrMap.get("y"));
			w = Integer.parseInt(attrMap.get("w"));
			h = Integer.parseInt(attrMap.get("h"));
		} catch (Exception e) {
			System.out.println("Cannot parse area: "+id+" !");
		}
	}

	@Override
	public String toString() {
		return "Area [id=" + id + ", x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "]";
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		// Unlike most of the jump types, parent is not null-checked here, so it must be given.
		parent.appendChild(element);
		element.setAttribute("id", id);
		setAttrs(doc, element);
		
		return null;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		if(x != -1) {
			element.setAttribute("x", x+"");
		}
		if(y != -1) {
			element.setAttribute("y", y+"");
		}
		if(w != -1) {
			element.setAttribute("w", w+"");
		}
		if(h != -1) {
			element.setAttribute("h", h+"");
		}
	}
}
