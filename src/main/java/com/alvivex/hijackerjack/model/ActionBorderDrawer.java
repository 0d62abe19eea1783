/*
 * Draws the game view's action border and then its energy border onto the canvas, without reading
 * the current elements map.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;

public class ActionBorderDrawer implements ElementDrawer
{
	@Override
	public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas)
	{
		gameView.actionBorder.draw(canvas);
		gameView.energyBorder.draw(canvas);
	}
}
