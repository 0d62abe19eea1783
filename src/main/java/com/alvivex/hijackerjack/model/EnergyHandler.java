/*
 * Applies the first Energy element's change through the pre-processor and the game manager and
 * updates the energy text. When energy reaches zero or below, it switches to game-over controls,
 * jumps if a jump timestamp exists, and returns true; otherwise it returns false.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Energy;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Timestamp;

public class EnergyHandler implements ElementHandler
{
	@Override
	public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements)
	{
		Set<Jump> jumps = currentElements.get(Energy.class);
		if (jumps != null && ! jumps.isEmpty())
		{
			Jump jump = jumps.iterator().next();
			if (jump instanceof Energy)
			{
				Energy energy = (Energy)jump;
				
				gameView.energyBorder.show();
				
				// The pre-processor returns the change it actually applied. A zero result skips
				// the manager update, vibration and text refresh, although the energy border has
				// already been shown.
				int realChangedValue = gameView.actionPreProcessor.changeEnergy(energy);
				if (realChangedValue != 0)
				{
					GameManager.getInstance().changeEnergy(realChangedValue);
					VibrationHandler.getInstance().vibrate(energy);
					
					int energyValue = GameManager.getInstance().getEnergy();
					gameView.energyBox.setText("E: " + energyValue);
					
					if (energyValue <= 0)
					{
						gameView.handleGameOverControlVisibility();
						Timestamp timestamp = gameView.actionPreProcessor.getJumpGoTimestamp(energy);
						if (timestamp != null)
						{
							gameView.jumpTo(gameView.actionPreProcessor, energy);
						}
						return true;
					}
				}
			}
		}
		
		return false;
	}

}
