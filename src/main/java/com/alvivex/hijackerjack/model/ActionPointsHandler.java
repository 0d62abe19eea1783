/*
 * Processes checkpoint and evidence point elements: only the first element of each set is saved,
 * and HUD feedback plays only when the save reports something new. The method always returns true.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.util.ActionPointManager;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.CheckPoint;
import net.welvaren.jack.model.EvidencePoint;
import net.welvaren.jack.model.Jump;

public class ActionPointsHandler implements ElementHandler
{
	@Override
	public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements)
	{
		Set<Jump> jumps = currentElements.get(CheckPoint.class);
		if (jumps != null && ! jumps.isEmpty())
		{
			Jump jump = jumps.iterator().next();
			
			// The save gets the pre-processor and the current music file name; only a newly saved
			// checkpoint advances the pre-processor and animates the checkpoint HUD.
			boolean newCheckPoint = ActionPointManager.getInstance().saveCheckPoint(gameView.actionPreProcessor, jump, gameView.exoAudioPlayer.currentMusicFileName);
			if (newCheckPoint)
			{
				gameView.actionPreProcessor.reachCheckPoint();
				gameView.checkPointHUD.showAnimated();
			}
		}
		
		jumps = currentElements.get(EvidencePoint.class);
		if (jumps != null && ! jumps.isEmpty())
		{
			Jump jump = jumps.iterator().next();
			
			boolean newEvidencePoint = GameManager.getInstance().saveEvidencePoint(jump);
			if (newEvidencePoint)
			{
				gameView.evidencePointHUD.showAnimated();
			}
		}
		
		return true;
	}
}
