/*
 * Checks that Ran2 repeats the same sequence for the same seed and that every draw lies strictly
 * between 0 and 1.
 */
package it.gallaren.reputation.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Ran2Test {

	static double[] draw(long seed, int count) {
		Ran2 rand = new Ran2(seed);
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			values[i] = rand.Fran2();
			assertTrue(values[i] > 0 && values[i] < 1);
		}
		return values;
	}

	@Test
	public void sameSeedGivesTheSameSequenceInsideZeroOne() {
		double[] first = draw(-45, 1000);
		// The draws with another seed in between show that an earlier generator does not change
		// the sequence of a later one.
		draw(-7, 10);
		assertArrayEquals(first, draw(-45, 1000), 0);
	}
}
