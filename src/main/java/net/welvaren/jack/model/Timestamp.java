/*
 * Named point on the video timeline in milliseconds, built from XML attributes, from explicit
 * values or as a copy, and written back as a "timestamp" element. Equality and hashing use only id
 * and ms, so two instances with the same pair count as one in sets and map keys.
 */
package net.welvaren.jack.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Parsable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Timestamp extends Parsable implements ElementCreator {
	public static final String XML_TAG = "timestamp";

	public String id;
	/**
	 * -1 marks an unset time; setAttrs then omits the ms attribute.
	 */
	public int ms = -1;
	public List<Timestamp> conditions = new ArrayList<Timestamp>();
	
	public Timestamp(String id, int ms) {
		super(null);
		this.id = id;
		this.ms = ms;
	}
	
	public Timestamp(Map<String, String> attrMap) {
		super(attrMap);
		
		id = attrMap.get("id");
		// The ms attribute is required: a missing one throws NullPointerException at trim, a
		// non-numeric one NumberFormatException; " 1500 " parses to 1500.
		ms = Integer.parseInt(attrMap.get("ms").trim());
	}

	/**
	 * Copies id and ms only; the copy starts with its own empty conditions list.
	 */
	public Timestamp(Timestamp timestamp) {
		super(null);
		
		this.id = timestamp.id;
		this.ms = timestamp.ms;
	}

	@Override
	public Element createElement(Document doc, Element parent) {

		Element element = doc.createElement(XML_TAG);
		parent.appendChild(element);
		
		setAttrs(doc, element);

		return element;
	}

	@Override
	public void setAttrs(Document doc, Element element) {
		if (id != null) {
			element.setAttribute("id", "" + id);
		}
		if (ms != -1) {
			element.setAttribute("ms", "" + ms);
		}
	}

	@Override
	public String toString() {
		// For example id "intro" and ms 1500 give "intro:1500".
		String ret = id + ":" + ms;
		if (conditions != null && !conditions.isEmpty()) {
			ret += " cond: " + conditions;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ms;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a plain Timestamp.
		if (getClass() != obj.getClass())
			return false;
		Timestamp other = (Timestamp) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (ms != other.ms)
			return false;
		return true;
	}
	
}
