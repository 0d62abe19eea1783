/*
 * Contract for building a DOM element under a parent and filling in its attributes.
 */
package net.welvaren.jack.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ElementCreator {

	public Element createElement(Document d, Element parent);

	public void setAttrs(Document d, Element e);

}
