/*
 * Contract for drawers that render part of the current elements, grouped by element class, onto
 * the canvas.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Jump;

public interface ElementDrawer
{
	public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas);
}
