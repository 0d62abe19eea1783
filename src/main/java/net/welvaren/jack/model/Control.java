/*
 * A jump that picks a control layout through its type attribute. Each ControlType holds its XML
 * value, flags for joystick visibility and an action border, and three slots of possible control
 * actions. A null slot means that position has no action. An unknown type leaves type null, and
 * setAttrs then leaves out the type attribute.
 */
package net.welvaren.jack.model;

import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Control extends Jump {		
	public enum ControlType {

		/**
		 * Each possibleActions array has three entries. For example, PARACHUTE fills only the
		 * middle slot.
		 */
		PARACHUTE("parachute", true, true, new Action.ControlAction[] {null, Action.ControlAction.OPEN_PARACHUTE, null}),
		/**
		 * The constant name and the XML value differ, so lookups must go through fromXml rather
		 * than valueOf.
		 */
		FIGHT_TERRACCE("fight_terrace", true, true, new Action.ControlAction[] {null, Action.ControlAction.DEFEND, Action.ControlAction.PUNCH}),
		FIGHT_DOWNTOWN("fight_downtown", true, true, new Action.ControlAction[] {Action.ControlAction.KICK, Action.ControlAction.DEFEND, Action.ControlAction.PUNCH}),
		CAR("car", true, true, new Action.ControlAction[] {Action.ControlAction.LAND, Action.ControlAction.JUMP, null}),
		SHOOT("shoot", true, true, new Action.ControlAction[] {Action.ControlAction.LAND, Action.ControlAction.SHOOT, Action.ControlAction.JUMP}),
		SHOOT_FINISH("shoot_finish", true, true, new Action.ControlAction[] {null, Action.ControlAction.METEOR_BULLET, null}),
		MASSAGE("massage", true, true, new Action.ControlAction[] {Action.ControlAction.MASSAGE_SOFT, null, Action.ControlAction.MASSAGE}),
		POOL("pool", true, true, new Action.ControlAction[] {null, Action.ControlAction.JUMP, null}),
		GYM("gym", true, true, new Action.ControlAction[] {null, Action.ControlAction.GRAB, null}),
		TELESCOPE("telescope", true, true, new Action.ControlAction[] {null, Action.ControlAction.MASSAGE_SOFT, null}),
		PARKOUR("parkour", true, true, new Action.ControlAction[] {Action.ControlAction.LAND, Action.ControlAction.GRAB, Action.ControlAction.JUMP}),
		/**
		 * The only type with both flags false: no joystick and no action border.
		 */
		FIGHT_DOWNTOWN_FINISH("fight_downtown_finish", false, false, new Action.ControlAction[] {null, Action.ControlAction.METEORFIST, null}),
		/**
		 * Shows the joystick but no border, and all three action slots are empty.
		 */
		JOYSTICK("joystick", true, false, new Action.ControlAction[] {null, null, null}),
		GRENADE("grenade", true, true, new Action.ControlAction[] {Action.ControlAction.LAND, Action.ControlAction.GRENADE, Action.ControlAction.JUMP});
		
		public boolean joystickVisible = false;
		public boolean showActionBorder = false;
		public String xmlProp;
		public Action.ControlAction[] possibleActions;
		
		private ControlType (String xmlProp, boolean joystickVisible, boolean showActionBorder, Action.ControlAction[] possibleActions) {
			this.xmlProp = xmlProp;
			this.joystickVisible = joystickVisible;
			this.showActionBorder = showActionBorder;
			this.possibleActions = possibleActions;
		}
		
		/**
		 * Matches the XML value exactly. On no match it prints the value and returns null.
		 */
		public static ControlType fromXml(String xmlProp) {
			for(ControlType controlType : ControlType.values()) {
				if(controlType.xmlProp.equals(xmlProp)) return controlType;
			}
			System.out.println("Cannot find controlType for: '"+xmlProp+"'");
			return null;
		}
	}
	
	public static final String XML_TAG = "control";
	
	public ControlType type;
	
	public Control(Map<String, String> attrMap) {
		super(attrMap);	
		String controlString = attrMap.get("type");
		if(controlString != null) {
			type = ControlType.fromXml(controlString);
		}
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		// parent is not null-checked here, so it must be given.
		parent.appendChild(element);
		setAttrs(doc, element);
		return element;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if(type != null) element.setAttribute("type", type.xmlProp);
	}

	@Override
	public String toString() {
		return "Control [type=" + type + ", fromId=" + fromId + ", toId=" + toId + ", goId=" + Arrays.toString(goIds) + 
				", conditionId=" + Arrays.toString(conditionIds) + ", conditionGoId=" + conditionGoId + "]";
	}

	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if(type != null) ret += " " +type.name();
		return ret;
	}	
}
