package net.welvaren.jack.actionprocessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Action.JoyAction;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Energy;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Message;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Video;

/**
 * For action timeline videos, this class collects information about actions, commands, etc.
 * <p/>
 * Provides the game logic about the video elements
 */
public class ActionPreProcessor {

	private static int ACTION_THRESHOLD_MILLIS_DEFAULT = 400;

	private static int PRE_ACTION_MILLIS_DEFAULT = 10;

	private static int ACTION_COMBO_DELAY_DEFAULT = 200;

	public int actionThresholdMillis = ACTION_THRESHOLD_MILLIS_DEFAULT;

	/**
	 * Added to the video millis when looking up the active elements
	 */
	public int preActionMillis = PRE_ACTION_MILLIS_DEFAULT;

	/**
	 * for the combos, after one action, we wait this time and after that we check the actions
	 */
	public int actionComboDelayInMillis = ACTION_COMBO_DELAY_DEFAULT;

	public Game game;

	/**
	 * Millis of video plus the pre-action millis
	 */
	public int currentMillis;

	/**
	 * Active elements of current video millis
	 */
	public Map<Class<? extends Jump>, Set<Jump>> activeElements = new HashMap<>();

	public SelectionHandler selectionHandler = new SelectionHandler();

	public Action.JoyAction lastJoyAction;
	public long lastJoyActionMillis;
	public Action.JoyAction activeJoyAction = JoyAction.RELEASE;
	public Action.ControlAction activeControlAction = null;

	private final AtomicBoolean actionCheckInProgress = new AtomicBoolean(false);

	private ActionComboHandler comboHandler = new ActionComboHandler();

	public ActionHandler actionHandler;
	private Timer actionTimer;

	public Video video;

	private boolean energyChanged = false;

	private Random random = new Random();

	public ActionPreProcessor(Game game, Video video, int actionThresholdMillis, int preActionMillis, int actionComboDelay, ActionHandler actionHandler) {
		setVideo(game, video);

		this.actionThresholdMillis = actionThresholdMillis;
		this.preActionMillis = preActionMillis;
		this.actionHandler = actionHandler;
		this.actionComboDelayInMillis = actionComboDelay;

		actionTimer = new Timer("ActionTimer");
	}

	public ActionPreProcessor(Game game, Video video, ActionHandler actionHandler) {
		this(game, video, ACTION_THRESHOLD_MILLIS_DEFAULT, PRE_ACTION_MILLIS_DEFAULT, ACTION_COMBO_DELAY_DEFAULT, actionHandler);
	}

	/**
	 * Cancels the action timer
	 */
	public void release() {
		if (actionTimer != null) {
			actionTimer.cancel();
			actionTimer.purge();
		}
	}

	public void reachCheckPoint() {
		selectionHandler.reachCheckPoint();
	}

	public void loadLastCheckPoint() {
		selectionHandler.restoreLastCheckPointTimestamps();
	}

	public void setVideo(Game game, Video video) {
		this.game = game;
		this.currentMillis = 0;
		this.video = video;

		synchronized (activeElements) {
			activeElements.clear();
		}
		selectionHandler.clearSelectedElements();
		selectionHandler.clearSelectedTimestamps();
		clearActions();
	}

	/**
	 * Updates the active elements for the given video millis
	 *
	 * @param millis
	 */
	public void updateCurrentMillis(long millis) {
		// Looking ahead by preActionMillis lets elements count as active a little before their
		// video time.
		this.currentMillis = (int) millis + preActionMillis;

		synchronized (activeElements) {
			// The map is replaced, not filled, so later blocks lock the new object while an older
			// holder may still lock the old one.
			activeElements = video.getElements(currentMillis);
			if (activeElements != null) {
				actionHandler.activeElements(this, activeElements);
			}

			// Runs on every video time update, so the idle move check depends on the update rate.
			handleJoyMovingIdle();
		}
	}

	public void selectMessage(Message message) {
		selectionHandler.selectMessage(message);
	}

	public int changeEnergy(Energy energy) {
		int energyShouldBe = 0;
		// Energy changes only once until clearActions resets the flag; later calls return 0.
		if (!energyChanged) {
			energyChanged = true;
			energyShouldBe = (int) (energy.value * game.getDifficulty().energyMultiplier);
			//randomize the value by -5..+4
			if (energyShouldBe > -100) {
				// Adds -5..+4 when the scaled value is above -100, e.g. 20 becomes 15..24.
				energyShouldBe = energyShouldBe - 5 + random.nextInt(10);
			}
		}
		return energyShouldBe;
	}

	/**
	 * After select timestamp from well-known elements, a timestamp goes here
	 *
	 * @param timestampToJump
	 */
	public void jumpSelected(Jump elementFrom, Timestamp timestampToJump) {
		clearActions();
		joyMoving = false;

		selectionHandler.selectTimestamp(timestampToJump);
		putSelectedElements(elementFrom.getClass(), elementFrom);
	}

	public void clearActions() {
		energyChanged = false;

		// Clearing resets activeJoyAction to null, not RELEASE.
		activeJoyAction = null;
		activeControlAction = null;
		comboHandler.clearActions();

		//joy moving
		lastJoyAction = null;
		lastJoyActionMillis = 0;
		firstJoyMoveMillis = 0;
	}

	public Timestamp getJumpGoTimestamp(Jump jump) {
		return jump.getNextGoTimestamp(selectionHandler.selectedTimestamps);
	}

	/**
	 * Joystick movement handler. After a joy action, the check will be depend on whether we are in combo mode
	 * <p/>
	 * If we are in combo mode, the actions will be collected and Combo Handler will deal with the Action combos, and fire events
	 *
	 * @param joyAction
	 */
	public void handleJoyAction(JoyAction joyAction) {
		System.out.println("JOY: " + joyAction);
		handleJoyMovingAction(joyAction);

		activeJoyAction = joyAction;
		checkActions();
	}

	/**
	 * Control actions handler
	 *
	 * @param controlAction
	 */
	public void handleControlAction(ControlAction controlAction) {
		comboHandler.handleControlAction(controlAction);
		activeControlAction = controlAction;
		checkActions();
	}

	public boolean isJoyMoving() {
		return joyMoving;
	}

	public boolean joyMoving;

	public static final int JOY_MOVING_IDLE_MILLIS_LIMIT = 1500;

	private long firstJoyMoveMillis;

	private void handleJoyMovingAction(JoyAction joyAction) {
		long current = System.currentTimeMillis();
		if (lastJoyAction != null) {
			if (!joyAction.equals(lastJoyAction)) {
				long diff = current - lastJoyActionMillis;
				System.out.println("DIFF: " + diff);
				// A direction change within 1500 ms of the previous joy action keeps the joystick
				// counted as moving.
				if (diff <= JOY_MOVING_IDLE_MILLIS_LIMIT) {
					joyMoving = true;
				} else {
					joyMoving = false;
				}
			}
			//if joy action is same, do nothing
			System.out.println("move: " + joyMoving);
		} else {
			//first action
			joyMoving = true;
		}
	}

	public void setActiveControlAction(ControlAction activeControlAction) {
		this.activeControlAction = activeControlAction;
	}

	public void notifyElementSelected(Class<? extends Jump> klazz, Jump jump) {
		System.out.println("Element selected: " + jump);
		putSelectedElements(klazz, jump);
		Map<Class<? extends Jump>, Set<Jump>> notifyElements = new HashMap<Class<? extends Jump>, Set<Jump>>();
		HashSet<Jump> jumps = new HashSet<Jump>();
		jumps.add(jump);
		notifyElements.put(klazz, jumps);

		//notify action handler
		actionHandler.selectedElements(this, notifyElements);
	}

	public boolean forceCheckActions() {
		// Cancels any pending combo check so it cannot fire again after this immediate check.
		actionTimer.cancel();
		actionTimer.purge();
		return checkActionFunc();
	}

	public boolean hasAnyActiveAction() {
		Set<Jump> jumps = getActiveElements(Action.class);
		if (jumps == null || jumps.isEmpty()) {

			jumps = getActiveElements(ActionCombo.class);
			if (jumps == null || jumps.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isSelected(Jump jump) {
		synchronized (selectionHandler.selectedElements) {
			Set<Jump> jumps = selectionHandler.selectedElements.get(jump.getClass());
			return jumps != null && !jumps.isEmpty() && jumps.contains(jump);
		}
	}

	public boolean isActiveComboControlAction(ControlAction controlAction) {
		return comboHandler.controlActions.contains(controlAction);
	}

	/**
	 * While a MOVE action is active, stops joy moving after the idle limit and checks the actions
	 */
	private void handleJoyMovingIdle() {
		Action joyMoveAction = null;
		Collection<Jump> actions = getActiveElements(Action.class);
		if (actions != null) {
			for (Jump jump : actions) {
				Action action = (Action) jump;
				if (Action.JoyAction.MOVE.equals(action.joyAction)) {
					joyMoveAction = action;
					break;
				}
			}
		}
		if (joyMoveAction != null) {
			long current = System.currentTimeMillis();
			if (joyMoving && lastJoyActionMillis > 0) {
				long diff = current - lastJoyActionMillis;
				if (diff > JOY_MOVING_IDLE_MILLIS_LIMIT) {
					System.out.println("joy moving false " + diff);
					joyMoving = false;
				}
			}

			// The first call while a MOVE action is active only records the start time; a check
			// runs once 1500 ms have passed, then the timer restarts.
			if (firstJoyMoveMillis > 0) {
				if (current - firstJoyMoveMillis > JOY_MOVING_IDLE_MILLIS_LIMIT) {
					System.out.println("idle check");
					firstJoyMoveMillis = 0;
					checkActionFunc();
				}
			} else {
				firstJoyMoveMillis = System.currentTimeMillis();
			}
		}
	}

	private void checkActions() {
		System.out.println("CHECK -------------");
		System.out.println(activeJoyAction + " " + activeControlAction);
		// A cancelled Timer accepts no more tasks, so a new one is made before each schedule.
		actionTimer.cancel();
		actionTimer.purge();
		//if we have any active combos, let them work
		int maxComboNumber = getMaxComboNumber();
		if (maxComboNumber > 0) {
			System.out.println("COMBO------");

			//if spam is over the threshold
			if (comboHandler.getSpamActionNumber() > maxComboNumber) {
				comboHandler.resetSpamActionNumber();
				checkActionFunc();
			} else if (JoyAction.RELEASE.equals(activeJoyAction) && !JoyAction.RELEASE.equals(lastJoyAction)) {
				activeJoyAction = lastJoyAction;
				System.out.println("relese-> check: " + lastJoyAction);
				checkActionFunc();
			}
			//delay the check after 1 combo-action
			else {
				// Each new action restarts the delay, so the check runs only
				// actionComboDelayInMillis after the last action.
				actionTimer = new Timer("ActionTimer");
				actionTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						checkActionFunc();
					}
				}, actionComboDelayInMillis);
			}
		} else {
			System.out.println("NORMAL------");
			checkActionFunc();
		}

		// Runs on every path, including the delayed one, so lastJoyAction is updated before the
		// timer fires.
		lastJoyActionMillis = System.currentTimeMillis();
		lastJoyAction = activeJoyAction;
	}

	private int getMaxComboNumber() {
		Set<Jump> jumps = getActiveElements(ActionCombo.class);
		if (jumps != null && !jumps.isEmpty()) {
			int n = 0;
			for (Jump jump : jumps) {
				ActionCombo combo = (ActionCombo) jump;
				int comboNumber = combo.getNumber();
				if (comboNumber > n) {
					n = comboNumber;
				}
			}
			return n;
		}
		jumps = getActiveElements(Action.class);
		if (jumps != null) {
			for (Jump jump : jumps) {
				Action action = (Action) jump;
				// A single action with number 2 also turns on delayed combo handling.
				if (action.number == 2) {
					return 2;
				}
			}
		}

		//not found
		return 0;
	}

	/**
	 * Checks the action combos first, then the single actions
	 */
	private boolean checkActionFunc() {
		// Guards against re-entry, as the timer thread and the caller can both reach this; the
		// flag is tested and set in one atomic step.
		if (actionCheckInProgress.compareAndSet(false, true)) {
			try {
				System.out.println("check func");
				boolean actionProcessed = handleActionCombos();
				if (!actionProcessed) {
					actionProcessed = handleActions();
				}
				return actionProcessed;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				actionCheckInProgress.set(false);
			}
		}
		return false;
	}

	private boolean handleActions() {
		List<Action> actions = getOrderedActiveActions();
		if (!actions.isEmpty()) {

			//if one of them is MOVE, then wait for some later
			Action joyMoveAction = needJoyMove(actions);
			// A MOVE action takes over: the other actions are not checked while it is active.
			if (joyMoveAction == null) {
				for (Action action : actions) {
					//skip shoot
					if (ControlAction.SHOOT.equals(action.controlAction)) {
						continue;
					}

					// A null joy or control requirement matches anything.
					boolean joyOk = action.joyAction == null ? true : action.joyAction.equals(activeJoyAction);
					boolean controlOk = action.controlAction == null ? true : action.controlAction.equals(activeControlAction);
					if (joyOk && controlOk) {
						System.out.println("action ok: " + action);
						//action detected, clear for future handlings
						clearActions();
						notifyElementSelected(Action.class, action);
						return true;
					}
				}
			} else {
				System.out.println("need joy move " + joyMoving);
				//if we are in move, do nothing (wait for the move to be stopped)
				if (!joyMoving) {
					//action detected, clear for future handlings
					clearActions();
					notifyElementSelected(Action.class, joyMoveAction);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first action that needs a joy MOVE, or null
	 */
	private Action needJoyMove(Collection<Action> actions) {
		for (Action action : actions) {
			if (JoyAction.MOVE.equals(action.joyAction)) {
				return action;
			}
		}
		return null;
	}

	private boolean handleActionCombos() {
		Set<Jump> jumps = getActiveElements(ActionCombo.class);
		if (jumps != null && !jumps.isEmpty()) {
			for (Jump jump : jumps) {
				ActionCombo actionCombo = (ActionCombo) jump;
				boolean combOk = comboHandler.isThisCombo(actionCombo);
				System.out.println("COMBO ok: " + combOk);
				if (combOk) {
					//combo detected, clear for future handlings
					clearActions();
					notifyElementSelected(ActionCombo.class, actionCombo);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get active actions ordered by number, highest first
	 *
	 * @return
	 */
	private List<Action> getOrderedActiveActions() {
		List<Action> actions = new ArrayList<>();
		Set<Jump> jumps = getActiveElements(Action.class);
		if (jumps != null && !jumps.isEmpty()) {
			for (Jump jump : jumps) {
				actions.add((Action) jump);
			}
		}

		Collections.sort(actions, new Comparator<Action>() {
			@Override
			public int compare(Action o1, Action o2) {
				int n1 = o1.getNumber();
				int n2 = o2.getNumber();
				// Reversed arguments sort by number descending, so higher numbered actions are
				// tried first.
				return Integer.compare(n2, n1);
			}
		});
		return actions;
	}

	private void putSelectedElements(Class<? extends Jump> klazz, Jump jump) {
		selectionHandler.putSelectedElements(klazz, jump);
	}

	/**
	 * Active action combos grouped by their number
	 *
	 * @return
	 */
	public Map<Integer, Set<ActionCombo>> getActiveActionCombos() {
		Map<Integer, Set<ActionCombo>> comboMap = new HashMap<>();
		Set<Jump> jumps = getActiveElements(ActionCombo.class);
		if (jumps == null) {
			return comboMap;
		}
		for (Jump jump : jumps) {
			ActionCombo actionCombo = (ActionCombo) jump;
			int number = actionCombo.getNumber();

			Set<ActionCombo> combos = comboMap.get(number);
			// Each combo number gets its own set, so combos with equal numbers share one entry.
			if (combos == null) {
				combos = new HashSet<>();
			}
			combos.add(actionCombo);
			comboMap.put(number, combos);
		}
		return comboMap;
	}

	public Set<Jump> getActiveElements(Class<? extends Jump> klazz) {
		return getActiveElements().get(klazz);
	}

	public Map<Class<? extends Jump>, Set<Jump>> getActiveElements() {
		synchronized (activeElements) {
			// Returns a shallow copy of the map; the sets inside are still shared.
			return new HashMap<Class<? extends Jump>, Set<Jump>>(activeElements);
		}
	}
}
