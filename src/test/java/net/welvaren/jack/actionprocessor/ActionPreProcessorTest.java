/*
 * Drives ActionPreProcessor as a game screen does: it feeds video positions through
 * updateCurrentMillis and joystick or control inputs through the handle methods. It records what
 * the processor passes back through ActionHandler. setUp adds timestamps to one video, each test
 * adds its jumps, and start resolves the timestamp ids and builds the processor, so start must
 * come after the jumps are added. Selected elements land in a blocking queue, so a test can tell
 * an immediate selection (poll) from one made after the combo delay (poll with a timeout).
 */
package net.welvaren.jack.actionprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Action.JoyAction;
import net.welvaren.jack.model.ActionCombo;
import net.welvaren.jack.model.Energy;
import net.welvaren.jack.model.Game;
import net.welvaren.jack.model.GotoJump;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Video;

/**
 * The preprocessor as the game screen drives it: video positions come in, joystick and control
 * inputs come in, and the selected elements go out to the ActionHandler.
 */
public class ActionPreProcessorTest {

	/**
	 * Shared by every test; the video is added to it in start, and energy tests set its
	 * difficulty.
	 */
	private final Game game = new Game();
	private Video video;
	private ActionPreProcessor processor;
	/**
	 * Filled by selectedElements; it is unbounded, so a test sees every element ever selected, in
	 * order.
	 */
	private final BlockingQueue<Jump> selected = new LinkedBlockingQueue<Jump>();
	/**
	 * Holds only the latest map from activeElements; volatile, so the test thread sees the newest
	 * one whichever thread the handler runs on.
	 */
	private volatile Map<Class<? extends Jump>, Set<Jump>> lastActive;

	private final ActionHandler handler = new ActionHandler() {
		@Override
		public void activeElements(ActionPreProcessor preprocessor, Map<Class<? extends Jump>, Set<Jump>> elements) {
			lastActive = elements;
		}

		@Override
		public void selectedElements(ActionPreProcessor preprocessor, Map<Class<? extends Jump>, Set<Jump>> elements) {
			// The map is grouped by element class; the test flattens it, since it only checks
			// which jumps came out.
			for (Set<Jump> jumps : elements.values()) {
				selected.addAll(jumps);
			}
		}
	};

	@Before
	public void setUp() {
		// The timestamps below are in milliseconds: start 1000, end 3000, later 5000 to 6000, then
		// three goto targets at 10000, 20000 and 30000.
		video = new Video(attrs("id", "v1"));
		timestamp("start", 1000);
		timestamp("end", 3000);
		timestamp("later", 5000);
		timestamp("later_end", 6000);
		timestamp("win", 10000);
		timestamp("lose", 20000);
		timestamp("choice", 30000);
	}

	@After
	public void tearDown() {
		// release is called only when a test has called start, so no processor is left behind
		// between tests.
		if (processor != null) {
			processor.release();
		}
	}

	@Test
	public void controlActionSelectsTheMatchingActiveAction() {
		Action punch = add(new Action(attrs("from", "start", "to", "end", "control", "punch", "goto", "win")));
		Action shoot = add(new Action(attrs("from", "start", "to", "end", "control", "shoot", "goto", "lose")));
		Action kick = add(new Action(attrs("from", "later", "to", "later_end", "control", "kick", "goto", "lose")));
		// A 250 ms combo delay; the test expects PUNCH to be selected by the time the plain poll
		// runs.
		start(250);

		// the lookahead of 10 ms makes the action at 1000 active at 990
		processor.updateCurrentMillis(990);
		assertTrue(lastActive.get(Action.class).contains(punch));
		assertFalse(lastActive.get(Action.class).contains(kick));

		// Neither KICK (whose action is not yet active) nor SHOOT is expected to select anything.
		processor.handleControlAction(ControlAction.KICK);
		processor.handleControlAction(ControlAction.SHOOT);
		assertTrue(selected.isEmpty());
		assertFalse(processor.isSelected(shoot));

		processor.handleControlAction(ControlAction.PUNCH);
		assertSame(punch, selected.poll());
		assertTrue(processor.isSelected(punch));
		// The selected action's target is its goto timestamp, win at 10000.
		assertEquals(ts("win"), processor.getJumpGoTimestamp(punch));
	}

	@Test
	public void actionWithTwoInputsIsCheckedAfterTheComboDelayAndNeedsBoth() throws Exception {
		Action upPunch = add(new Action(attrs("from", "start", "to", "end", "joystick", "up", "control", "punch", "goto", "win")));
		// With a 100 ms combo delay, inputs are checked only after that pause.
		start(100);
		processor.updateCurrentMillis(2000);

		processor.handleJoyAction(JoyAction.UP);
		// UP alone must not select the action, even well past the delay.
		assertNull(selected.poll(400, TimeUnit.MILLISECONDS));

		processor.handleControlAction(ControlAction.PUNCH);
		// PUNCH completes the pair, but the check waits for the delay, so nothing is selected yet;
		// within 5 s up-punch comes out.
		assertTrue(selected.isEmpty());
		assertSame(upPunch, selected.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void releasingTheJoystickChecksAtOnceWithTheLastDirection() {
		Action upPunch = add(new Action(attrs("from", "start", "to", "end", "joystick", "up", "control", "punch", "goto", "win")));
		// A 60 s combo delay, so no timed check can fire during the test; only the joystick
		// release can start one.
		start(60000);
		processor.updateCurrentMillis(2000);

		processor.handleControlAction(ControlAction.PUNCH);
		processor.handleJoyAction(JoyAction.UP);
		assertTrue(selected.isEmpty());

		// Releasing the stick checks at once, using UP as the direction held before the release.
		processor.handleJoyAction(JoyAction.RELEASE);
		assertSame(upPunch, selected.poll());
	}

	@Test
	public void comboIsRecognisedOnlyInItsOrder() throws Exception {
		ActionCombo punchKick = add(new ActionCombo(attrs("from", "start", "to", "end", "control", "punch,kick", "goto", "win")));
		start(100);
		processor.updateCurrentMillis(2000);

		// KICK then PUNCH is the reverse of the combo punch,kick, so nothing is selected.
		processor.handleControlAction(ControlAction.KICK);
		processor.handleControlAction(ControlAction.PUNCH);
		assertNull(selected.poll(400, TimeUnit.MILLISECONDS));

		// This KICK follows the PUNCH, so the last two presses now read punch,kick and the combo
		// is selected after the delay.
		processor.handleControlAction(ControlAction.KICK);
		assertSame(punchKick, selected.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void pressingOneButtonMoreOftenThanTheLongestComboChecksAtOnce() {
		ActionCombo doublePunch = add(new ActionCombo(attrs("from", "start", "to", "end", "control", "punch,punch", "goto", "win")));
		// The 60 s delay rules out the timed check, so only repeated presses can cause a selection
		// here.
		start(60000);
		processor.updateCurrentMillis(2000);

		// repeats count against the previous button, not the first one
		processor.handleControlAction(ControlAction.KICK);
		processor.handleControlAction(ControlAction.PUNCH);
		processor.handleControlAction(ControlAction.PUNCH);
		processor.handleControlAction(ControlAction.PUNCH);
		assertTrue(selected.isEmpty());

		// The fourth PUNCH in a row is expected to trigger the check straight away, where three
		// were not enough.
		processor.handleControlAction(ControlAction.PUNCH);
		assertSame(doublePunch, selected.poll());
	}

	@Test
	public void moveActionIsSelectedOnlyAfterTheJoystickRestsForTheIdleLimit() throws Exception {
		Action move = add(new Action(attrs("from", "start", "to", "end", "joystick", "move", "goto", "win")));
		start(250);
		// 1500 lies inside the move action's 1000 to 3000 window.
		processor.updateCurrentMillis(1500);

		processor.handleJoyAction(JoyAction.UP);
		processor.handleJoyAction(JoyAction.LEFT);
		assertTrue(processor.isJoyMoving());
		// Updating the position without waiting leaves the stick still counted as moving.
		processor.updateCurrentMillis(1600);
		assertTrue(selected.isEmpty());

		// Sleeping past JOY_MOVING_IDLE_MILLIS_LIMIT, with 200 ms to spare, lets the next position
		// update see the stick idle and select the move action.
		Thread.sleep(ActionPreProcessor.JOY_MOVING_IDLE_MILLIS_LIMIT + 200);
		processor.updateCurrentMillis(1700);
		assertFalse(processor.isJoyMoving());
		assertSame(move, selected.poll());
	}

	@Test
	public void choicesAfterTheLastCheckpointAreForgottenWhenItIsLoaded() {
		GotoJump earlier = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "later")));
		GotoJump decision = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "choice")));
		// ending goes to lose unless the choice timestamp has been chosen, in which case it goes
		// to win.
		GotoJump ending = add(new GotoJump(attrs("from", "later", "to", "later_end", "goto", "lose", "condition", "choice", "condition_goto", "win")));
		start(250);

		// Choosing earlier records later as chosen before the checkpoint; choosing decision
		// records choice after it.
		choose(earlier);
		processor.reachCheckPoint();
		choose(decision);
		assertEquals(ts("win"), processor.getJumpGoTimestamp(ending));

		// Loading the checkpoint drops the choice made after it, so ending falls back to lose.
		processor.loadLastCheckPoint();
		assertEquals(ts("lose"), processor.getJumpGoTimestamp(ending));
	}

	@Test
	public void energyChangesOncePerDecisionScaledByDifficulty() {
		Energy gain = add(new Energy(attrs("from", "start", "to", "end", "value", "20")));
		Energy bigLoss = add(new Energy(attrs("from", "start", "to", "end", "value", "-100")));
		GotoJump decision = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "win")));
		// On HARD a gain of 20 is expected to become 40, shifted by -5 to +4.
		game.setDifficulty(Game.Difficulty.HARD);
		start(250);

		int changed = processor.changeEnergy(gain);
		assertTrue("40 varied by -5..+4: " + changed, changed >= 35 && changed <= 44);
		// The same element changes energy only once until a new decision is made.
		assertEquals(0, processor.changeEnergy(gain));

		// A new decision lets energy change again; the -100 loss doubles to exactly -200.
		choose(decision);
		// losses of 100 or more are not varied
		assertEquals(-200, processor.changeEnergy(bigLoss));
	}

	/** What the game's goto handler does when a goto jump is reached. */
	private void choose(Jump jump) {
		// Passes the jump's own next target, as the game does, which records that timestamp as
		// chosen.
		processor.jumpSelected(jump, processor.getJumpGoTimestamp(jump));
	}

	private void start(int comboDelay) {
		// Turns timestamp ids into milliseconds; this must run after all jumps are added and
		// before the processor is built.
		video.replaceTimestampIdsToMillis();
		game.addVideo(video);
		// The 10 is the lookahead that makes an element active 10 ms before its start.
		processor = new ActionPreProcessor(game, video, 200, 10, comboDelay, handler);
	}

	private void timestamp(String id, int ms) {
		video.addTimestamp(new Timestamp(attrs("id", id, "ms", "" + ms)));
	}

	private <J extends Jump> J add(J jump) {
		video.addElement(jump);
		return jump;
	}

	private Timestamp ts(String id) {
		return video.getTimestamp(id);
	}

	/**
	 * Keys and values alternate; an odd count would run past the end of the array.
	 */
	private static Map<String, String> attrs(String... keysAndValues) {
		Map<String, String> ret = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			ret.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return ret;
	}
}
