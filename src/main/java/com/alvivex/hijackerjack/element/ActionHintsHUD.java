/*
 * Picks one jump from the action and combo sets passed to draw, loads it into an ActionHintItemRow
 * and paints that row centred on the canvas. Each item is lit when it matches what the
 * ActionPreProcessor reports as active. Every jump that gets shown is recorded in selectedActions,
 * so when several candidates are offered later choices skip ones already shown, until
 * clearSelectedActions empties the record. The latest shown jump is also kept so
 * drawLastActiveHint can repaint it outside the game flow. In free mode, a hint shown by the game
 * flow arms a flag; the next hide() turns that flag into one use of the in-game hint reward from
 * GameManager, and the result decides whether hints stay visible.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.welvaren.jack.actionprocessor.ActionPreProcessor;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Jump;

public class ActionHintsHUD {

    /**
     * Static and overwritten by each constructor with the hint bitmap size, so all instances share
     * the size of the latest one built; both the row layout and the default draw height use them.
     */
    public static int WIDTH = 100, HEIGHT = 100;
    /**
     * Jumps already shown since the last clear; changes lock on the set itself, and the set is
     * used to skip candidates when more than one is offered.
     */
    private Set<Jump> selectedActions = new HashSet<Jump>();
    private Jump activeAction;
    private ActionHintItemRow activeHintItem;
    private ActionPreProcessor actionPreProcessor;
    private Jump lastActiveAction;
    private GameView gameView;
    /**
     * Lets hints draw even while gameView.actionHintsVisible is false; it is true while
     * GameManager reports an unused in-game hint reward.
     */
    private boolean byInGameHintNumberVisible = false;

    private Set<Jump> lastActions;
    private boolean free;
    private boolean drawCausedByGame = true; // false when the last hint is redrawn outside the game flow
    /**
     * Set by setActiveAction when free and the hint came from the game flow; hide() clears it and
     * spends one reward.
     */
    private boolean needDecraseHintNumber = false;
    /**
     * Together with lastActions, holds the sets from the previous draw call, compared with
     * Objects.equals so selection reruns only on change.
     */
    private Set<Jump> lastCombos;

    public ActionHintsHUD(GameView gameView, ActionPreProcessor actionPreProcessor) {
        this.gameView = gameView;
        this.actionPreProcessor = actionPreProcessor;
        this.activeHintItem = new ActionHintItemRow(gameView);
        WIDTH = activeHintItem.getBitmapWidth();
        HEIGHT = activeHintItem.getBitmapHeight();
        byInGameHintNumberVisible = GameManager.getInstance().hasAvailableInGameHintReward();
        this.free = GameManager.getInstance().isFree();
    }


    /**
     * Re-reads reward availability, for use after the reward count has changed elsewhere.
     */
    public void refresh(){
        byInGameHintNumberVisible = GameManager.getInstance().hasAvailableInGameHintReward();
    }

    public void draw(Set<Jump> actions, Set<Jump> combos, Canvas canvas, Rect canvasRect) {
        // Re-selection runs when the actions or the combos differ from the previous call, and on
        // every call while neither is current; otherwise the old choice is kept.
        if ((actions == null && combos == null) || !Objects.equals(lastActions, actions) || !Objects.equals(lastCombos, combos)){
            lastActions = actions;
            lastCombos = combos;
            selectActiveAction(actions, combos);
        }

        // draw
        if (gameView.actionHintsVisible || byInGameHintNumberVisible) {
            // Items are lit by current input (onlyWhite false) and drawn at y = HEIGHT / 2.
            drawActiveBitmaps(canvas, canvasRect, HEIGHT / 2, false);
        }
    }

    public Jump getLastActiveAction() {
        return lastActiveAction;
    }

    public void drawLastActiveHint(Canvas canvas, Rect canvasRect, int yPos) {
        if (lastActiveAction != null) {
            // Marks the coming setActiveAction as outside the game flow, so the repaint spends no
            // reward; the flag stays false until selectActiveAction sets it again.
            drawCausedByGame = false;
            setActiveAction(lastActiveAction);
            // onlyWhite true draws every item with its inactive bitmap, at the caller's yPos.
            drawActiveBitmaps(canvas, canvasRect, yPos, true);
        }
    }

    public void clearSelectedActions() {
        synchronized (selectedActions) {
            selectedActions.clear();
        }
        // With no last jump kept, drawLastActiveHint draws nothing until a new hint is set.
        lastActiveAction = null;
    }

    private void selectActiveAction(Set<Jump> actions, Set<Jump> combos) {
        drawCausedByGame = true;

        // find one to display
        Jump tempActiveAction = null;
        // Null sets count as empty; a total of zero falls into the else branch, finds nothing and
        // hides.
        int actionSize = actions != null ? actions.size() : 0;
        int comboSize = combos != null ? combos.size() : 0;
        // A single candidate is shown even if it is already in selectedActions.
        if (actionSize + comboSize == 1) { // only one action
            if (actions != null && !actions.isEmpty()) {
                tempActiveAction = actions.iterator().next();
            } else if (combos != null && !combos.isEmpty()) {
                tempActiveAction = combos.iterator().next();
            }
            if (tempActiveAction != null) {
                setActiveAction(tempActiveAction);
            }
        } else { // more than one
            // combos first, normal jumps second; the highest number wins
            if (combos != null && !combos.isEmpty()) {
                List<ActionCombo> comboList = new ArrayList<>();
                for (Jump jump : combos) {
                    // Entries of combos that are not ActionCombo, like entries of actions that are
                    // not Action, are never chosen in the multi-candidate branch.
                    if (jump instanceof ActionCombo) {
                        ActionCombo actionCombo = (ActionCombo) jump;
                        if (!selectedActions.contains(actionCombo)) {
                            comboList.add(actionCombo);
                        }
                    }
                }
                if (!comboList.isEmpty()) {
                    Collections.sort(comboList, new Comparator<ActionCombo>() {
                        @Override
                        public int compare(ActionCombo a1, ActionCombo a2) {
                            // The arguments are swapped so the list sorts by descending number and
                            // index 0 holds the highest.
                            return Integer.compare(a2.getNumber(), a1.getNumber());
                        }
                    });
                    tempActiveAction = comboList.get(0);
                }
            }
            if (tempActiveAction != null) {
                setActiveAction(tempActiveAction);
                // A found combo ends the choice; plain actions are looked at only when no unshown
                // combo exists.
                return;
            }
            if (actions != null && !actions.isEmpty()) {
                List<Action> actionList = new ArrayList<>();
                for (Jump jump : actions) {
                    if (jump instanceof Action) {
                        Action action = (Action) jump;
                        if (!selectedActions.contains(action)) {
                            actionList.add(action);
                        }
                    }
                }
                if (!actionList.isEmpty()) {
                    Collections.sort(actionList, new Comparator<Action>() {
                        @Override
                        public int compare(Action a1, Action a2) {
                            return Integer.compare(a2.getNumber(), a1.getNumber());
                        }
                    });
                    tempActiveAction = actionList.get(0);
                }
            }

            if (tempActiveAction != null) {
                setActiveAction(tempActiveAction);
            } else {
                // Every candidate is already recorded or none exists, so the hint is removed; hide
                // may also spend a pending reward.
                hide();
            }

        }

    }


    private void drawActiveBitmaps(Canvas canvas, Rect canvasRect, int yPos, boolean onlyWhite) {
        // Nothing is drawn while the row holds no items, for example after hide cleared it.
        if (!activeHintItem.isEmpty()) {
            int padding = 10;
            Action.JoyAction activeJoyAction = actionPreProcessor.activeJoyAction;
            Action.ControlAction activeControlAction = actionPreProcessor.activeControlAction;
            int number = activeHintItem.size();
            // Total width of the items plus their gaps, centred on the canvas: 3 items of WIDTH
            // 100 with padding 10 give 320, so with centerX 540 they start at 380 and sit at 380,
            // 490 and 600.
            int fullWidth = number * WIDTH + (number > 0 ? (number - 1) * padding : 0);
            int startXPos = canvasRect.centerX() - (fullWidth / 2);
            int xPos = startXPos;

            for (ActionHintItem item : activeHintItem.getItems()) {
                boolean active = false;
                // An item is lit when its joyAction equals the processor's active joy action, when
                // its controlAction equals the active control action, or when the processor
                // reports its controlAction as active in a combo.
                if (!onlyWhite) {
                    if (item.joyAction != null && item.joyAction.equals(activeJoyAction)) {
                        active = true;
                    }
                    if (!active && item.controlAction != null && item.controlAction.equals(activeControlAction)) {
                        active = true;
                    }
                    if (!active && item.controlAction != null && item.controlAction.equals(activeControlAction)) {
                        active = true;
                    }
                    if (!active && item.controlAction != null) {
                        active = actionPreProcessor.isActiveComboControlAction(item.controlAction);
                    }
                }
                canvas.drawBitmap(active ? item.active : item.inactive, xPos, yPos, null);
                xPos += WIDTH + padding;
            }
        }
    }

    /**
     * Does nothing when jump equals the active jump, so a repeated choice is neither added to
     * selectedActions nor marked for a reward decrease.
     */
    private void setActiveAction(Jump jump) {
        if (activeAction == null || !activeAction.equals(jump)) {
            synchronized (selectedActions) {
                if (jump instanceof Action) {
                    Action action = (Action) jump;
                    // An Action without a control action has no hint to show, so the row is
                    // cleared instead and nothing is recorded.
                    if (action.controlAction == null) {
                        hide();
                        return;
                    }
                }
                activeAction = jump;
                System.out.println("real set  " + jump);
                // Only game-driven hints in free mode arm the reward decrease; drawLastActiveHint
                // clears drawCausedByGame first.
                if (free && drawCausedByGame) {
                    needDecraseHintNumber = true;
                }
                activeHintItem.setAction(jump);
                // Kept through hide() so drawLastActiveHint can repaint it; only
                // clearSelectedActions resets it.
                lastActiveAction = activeAction;
                selectedActions.add(jump);
            }
        }
    }


    /**
     * Because activeAction is cleared, setting the same jump again reloads the row;
     * selectedActions and lastActiveAction are left as they are.
     */
    public void hide() {
        activeAction = null; // ok to draw the last hint too
        activeHintItem.clear();

        if (free && needDecraseHintNumber) {
            needDecraseHintNumber = false;
            // Spends one reward; the returned count decides whether hints stay visible without
            // actionHintsVisible.
            int number = GameManager.getInstance().useInGameHintReward();
            byInGameHintNumberVisible = number > 0 ? true : false;
        }
    }


}
