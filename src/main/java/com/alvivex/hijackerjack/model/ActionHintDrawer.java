/*
 * Draws the action hints HUD from the current Action and ActionCombo elements and, when debug info
 * is visible, stacks one orange text line per action and per combo upward from the canvas bottom.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;

import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.base.util.AppleJuice;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Jump;

public class ActionHintDrawer implements ElementDrawer
{
	@Override
	public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas)
	{
		Set<Jump> actions = currentElements.get(Action.class);
		Set<Jump> combos = currentElements.get(ActionCombo.class);
		gameView.actionHintsHUD.draw(actions, combos, canvas, gameView.canvasRect);
		
		if (gameView.debugInfoVisible)
		{
			// One counter is shared by both loops, so combo lines continue above the action lines;
			// with two actions, the first combo sits at bottom minus three small font heights.
			int lineStep = 1;
			
			Set<Jump> actionElements = currentElements.get(Action.class);
			if (actionElements != null)
			{
				for (Jump jump : actionElements)
				{
					Action action = (Action)jump;
					String label = action.joyAction + " " + action.controlAction;
					float posY = gameView.canvasRect.bottom - AppleJuice.FONT_SIZE_SMALL_XS * lineStep;
					canvas.drawText(label, gameView.canvasRect.centerX(), posY, HiJack.ORANGE_SMALL_FONT);
					lineStep ++;
				}
			}
			
			Set<Jump> comboElements = currentElements.get(ActionCombo.class);
			if (comboElements != null)
			{
				for (Jump jump : comboElements)
				{
					ActionCombo actionCombo = (ActionCombo)jump;
					String label = "";
					for (Action.ControlAction controlAction : actionCombo.controlActions)
					{
						// Each control action name is followed by a comma, so the label keeps a
						// trailing comma, and a combo with no control actions gives an empty
						// label.
						label += controlAction.name() + ",";
					}
					float posY = gameView.canvasRect.bottom - AppleJuice.FONT_SIZE_SMALL_XS * lineStep;
					canvas.drawText(label, gameView.canvasRect.centerX(), posY, HiJack.ORANGE_SMALL_FONT);
					lineStep ++;
				}
			}
		}
	}
}
