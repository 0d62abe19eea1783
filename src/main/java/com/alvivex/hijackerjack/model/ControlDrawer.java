/*
 * Configures and draws the control widgets from the first Control element. With energy left,
 * finish and parachute types show the meteor button and other types show the action control, and
 * the action border and crosshair are toggled. When there is no Control set, everything but the
 * energy controls is hidden.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Control;
import net.welvaren.jack.model.Jump;

public class ControlDrawer implements ElementDrawer
{
	@Override
	public void drawElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements, Canvas canvas)
	{
		Set<Jump> controls = currentElements.get(Control.class);
		
		// At zero or less energy the widgets keep their previous state, but the energy bar is
		// still set to draw while a control is present.
		boolean energyZero = GameManager.getInstance().getEnergy() <= 0;
		
		if (controls != null)
		{
			boolean hasAnyActiveAction = gameView.hasAnyActiveAction(currentElements);

			Iterator<Jump> iterator = controls.iterator(); 
			// An empty control set falls through without hiding anything, unlike a missing set.
			if (iterator.hasNext())
			{
				Jump jump = iterator.next();
				Control control = (Control)jump;
				
				if (!energyZero)
				{
					gameView.joyControl.setVisible(control.type.joystickVisible);
					if (Control.ControlType.FIGHT_DOWNTOWN_FINISH.equals(control.type))
					{
						gameView.actionControl.setVisible(false);
						
						gameView.meteorActionButton.show(Action.ControlAction.METEORFIST);
					}
					else if (Control.ControlType.PARACHUTE.equals(control.type))
					{
						gameView.actionControl.setVisible(false);
						
						gameView.meteorActionButton.show(Action.ControlAction.OPEN_PARACHUTE);
					}
					else if (Control.ControlType.SHOOT_FINISH.equals(control.type))
					{
						gameView.actionControl.setVisible(false);
						
						gameView.meteorActionButton.show(Action.ControlAction.METEOR_BULLET);
					}
					else
					{
						gameView.meteorActionButton.hide();
						gameView.actionControl.setActions(control.type.possibleActions);
						gameView.actionControl.setVisible(true);
					}
					
					// The border needs both the control type's flag and an active action among the
					// current elements.
					if (control.type.showActionBorder && hasAnyActiveAction)
					{
						gameView.actionBorder.show();
					}
					else
					{
						gameView.actionBorder.hide();
					}
					gameView.crosshairHUD.setVisible(Control.ControlType.SHOOT.equals(control.type));
					gameView.crosshairHUD.draw(canvas, gameView.canvasRect);
				}
				gameView.energyBar.setNeedDraw(true);
				
				return;
			}
		}
		else
		{
			gameView.hideAllButEnergyControls();
			if (!energyZero)
			{
				gameView.energyBar.setNeedDraw(false);
			}
		}
	}

}
