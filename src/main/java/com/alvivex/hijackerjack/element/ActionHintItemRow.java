/*
 * Builds the row of hint icons shown for one Jump. The constructor loads each bitmap once into two
 * lookup maps, one keyed by JoyAction and one by ControlAction, plus a shared plus-sign item.
 * setAction rebuilds the list from an ActionCombo's control actions, or from an Action's joystick
 * action followed by its control action, with a plus between icons. The list is synchronized on
 * itself, and getItems returns a copy so callers can loop over it while it changes.
 */
package com.alvivex.hijackerjack.element;

import static com.alvivex.hijackerjack.util.HiJack.XD;

import android.graphics.Bitmap;

import com.alvivex.hijackerjack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Action.JoyAction;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Jump;

public class ActionHintItemRow {
	private CustomView customView;
	/**
	 * This one instance goes between each pair of icons. Both of its actions are null.
	 */
	private ActionHintItem plusItem;
	private Map<JoyAction, ActionHintItem> joyItems = new HashMap<JoyAction, ActionHintItem>();
	private Map<ControlAction, ActionHintItem> actionItems = new HashMap<ControlAction, ActionHintItem>();
	private List<ActionHintItem> items = new ArrayList<ActionHintItem>();
	
	public ActionHintItemRow(final CustomView customView) {
		this.customView = customView;
		initBitmaps();
	}

	public List<ActionHintItem> getItems() {
		synchronized (items) {
			return new ArrayList<ActionHintItem>(items);
		}
	}
	
	public int getBitmapWidth() {
		// The DEFEND active bitmap sets the reference size for the row.
		return actionItems.get(ControlAction.DEFEND).active.getWidth();
	}
	
	public int getBitmapHeight() {
		return actionItems.get(ControlAction.DEFEND).active.getHeight();
	}
	
	public int size() {
		synchronized (items) {
			return items.size();
		}
	}

	public void setAction(final Jump jump) {
		// A Jump that is neither an ActionCombo nor an Action leaves the row empty.
		clear();
		if(jump instanceof ActionCombo) {
			ActionCombo combo = (ActionCombo) jump;
			for(ControlAction controlAction : combo.controlActions) {
				// Actions with no loaded hint, such as MASSAGE, are skipped, so the row can have
				// fewer icons than the combo has actions.
				final ActionHintItem item = actionItems.get(controlAction);
				if(item != null) {
					add(item);
				}
			}
		
		} else if(jump instanceof Action) {
			Action action = (Action) jump;
			
			if(action.joyAction != null) {
				final ActionHintItem item = joyItems.get(action.joyAction);
				if(item != null) {
					add(item);
				}
			}
			if(action.controlAction != null) {
				final ActionHintItem item = actionItems.get(action.controlAction);
				if(item != null) {
					add(item);
				}
			}
		}
		
		// Removes the plus left by the last add. For example, PUNCH then KICK gives punch, plus,
		// kick, plus, which is trimmed to punch, plus, kick.
		trimTail();
	}
	
	public void clear() {
		synchronized (items) {
			items.clear();
		}
	}
	
	public boolean isEmpty() {
		synchronized (items) {
			return items.isEmpty();
		}
	}
	
	public void add(final ActionHintItem item) {
		synchronized (items) {
			items.add(item);
			// Each add appends its item and then a plus, so the list ends in a plus until trimTail
			// runs.
			items.add(plusItem);
		}
	}

	private void trimTail() {
		synchronized (items) {
			// The size check leaves an empty row empty. After any add the size is at least two.
			if(items.size() > 1) {
				items.remove(items.size()-1);
			}
		}
	}

	private void initBitmaps() {
		
		Bitmap inactive = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.hint_plus, XD);
		Bitmap active = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.hint_plus_white, XD);
		plusItem = new ActionHintItem(inactive, active, null, null);
		
		//joyaction
		createJoyBitmaps(JoyAction.DOWN, R.drawable.hint_down_white, R.drawable.hint_down);
		createJoyBitmaps(JoyAction.UP, R.drawable.hint_up_white, R.drawable.hint_up);
		createJoyBitmaps(JoyAction.LEFT, R.drawable.hint_left_white, R.drawable.hint_left);
		createJoyBitmaps(JoyAction.RIGHT, R.drawable.hint_right_white, R.drawable.hint_right);
		createJoyBitmaps(JoyAction.DOWN_LEFT, R.drawable.hint_down_left_white, R.drawable.hint_down_left);
		createJoyBitmaps(JoyAction.DOWN_RIGHT, R.drawable.hint_down_right_white, R.drawable.hint_down_right);
		// MOVE uses the same resource for both states, so its icon looks the same when active.
		createJoyBitmaps(JoyAction.MOVE, R.drawable.hint_upanddown, R.drawable.hint_upanddown);
		
		//controlaction
		createActionBitmaps(ControlAction.DEFEND, R.drawable.hint_defend_white, R.drawable.hint_defend);
		createActionBitmaps(ControlAction.KICK, R.drawable.hint_kick_white, R.drawable.hint_kick);
		createActionBitmaps(ControlAction.PUNCH, R.drawable.hint_punch_white, R.drawable.hint_punch);
		createActionBitmaps(ControlAction.LAND, R.drawable.hint_land_white, R.drawable.hint_land);
		createActionBitmaps(ControlAction.JUMP, R.drawable.hint_jump_white, R.drawable.hint_jump);
		createActionBitmaps(ControlAction.GRAB, R.drawable.hint_grab_white, R.drawable.hint_grab);
		createActionBitmaps(ControlAction.SHOOT, R.drawable.hint_bullet_white, R.drawable.hint_bullet);
	}

	private void createJoyBitmaps(final JoyAction joyAction, int idWhite, int idNormal) {

		// The first id becomes the active bitmap and the second the inactive one. The order is
		// swapped when passed to the ActionHintItem constructor, which takes inactive first.
		Bitmap active = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), idWhite, XD);
		Bitmap inactive = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), idNormal, XD);
		joyItems.put(joyAction, new ActionHintItem(inactive, active, joyAction, null));
	}

	private void createActionBitmaps(final ControlAction controlAction, int idWhite, int idNormal) {
		Bitmap active = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), idWhite, XD);
		Bitmap inactive = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), idNormal, XD);
		// A repeated action would replace the earlier entry in the map.
		actionItems.put(controlAction, new ActionHintItem(inactive, active, null, controlAction));
	}

}
