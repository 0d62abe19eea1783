/*
 * Tests Interval on edge cases: the time from a date to an interval's end, or to the start of one
 * with a null end; cloning an interval with a null end; merging an enclosed interval into its
 * encloser; and the gap left beside a covered part.
 */
package net.welvaren.jjbase.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class IntervalTest {

	@Test
	public void timeBetweenIsZeroOnTheEndAndCountsToTheBeginOfAnOpenInterval() {
		assertEquals(0, new Interval(1000L, 2000L).getTimeBetween(new Date(2000)));
		assertEquals(500, new Interval(1000L, null).getTimeBetween(new Date(500)));
	}

	@Test
	public void openIntervalClonesToAnEqualCopy() {
		Interval open = new Interval(1000L, null);
		assertEquals(open, open.clone());
	}

	@Test
	public void mergeKeepsTheEndOfAnEnclosingInterval() {
		assertEquals(Arrays.asList(new Interval(0L, 10000L)),
				Interval.createContinuoslyIntervals(Arrays.asList(new Interval(0L, 10000L), new Interval(2000L, 3000L))));
	}

	@Test
	public void missingIntervalsLeaveOutACoveredBorder() {
		// Covering 1000 to 1500 of 1000 to 2000 leaves 1501 to 2000, so the gap starts one past
		// the covered end.
		assertEquals(Arrays.asList(new Interval(1501L, 2000L)),
				Interval.getMissingIntervals(new Interval(1000L, 2000L), new ArrayList<Interval>(Arrays.asList(new Interval(1000L, 1500L))), 0));
	}
}
