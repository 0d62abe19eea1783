/*
 * A jump that carries a joystick direction, a control action, or both, plus an optional x/y point
 * and a radius, all read from XML attributes. The constructor counts how many of the two actions
 * resolved and stores the count in number. setAttrs writes the values back, leaving out any that
 * are unset. getNextGoTimestamp walks the inherited go timestamps round robin using per-instance
 * state. equals and hashCode extend Jump's with the two actions only.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Action extends Jump {	
	
	/**
	 * Maps joystick attribute strings to directions.
	 */
	public enum JoyAction {
		UP("up"),
		DOWN("down"),
		LEFT("left"),
		RIGHT("right"),
		UP_LEFT("up_left"),
		UP_RIGHT("up_right"),
		DOWN_LEFT("down_left"),
		DOWN_RIGHT("down_right"),
		RELEASE("release"),
		MOVE("move")
		;

		public String xmlProp;
		
		private JoyAction(String xmlProp) {
			this.xmlProp = xmlProp;
		}
		
		/**
		 * Linear, case-sensitive exact match. A null or unknown value matches no constant, so the
		 * value is printed and null is returned.
		 */
		public static JoyAction fromXml(String xmlProp) {
			for(JoyAction joyAction : JoyAction.values()) {
				if(joyAction.xmlProp.equals(xmlProp)) return joyAction;
			}
			System.out.println("Cannot find joyAction for: '"+xmlProp+"'");
			return null;
		}
	}
	
	/**
	 * Maps control attribute strings to actions. The same lookup rules apply as for JoyAction.
	 */
	public enum ControlAction {
		PUNCH("punch"),
		KICK("kick"),
		DEFEND("defend"),
		JUMP("jump"),
		LAND("land"),
		MASSAGE_SOFT("massage_soft"),
		MASSAGE("massage"),
		GRAB("grab"),
		SHOOT("shoot"),
		INACTIVE("inactive"),
		METEORFIST("meteorfist"),
		METEOR_BULLET("meteor_bullet"),
		FINISH("finish"),
		GRENADE("grenade"),
		OPEN_PARACHUTE("open_parachute")
		;
		
		public String xmlProp;
		
		private ControlAction(String xmlProp) {
			this.xmlProp = xmlProp;
		}
		
		public static ControlAction fromXml(String xmlProp) {
			for(ControlAction controlAction : ControlAction.values()) {
				if(controlAction.xmlProp.equals(xmlProp)) return controlAction;
			}
			System.out.println("Cannot find controlAction for: '"+xmlProp+"'");
			return null;
		}
	}
	
	public static final String XML_TAG = "action";
	public static final String XML_JOYSTICK_TAG = "joystick";
	public static final String XML_CONTROL_TAG = "control";
	public static final String XML_X_TAG = "x";
	public static final String XML_Y_TAG = "y";
	public static final String XML_RADIUS_TAG = "r";
	
	public JoyAction joyAction;
	public ControlAction controlAction;
	/**
	 * -1 means "not given", and setAttrs then leaves out that attribute. r defaults to 300 and is
	 * always written.
	 */
	public int x = -1;
	public int y = -1;
	public int r = 300;	
	/**
	 * Position of the next go timestamp to return. It is shared by every caller of
	 * getNextGoTimestamp on this instance.
	 */
	public int currentGotoNumber = 0;
	public int number;
	
	public Action(Map<String, String> attrMap) {
		super(attrMap);
		String joystickString = attrMap.get(XML_JOYSTICK_TAG);
		// number ends at 0, 1 or 2. For example, joystick="up" with control="bogus" gives 1,
		// because the unknown control resolves to null.
		number = 0;
		if(joystickString != null) {
			joyAction = JoyAction.fromXml(joystickString);
			if(joyAction != null) number++;
		}
		
		String controlString = attrMap.get(XML_CONTROL_TAG);
		if(controlString != null) {
			controlAction  = ControlAction.fromXml(controlString);
			if(controlAction != null) number++;
		}
		
		String xString = attrMap.get(XML_X_TAG);
		if(xString != null) {
			// x and y are parsed without a guard, so a non-numeric value throws out of the
			// constructor. A bad r is only printed and keeps 300.
			x = Integer.parseInt(xString);
		}
		
		String yString = attrMap.get(XML_Y_TAG);
		if(yString != null) {
			y = Integer.parseInt(yString);
		}
		
		try {
			String radiusString = attrMap.get(XML_RADIUS_TAG);
			if(radiusString != null) {
				r = Integer.parseInt(radiusString);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Timestamp getNextGoTimestamp() {
		if(goTimestamps == null || goTimestamps.isEmpty()) return null;
		// With three go timestamps, successive calls return entries 0, 1, 2, 0, ... because the
		// index wraps once it reaches the size.
		Timestamp timestamp = goTimestamps.get(currentGotoNumber);
		currentGotoNumber++;
		if(currentGotoNumber >= goTimestamps.size()) {
			currentGotoNumber = 0;
		}
		return timestamp;
	}
	
	public int getNumber() {
		return this.number;
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		if(parent != null) parent.appendChild(element);
		setAttrs(doc, element);
		return element;
	}

	/**
	 * An x or y still at -1 is left out.
	 */
	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if(joyAction != null) element.setAttribute(XML_JOYSTICK_TAG, joyAction.xmlProp);
		if(controlAction != null) element.setAttribute(XML_CONTROL_TAG, controlAction.xmlProp);
		if(x != -1) element.setAttribute(XML_X_TAG, ""+x);
		if(y != -1) element.setAttribute(XML_Y_TAG, ""+y);
		element.setAttribute(XML_RADIUS_TAG, ""+r);
	}

	@Override
	public String toString() {
		return "Action [joyAction=" + joyAction + ", controlAction=" + controlAction + ", fromId=" + fromId + ", toId=" + toId + ", goId=" + Arrays.toString(goIds) +
				", conditionId=" + Arrays.toString(conditionIds) + ", conditionGoId=" + conditionGoId + "]";
	}
	
	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if(joyAction != null) ret += " joy: "+joyAction.name();
		if(controlAction != null) ret += " control: "+controlAction.name();
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((controlAction == null) ? 0 : controlAction.hashCode());
		// x, y, r and number are left out, so two actions differing only in position or radius are
		// equal and hash alike.
		result = prime * result + ((joyAction != null) ? joyAction.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Action other = (Action) obj;
		if (controlAction != other.controlAction)
			return false;
		if (joyAction != other.joyAction)
			return false;
		return true;
	}	
}
