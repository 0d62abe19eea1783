package net.welvaren.jack.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The game script model as the game file builds it: timestamps and jumps added to a video, then
 * resolved by replaceTimestampIdsToMillis.
 */
public class GameScriptTest {

	private Video video;

	@Before
	public void setUp() {
		video = new Video(attrs("id", "v1"));
		timestamp("start", 1000);
		timestamp("a", 2000);
		timestamp("b", 5000);
		timestamp("c", 6000);
		timestamp("d", 7000);
		timestamp("end", 9000);
	}

	@Test
	public void singleTargetTurnsToConditionTargetOnceItsConditionWasChosen() {
		Jump jump = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b", "condition", "a", "condition_goto", "c")));
		video.replaceTimestampIdsToMillis();

		assertEquals(ts("b"), jump.getNextGoTimestamp(chosen()));
		assertEquals(ts("b"), jump.getNextGoTimestamp(chosen("d")));
		assertEquals(ts("c"), jump.getNextGoTimestamp(chosen("a")));
	}

	@Test
	public void severalTargetsAreTakenInTurn() {
		Jump jump = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c,d")));
		video.replaceTimestampIdsToMillis();

		assertEquals(ts("b"), jump.getNextGoTimestamp(chosen()));
		assertEquals(ts("c"), jump.getNextGoTimestamp(chosen()));
		assertEquals(ts("d"), jump.getNextGoTimestamp(chosen()));
		assertEquals(ts("b"), jump.getNextGoTimestamp(chosen()));
	}

	@Test
	public void targetsWhoseConditionWasChosenAreDroppedUntilOnlyTheConditionTargetIsLeft() {
		// target b carries the conditions a and d, target c none
		Jump oneLeft = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c", "condition", "a-d")));
		// both targets carry a condition
		Jump noneLeft = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c", "condition", "a,d", "condition_goto", "end")));
		video.replaceTimestampIdsToMillis();

		assertEquals(ts("c"), oneLeft.getNextGoTimestamp(chosen("d")));
		assertEquals(ts("end"), noneLeft.getNextGoTimestamp(chosen("a", "d")));
	}

	@Test
	public void elementsArePresentAroundTheirTimestamps() {
		Action pointAction = add(new Action(attrs("from", "a", "control", "punch")));
		ActionCombo rangeCombo = add(new ActionCombo(attrs("from", "b", "to", "c", "control", "punch,kick")));
		GotoJump gotoJump = add(new GotoJump(attrs("from", "b", "to", "c", "goto", "end")));
		video.replaceTimestampIdsToMillis();

		// a point trigger within 50 ms of its timestamp
		assertTrue(presentAt(1950, pointAction));
		assertTrue(presentAt(2050, pointAction));
		assertFalse(presentAt(1949, pointAction));
		assertFalse(presentAt(2051, pointAction));
		// a range from its start to its end, both included
		assertTrue(presentAt(5000, rangeCombo));
		assertTrue(presentAt(6000, rangeCombo));
		assertFalse(presentAt(4999, rangeCombo));
		assertFalse(presentAt(6001, rangeCombo));
		// a goto opens 200 ms early and closes 100 ms early
		assertTrue(presentAt(4800, gotoJump));
		assertTrue(presentAt(5900, gotoJump));
		assertFalse(presentAt(4799, gotoJump));
		assertFalse(presentAt(5901, gotoJump));
	}

	private boolean presentAt(int millis, Jump jump) {
		Set<Jump> present = video.getElements(millis).get(jump.getClass());
		return present != null && present.contains(jump);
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

	private Set<Timestamp> chosen(String... ids) {
		Set<Timestamp> ret = new HashSet<Timestamp>();
		for (String id : ids) {
			ret.add(ts(id));
		}
		return Collections.unmodifiableSet(ret);
	}

	static Map<String, String> attrs(String... keysAndValues) {
		Map<String, String> ret = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			ret.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return ret;
	}
}
