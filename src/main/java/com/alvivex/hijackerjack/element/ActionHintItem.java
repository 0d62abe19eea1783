/*
 * Pairs an inactive and an active bitmap with the joystick action or control action they hint at.
 * separator makes the item print as "separator" instead of its actions.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;

import net.welvaren.jack.model.Action;

public class ActionHintItem {
	public Bitmap inactive;
	public Bitmap active;
	public Action.JoyAction joyAction;
	public Action.ControlAction controlAction;
	public boolean separator = false;
	
	public ActionHintItem(final Bitmap inactive, final Bitmap active, final Action.JoyAction joyAction, final Action.ControlAction controlAction) {
		this.inactive = inactive;
		this.active = active;
		this.joyAction = joyAction;
		this.controlAction = controlAction;
	}
	
	@Override
	public String toString() {
		if(separator) {
			return "separator";
		}
		// A null action prints as empty text, so an item with only a control action starts with a
		// space.
		return ((joyAction != null) ? joyAction : "") + " " + ((controlAction != null) ? controlAction : "");
	}
}
