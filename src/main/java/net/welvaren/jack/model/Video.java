/*
 * Holds one video's id, localized mission names, rewarded flag, timestamps, areas, texts and Jump
 * elements grouped by runtime class. Callers register content through addTimestamp, addElement and
 * the public maps; replaceTimestampIdsToMillis then hands each Jump this video so it can resolve
 * its ids. The query methods filter stored Jumps by their isPresent tests, and setAttrs serializes
 * the whole tree back to XML.
 */
package net.welvaren.jack.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Game.Lang;
import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Parsable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Video extends Parsable implements ElementCreator {
	public static final String XML_TAG = "video";

	public Game game;
	public String id;
	public Map<Lang, String> missionNames = new HashMap<Lang, String>();
	public List<Timestamp> timestamps = new ArrayList<Timestamp>();
	/**
	 * Id index over timestamps; the list keeps insertion order for serialization and range
	 * queries.
	 */
	public Map<String, Timestamp> timestampMap = new HashMap<String, Timestamp>();
	public Map<String, Area> areas = new HashMap<String, Area>();
	public Map<String, Text> texts = new HashMap<String, Text>();
	/**
	 * Keyed by exact runtime class, so a subclass instance is filed under its own class and not
	 * found by queries for its superclass.
	 */
	public Map<Class<? extends Jump>, List<Jump>> elementMap = new HashMap<Class<? extends Jump>, List<Jump>>();
	public boolean needAdAfter = false;
	
	public Video(Map<String, String> attrMap) {
		super(attrMap);
		
		id = attrMap.get("id");
		for (Lang lang : Lang.values()) {
			missionNames.put(lang, attrMap.get(lang.locale));
		}
		try {
			String rewarded = attrMap.get("rewarded");
			// Only the exact string "1" sets the flag; a missing or other value leaves it false.
			needAdAfter = "1".equals(rewarded);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMissionName(Lang lang) {
		// The constructor stores a key for every Lang, so a missing name comes back as null, not
		// "".
		return missionNames.containsKey(lang) ? missionNames.get(lang) : "";
	}
	
	@Override
	public Element createElement(Document doc, Element parent) {

		Element element = doc.createElement(XML_TAG);
		parent.appendChild(element);
		
		setAttrs(doc, element);

		return element;
	}
	
	public void addElement(Jump element) {
		
		List<Jump> list = elementMap.get(element.getClass());
		if (list == null) {
			list = new ArrayList<Jump>();
			elementMap.put(element.getClass(), list);
		}
		list.add(element);
	}

	public void addTimestamp(Timestamp timestamp) {
		timestamps.add(timestamp);
		// A duplicate id replaces the earlier entry in the map, while both stay in the list.
		timestampMap.put(timestamp.id, timestamp);
	}
	
	public Timestamp getTimestamp(String id) {
		return timestampMap.get(id);
	}

	public Area getArea(String id) {
		return areas.get(id);
	}
	
	public Text getText(String id) {
		return texts.get(id);
	}
	
	@Override
	public void setAttrs(Document doc, Element element) {
		if (id != null) {
			element.setAttribute("id", id);
		}
		
		// Children come out as timestamps in insertion order, then areas, texts and Jump groups,
		// the last three in HashMap order.
		createElementList(doc, element, timestamps);

		createElementList(doc, element, areas.values());
		
		createElementList(doc, element, texts.values());

		for (Map.Entry<Class<? extends Jump>, List<Jump>> entry : elementMap.entrySet()) {
			createElementList(doc, element, entry.getValue());
		}
		
		if (!missionNames.isEmpty()) {
			for (Lang lang : missionNames.keySet()) {
				String value = missionNames.get(lang);
				if (value != null) {
					element.setAttribute(lang.locale, value);
				}
			}
		}
		if (needAdAfter) {
			element.setAttribute("rewarded", "1");
		}
	}

	/**
	 * Texts must already be registered, since Subtitle and Title resolve their text ids here
	 * through setVideo.
	 */
	public void replaceTimestampIdsToMillis() {		
		for (Map.Entry<Class<? extends Jump>, List<Jump>> entry : elementMap.entrySet()) {
			for (Jump jump : entry.getValue()) {
				jump.setVideo(this);
				jump.replaceTimestampIdsToTimestamps();
			}
		}
	}
	
	private void createElementList(Document doc, Element element, Collection<? extends ElementCreator> list) {
		for (ElementCreator creator : list) {
			creator.createElement(doc, element);
		}
	}
	
	@Override
	public String toString() {
		return "Video [id=" + id + ", missionNames: " + missionNames + ", timestamps=" + timestamps.size() + ", areas=" + areas.size() + ", texts=" + texts.size() + ", elementMap="
				+ elementMap.size() + "]";
	}

	public List<Timestamp> getTimestamps(int beginMillis, int endMillis) {
		
		List<Timestamp> ret = new ArrayList<Timestamp>();
		
		for (Timestamp timestamp : timestamps) {
			// Inclusive on both ends: a range of 1000 to 2000 keeps timestamps at 1000 and 2000;
			// begin after end yields an empty list.
			if (timestamp.ms >= beginMillis && timestamp.ms <= endMillis) {
				ret.add(timestamp);
			}
		}

		return ret;
	}
	
	/**
	 * Elements are cast unchecked, so E must fit the objects stored under klazz, or a
	 * ClassCastException appears where the caller reads them.
	 */
	public <E extends Jump> List<E> getElements(Class<? extends Jump> klazz, int currentMillis) {
		List<E> ret = new ArrayList<E>();
		if (!elementMap.containsKey(klazz)) {
			// An unknown class gives a new empty list, not null.
			return ret;
		}
		List<Jump> list = elementMap.get(klazz);
		for (Jump jump : list) {
			if (jump.isPresent(currentMillis)) {
				ret.add((E) jump);
			}
		}
		return ret;
	}
	
	public <E extends Jump> List<E> getElements(Class<? extends Jump> klazz, int beginMillis, int endMillis) {
		
		List<E> ret = new ArrayList<E>();
		if (!elementMap.containsKey(klazz)) {
			return ret;
		}
		List<Jump> list = elementMap.get(klazz);
		for (Jump jump : list) {
			// Uses Jump's range form of isPresent rather than the single-instant one.
			if (jump.isPresent(beginMillis, endMillis)) {
				ret.add((E) jump);
			}
		}
		return ret;
	}
	
	public Map<Class<? extends Jump>, Set<Jump>> getElements(int currentMillis) {
		
		Map<Class<? extends Jump>, Set<Jump>> ret = new HashMap<Class<? extends Jump>, Set<Jump>>();

		// Only classes with at least one present element get a key; a class with none is absent
		// rather than mapped to an empty set.
		for (Class<? extends Jump> klazz : elementMap.keySet()) {
			List<Jump> list = elementMap.get(klazz);
			for (Jump jump : list) {
				if (jump.isPresent(currentMillis)) {
					Set<Jump> jumps = ret.get(klazz);
					if (jumps == null) {
						jumps = new HashSet<Jump>();
					}
					jumps.add(jump);
					ret.put(klazz, jumps);
				}
			}
		}
		
		return ret;
	}
	

	public List<Control> getControls(int currentMillis) {
		
		List<Control> ret = new ArrayList<Control>();

		// Exact-class lookup, so instances of Control subclasses are not returned.
		List<Jump> list = elementMap.containsKey(Control.class) ? elementMap.get(Control.class) : new ArrayList<Jump>();
		for (Jump item : list) {
			if (item.isPresent(currentMillis)) {
				ret.add((Control) item);
			}
		}
		
		return ret;
	}

	public List<Button> getButtons(int currentMillis) {
		
		List<Button> ret = new ArrayList<Button>();

		List<Jump> list = elementMap.containsKey(Button.class) ? elementMap.get(Button.class) : new ArrayList<Jump>();
		for (Jump item : list) {
			if (item.isPresent(currentMillis)) {
				ret.add((Button) item);
			}
		}
		
		return ret;
	}
}
