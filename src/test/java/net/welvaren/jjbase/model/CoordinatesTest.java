/*
 * Formats and parses coordinates in degree-minute-second form, with the hemisphere letter taking
 * the place of the sign.
 */
package net.welvaren.jjbase.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordinatesTest {

	@Test
	public void westernAndEquatorPointsFormatWithTheirHemispheres() {
		Coordinates austin = new Coordinates(30.29128, -97.73858);
		// Seconds are cut off, not rounded: 0.29128 × 60 = 17.4768', and 0.4768 × 60 = 28.6" shows
		// as 28".
		assertEquals("W97° 44' 18\" - N30° 17' 28\"", austin.toDegreeMinuteSecondString());
		assertTrue(austin.toGPSString(), austin.toGPSString().matches("W97 0\\.7385\\d* N30 0\\.2912\\d*"));
		assertEquals("E9° 15' 0\" - N0° 30' 0\"", new Coordinates(0.5, 9.25).toDegreeMinuteSecondString());
	}

	@Test
	public void westernAndSouthernPointsParseWithTheirSigns() {
		Coordinates sydney = Coordinates.fromDegreeMinutesSecondsString("E151° 12' 0\" - S33° 52' 0\"");
		// S33° 52' is -(33 + 52/60) = -33.8667.
		assertEquals(-33.8667, sydney.getLatitude(), 0.0001);
		assertEquals(151.2, sydney.getLongitude(), 0.0001);
		// W97° 44' 18" is -(97 + 44/60 + 18/3600) ≈ -97.7383.
		assertEquals(-97.7383, Coordinates.fromDegreeMinutesSecondsString("W97° 44' 18\" - N30° 17' 28\"").getLongitude(), 0.0001);
		assertEquals(-33.8667, new Coordinates(new int[] { -33, 52, 0 }, new int[] { 151, 12, 0 }).getLatitude(), 0.0001);
	}
}
