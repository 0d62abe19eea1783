/*
 * A jump whose control attribute lists several control actions separated by commas. The
 * constructor parses the tokens in order into controlActions, and setAttrs joins them back with
 * commas. Because the actions live in a list, order and repeats count toward equals and hashCode.
 */
package net.welvaren.jack.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.welvaren.jack.model.Action.ControlAction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActionCombo extends Jump {	
	public static final String XML_TAG = "combo";
	
	/**
	 * Keeps attribute order and repeated actions.
	 */
	public List<ControlAction> controlActions = new ArrayList<ControlAction>();
	
	/**
	 * Tokens are trimmed, so "punch, kick" gives punch and kick; an unknown token is left out.
	 */
	public ActionCombo(Map<String, String> attrMap) {
		super(attrMap);
		String actionListString = attrMap.get(Action.XML_CONTROL_TAG);
		if(actionListString != null) {
			// An empty token, as in "punch,,kick" or an empty attribute, trims to "" and fromXml
			// returns null for it. It is skipped.
			String[]actionStrings = actionListString.split(",");
			for(String actionS : actionStrings) {
				try {
					ControlAction actionE = ControlAction.fromXml(actionS.trim());
					if(actionE != null) controlActions.add(actionE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}		
 
	/**
	 * Counts the known control actions of the combo.
	 */
	public int getNumber() {
		return this.controlActions.size();
	}

	@Override
	public Element createElement(Document doc, Element parent) {
		Element element = doc.createElement(XML_TAG);
		if(parent != null) parent.appendChild(element);
		setAttrs(doc, element);
		return element;
	}

	@Override
	public void setAttrs(Document document, Element element) {
		super.setAttrs(document, element);
		if (!controlActions.isEmpty()) {
			String controlValue = "";
			for(ControlAction controlAction : controlActions) {
				controlValue+=controlAction.xmlProp+",";
			}
			// Drops the trailing comma: [PUNCH, KICK] builds "punch,kick," and then "punch,kick".
			// The isEmpty guard keeps the substring end from becoming -1.
			controlValue = controlValue.substring(0, controlValue.length()-1);
			element.setAttribute(Action.XML_CONTROL_TAG, controlValue);
		}		
	}

	@Override
	public String toString() {
		return "ActionCombo [controlActions=" + controlActions+ ", fromId=" + fromId + ", toId=" + toId + ", goId=" + Arrays.toString(goIds) + 
				", conditionId=" + Arrays.toString(conditionIds) + ", conditionGoId=" + conditionGoId + "]";
	}

	@Override
	public String toInfoString() {
		String ret = super.toInfoString();
		if(controlActions != null) {
			// With an empty list this still appends " control:" with no names after it.
			ret += " control:";
			for(ControlAction controlAction : controlActions) {
				ret +=" "+controlAction.name();
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The list hash depends on order, so the same actions in a different order give a
		// different hash and are not equal.
		result = prime * result + ((controlActions == null) ? 0 : controlActions.hashCode());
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
		ActionCombo other = (ActionCombo) obj;
		if (controlActions == null) {
			if (other.controlActions != null)
				return false;
		} else if (!controlActions.equals(other.controlActions))
			return false;
		return true;
	}

	

}
