/*
 * Shows the mission title for the current moment of the game script. It takes the first Title
 * element present and, if its text in the game's language is not empty, passes it to the game
 * view's mission title.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Title;

public class MissionTitleHandler implements ElementHandler{

	@Override
	public boolean handleElements(GameView gameView,Map<Class< ? extends Jump>,Set<Jump>> currentElements){
		Set<Jump> titles = currentElements.get(Title.class);
		if(titles != null && !titles.isEmpty()) {
			// Only the first title is used when several are active.
			Jump jump=titles.iterator().next();
			if(jump instanceof Title) {
				Title title = (Title) jump;
				String titleString=title.text.getText(gameView.game.getLang());
				if(titleString!=null && !titleString.isEmpty()) {
					gameView.missionTitle.show(titleString);
				}
			}
		}
		// Returns true even when no title was found or shown.
		return true;
	}
}
