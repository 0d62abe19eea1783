/*
 * Contract for handlers that process the current elements, grouped by class, and return a boolean
 * result.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;

public interface ElementHandler
{
	public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements);
}
