/*
 * Builds a video script as the game file would, with timestamps and jumps, then calls
 * replaceTimestampIdsToMillis before anything is queried. The tests check how a jump picks its
 * next target from the set of timestamps already chosen: in turn, by condition, or through a
 * condition target. They also check when elements count as present around their timestamps, and
 * whether each model writes out attributes that rebuild it through Jack.modelMap.
 */
package net.welvaren.jack.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Game.Lang;
import net.welvaren.jack.util.ElementCreator;
import net.welvaren.jack.util.Jack;

/**
 * The game script model as the game file builds it: timestamps and jumps added to a video, then
 * resolved by replaceTimestampIdsToMillis.
 */
public class GameScriptTest {

	private Video video;

	@Before
	public void setUp() {
		// Timestamps in milliseconds: start 1000, a 2000, b 5000, c 6000, d 7000 and end 9000.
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
		// Choosing d does not meet the condition a, so the plain target b is still taken.
		assertEquals(ts("b"), jump.getNextGoTimestamp(chosen("d")));
		assertEquals(ts("c"), jump.getNextGoTimestamp(chosen("a")));
	}

	@Test
	public void severalTargetsAreTakenInTurn() {
		Jump jump = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c,d")));
		video.replaceTimestampIdsToMillis();

		// The jump keeps its place between calls, so the fourth call wraps round to b.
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

		// d alone is enough to drop b, because b's condition a-d holds either id; c is the only
		// target left.
		assertEquals(ts("c"), oneLeft.getNextGoTimestamp(chosen("d")));
		// With a and d both chosen, both targets are dropped, so condition_goto end is taken.
		assertEquals(ts("end"), noneLeft.getNextGoTimestamp(chosen("a", "d")));
	}

	@Test
	public void noTargetIsTakenWhenAllWereDroppedAndThereIsNoConditionTarget() {
		Jump inTurn = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c", "condition", "a,d")));
		Jump atRandom = add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b,c", "condition", "a,d", "random", "1")));
		video.replaceTimestampIdsToMillis();

		// With every target dropped and no condition_goto, the expected result is null, whether
		// the targets are taken in turn or at random.
		assertNull(inTurn.getNextGoTimestamp(chosen("a", "d")));
		assertNull(atRandom.getNextGoTimestamp(chosen("a", "d")));
	}

	@Test
	public void videoWithoutControlsOrButtonsHasNoneAtAnyTime() {
		add(new GotoJump(attrs("from", "start", "to", "end", "goto", "b")));
		video.replaceTimestampIdsToMillis();

		// Only a goto jump is present, so both lookups are expected to return empty results rather
		// than null.
		assertTrue(video.getControls(2000).isEmpty());
		assertTrue(video.getButtons(2000).isEmpty());
	}

	/**
	 * Each element is written as the model writes it, then built again from the written attributes
	 * as the game file is read.
	 */
	@Test
	public void writtenElementsReadBackTheSame() throws Exception {
		GotoJump jump = readBack(new GotoJump(attrs("id", "j", "from", "start", "goto", "b,c", "condition", "a-d,c", "random", "1", "video", "v2")));
		assertEquals("j", jump.id);
		// The comma-separated goto list is expected to come back split into its ids.
		assertArrayEquals(new String[] { "b", "c" }, jump.goIds);
		assertArrayEquals(new String[] { "a-d", "c" }, jump.conditionIds);
		assertTrue(jump.isRandom);
		assertEquals("v2", jump.videoId);

		Action shot = readBack(new Action(attrs("from", "a", "control", "shoot", "x", "100", "y", "200", "r", "50")));
		assertEquals(Arrays.asList(100, 200, 50), Arrays.asList(shot.x, shot.y, shot.r));
		Button button = readBack(new Button(attrs("from", "a", "area", "left", "slow", "1", "karma", "-5")));
		assertTrue(button.needSlowDown());
		assertEquals(-5, button.karma);
		// The space after a comma does not matter, and only PUNCH and KICK are expected in the
		// list read back.
		assertEquals(Arrays.asList(ControlAction.PUNCH, ControlAction.KICK), readBack(new ActionCombo(attrs("from", "a", "control", "punch, kick,flip"))).controlActions);
		assertTrue(readBack(new Hint(attrs("from", "a", "text", "t", "popup", "1"))).popup);
		assertEquals(-1, readBack(new KarmaPoint(attrs("from", "a", "to", "b", "value", "-1"))).value);
		assertEquals(-1, readBack(new Energy(attrs("from", "a", "to", "b", "value", "-1"))).value);

		// a missing translation or mission name stays missing
		Text text = readBack(new Text(attrs("id", "t", "en", "Run")));
		assertEquals("Run", text.getText(Lang.ENG));
		// With only en given, the ROU lookup returns null rather than falling back to English.
		assertNull(text.getText(Lang.ROU));
		Video rewarded = readBack(new Video(attrs("id", "v2", "en", "Escape", "rewarded", "1")));
		assertEquals("Escape", rewarded.getMissionName(Lang.ENG));
		assertNull(rewarded.getMissionName(Lang.ROU));
		assertTrue(rewarded.needAdAfter);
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
		// getElements groups elements by class, and a class with nothing present has no entry,
		// hence the null check.
		Set<Jump> present = video.getElements(millis).get(jump.getClass());
		return present != null && present.contains(jump);
	}

	@SuppressWarnings("unchecked")
	private <E extends ElementCreator> E readBack(E model) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// createElement fills the given Game.XML_TAG element with the model's attributes, and may
		// set its own tag name.
		Element element = model.createElement(doc, doc.createElement(Game.XML_TAG));
		Map<String, String> written = new HashMap<String, String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			written.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		// The tag name picks the model class in Jack.modelMap, whose Map constructor is called as
		// it would be when reading the game file.
		return (E) Jack.modelMap.get(element.getTagName()).getConstructor(Map.class).newInstance(written);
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
		// Unmodifiable, so a jump cannot change the chosen set it is given.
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
