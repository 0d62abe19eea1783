/*
 * Keeps a history of control actions and counts back-to-back repeats of the same action, then
 * tests whether the newest actions end with a combo's sequence. handleControlAction feeds both the
 * history and the repeat counter, and isThisCombo reads the history.
 */
package net.welvaren.jack.actionprocessor;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.ActionCombo;

public class ActionComboHandler {
	/* Control actions */
	public List<ControlAction> controlActions = new ArrayList<>();
	private ControlAction lastAction;

	/**
	 * Counts repeats after the first, e.g. A, A, A gives 2.
	 */
	private int spamActionNumber = 0;
	
	public void handleControlAction(ControlAction controlAction) {
		// The first action received leaves the counter unchanged.
		if(lastAction == null) {
			lastAction = controlAction;
		}
		else if(lastAction.equals(controlAction)) {
			spamActionNumber++;
		}
		else {
			spamActionNumber = 0;
	
		}
		lastAction = controlAction;
		// The history only grows until clearActions; lastAction survives clearActions, so an
		// action equal to the one before the clear still increments the counter.
		controlActions.add(controlAction);
	}
	
	public int getSpamActionNumber() {
		return spamActionNumber;
	}

	public void resetSpamActionNumber() {
		spamActionNumber = 0;
	}

	public boolean isThisCombo(ActionCombo actionCombo) {
		System.out.println("IS THIS COMBO: " + actionCombo);
		System.out.println(controlActions);
		
		List<ControlAction> comboControlActions = actionCombo.controlActions;
		// A null or empty combo never matches.
		if(comboControlActions != null && !comboControlActions.isEmpty()) {
			return checkControlActions(comboControlActions);
		}
		return false;
	}

	public void clearActions() {
		controlActions.clear();
		spamActionNumber = 0;
	}

	/**
	 * Check whether the last control actions match the combo actions
	 * 
	 * @param comboActions
	 * @return
	 */
	private boolean checkControlActions(List<ControlAction> comboActions) {
		int number = comboActions.size();
		int controlActionNumber = controlActions.size();
		// Suffix match in order using element equals, e.g. history [X, A, B] matches combo [A, B],
		// while a history shorter than the combo returns false.
		return controlActionNumber >= number && controlActions.subList(controlActionNumber - number, controlActionNumber).equals(comboActions);
	}
}
