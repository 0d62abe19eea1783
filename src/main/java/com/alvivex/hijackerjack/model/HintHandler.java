/*
 * Reacts to the hint elements active at the current moment of the game script. A displayable popup
 * hint is shown through the game view's popup, once per distinct text; any other hint gets a
 * HintDrawer bubble, kept in a map by text id until the bubble hides itself. hideAll dismisses
 * every open bubble.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.jack.model.Hint;
import net.welvaren.jack.model.Jump;

public class HintHandler implements ElementHandler{
	/**
	 * Synchronized because a bubble's remove callback can run on the worker thread that hides it
	 * after five seconds.
	 */
	private Map<String, HintDrawer> drawers = Collections.synchronizedMap(new HashMap<String, HintDrawer>());
	/**
	 * Holds the text of the last popup, so the same popup is not reopened every time hints are
	 * rechecked.
	 */
	private String lastActiveHint = null;
	@Override
	public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
		Set<Jump> hints = currentElements.get(Hint.class);
		if(hints != null && !hints.isEmpty()) {
			for(Jump jump : hints) {
				final Hint hint = (Hint)jump;
				// Hints without a text id, or not displayable for the selected timestamps, are
				// skipped.
				if(hint.textId != null && hint.isDisplayable(gameView.actionPreProcessor.selectionHandler.selectedTimestamps)) {
					String text = hint.text.getText(gameView.game.getLang());
					if(hint.popup) {
						if(!text.equals(lastActiveHint)) {
							lastActiveHint = text;
							// The popup text is split on a literal "\n" into title and body.
							String[] strings = text.split("\\\\n");
							gameView.showPopup(strings[0], strings[1]);
						}
					} else {
						HintDrawer drawer = drawers.get(hint.textId);
						// One bubble per text id: while it is on screen, later passes do not
						// create another.
						if(drawer == null && text != null && !text.isEmpty()) {
							// Script coordinates are integer strings scaled by the screen factors,
							// e.g. x "100" with XD 1.5 gives 150 pixels.
							float x = Integer.parseInt(hint.x) * HiJack.XD;
							float y = Integer.parseInt(hint.y) * HiJack.YD;
							HintDrawer newDrawer = new HintDrawer(gameView, text, x, y, new FunctionCallback() {
								
								@Override
								public void handleCallback(int errorCode, String errorMessage, Object parameter) {
									drawers.remove(hint.textId);
								}
							});
							drawers.put(hint.textId, newDrawer);
						}
					}
				}
			}
			// Returns true whenever any hints are present, even if none was shown.
			return true;
		}
		return false;
	}
	
	public void hideAll() {
		// hiding removes the drawer from the map, so iterate over a copy
		Collection<HintDrawer> drawersCopy = new ArrayList<HintDrawer>(drawers.values());
		for (HintDrawer hintDrawer : drawersCopy) {
			hintDrawer.hide();
		}
	}



}
