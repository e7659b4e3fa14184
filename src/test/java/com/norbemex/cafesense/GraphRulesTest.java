/*
 * Checks the numeric rules that CupGraph and CafeSenseGraph share, calling each method on both
 * views with the same inputs. It also draws a laid-out RulerGraph onto a recording Canvas and
 * checks where its lines and labels fall. getLightdPercent leaves backcolormode behind as a side
 * effect, and getBackgroundImage reads it. Because of that, the tests always make that call first
 * and then read the mode or the image.
 */
package com.norbemex.cafesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the gauges and the ruler draw by. */
@RunWith(RobolectricTestRunner.class)
public class GraphRulesTest {
	CupGraph cup = new CupGraph(RuntimeEnvironment.getApplication(), null);
	CafeSenseGraph full = new CafeSenseGraph(RuntimeEnvironment.getApplication(), null);

	/**
	 * The mode is read right after the same view's getLightdPercent call, so it is the mode that
	 * this reading left behind.
	 */
	void assertLight(int good, int now, int percent, int mode) {
		assertEquals(percent, cup.getLightdPercent(good, now));
		assertEquals(mode, cup.backcolormode);
		assertEquals(percent, full.getLightdPercent(good, now));
		assertEquals(mode, full.backcolormode);
	}

	@Test
	public void lightPercentAndModeFollowTheBaseline() {
		// The mode is 0 at or past the top, 1 between the baseline and the top, and 2 at or below
		// the baseline. Here 600 against a baseline of 400 is a quarter of the way to 1200.
		assertLight(400, 1200, 100, 0);
		assertLight(400, 600, 25, 1);
		assertLight(400, 400, 0, 2);
		assertLight(400, 100, 75, 2);
		// Above 1000 the sensitivity is 0: the baseline itself is the top.
		assertLight(1700, 1700, 100, 0);
		assertLight(1700, 850, 50, 2);
	}

	@Test
	public void lightLevelsAndImagesBandTheRange() {
		// A reading of 250 against a baseline of 400 is level 2, which MainActivityTest also
		// expects from a live reading of 250.
		assertEquals(2, cup.getLightIndcatorLevel(400, 250, cup.getSenstive(400)));
		assertEquals(5, cup.getLightIndcatorLevel(1200, 600, cup.getSenstive(1200)));
		assertEquals(5, cup.getLightIndcatorLevel(1700, 850, cup.getSenstive(1700)));
		assertEquals(10, cup.getLightIndcatorLevel(400, 5000, cup.getSenstive(400)));
		// Level k shows image k+1, and level 10 shares the last image.
		assertEquals(R.drawable.under_left_01, cup.getLightLevelImage(0));
		assertEquals(R.drawable.under_left_09, cup.getLightLevelImage(8));
		assertEquals(R.drawable.under_left_10, cup.getLightLevelImage(10));
		// The background follows the mode that this call leaves: mode 0 shows over_person and mode
		// 1 shows under_person_01.
		full.getLightdPercent(400, 1200);
		assertEquals(R.drawable.over_person, full.getBackgroundImage());
		full.getLightdPercent(400, 600);
		assertEquals(R.drawable.under_person_01, full.getBackgroundImage());
	}

	@Test
	public void soundPercentRunsFromTheGoodPointToTheTop() {
		// With a good point of 40 and a top of 100, a reading of 70 is (70−40)/(100−40) = 50%.
		// Readings at or below the good point give 0.
		for (int[] c : new int[][] { { 70, 50 }, { 40, 0 }, { 30, 0 }, { 100, 100 } }) {
			assertEquals(c[1], cup.getSoundPercent(40, c[0], 100));
			assertEquals(c[1], full.getSoundPercent(40, c[0], 100));
		}
		assertEquals(R.drawable.under_right_01, cup.getSoundLevelImage(0));
		assertEquals(R.drawable.under_right_10, cup.getSoundLevelImage(10));
	}

	@Test
	public void alphaRisesInFivePercentSteps() {
		// Per the test's name, 7% falls to the 5% step, and 5% of 255 is 12.75, which rounds to
		// 13. Likewise 50% gives 127.5, which rounds to 128.
		for (int[] c : new int[][] { { 0, 0 }, { 7, 13 }, { 50, 128 }, { 100, 255 } }) {
			assertEquals(c[1], cup.getAlphavalue(c[0]));
			assertEquals(c[1], full.getAlphavalue(c[0]));
		}
	}

	/** Writes down the lines, by colour and height, and the texts that a view draws. */
	static class Recorder extends Canvas {
		List<String> drawn = new ArrayList<>();

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			// Only the colour and the start height are kept, because that is all the assertions
			// compare.
			drawn.add(Integer.toHexString(paint.getColor()) + " line at " + startY);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(text + " at " + y);
		}
	}

	List<String> drawRuler(int indicator, int good) {
		RulerGraph ruler = new RulerGraph(RuntimeEnvironment.getApplication(), null);
		// Layout gives the view its 100×400 size before draw, and SetStep makes 20 steps of 100.
		ruler.layout(0, 0, 100, 400);
		ruler.SetStep(20, 100);
		ruler.SetIndicator(indicator, good);
		Recorder canvas = new Recorder();
		ruler.draw(canvas);
		return canvas.drawn;
	}

	@Test
	public void theRulerShowsTheWindowOfTheIndicator() {
		// 20 steps of 100 on 400 px: the window of 2500 is 2000..4000, a step is 20 px.
		List<String> drawn = drawRuler(2500, 2300);
		assertTrue(drawn.toString(), drawn.contains("2200 at 40.0"));
		// The red indicator at 2500 is 5 steps above 2000, which at 20 px a step is 100 px. The
		// blue good point at 2300 is 3 steps, or 60 px.
		assertTrue(drawn.toString(), drawn.contains("ffff0000 line at 100.0"));
		assertTrue(drawn.toString(), drawn.contains("ff0000ff line at 60.0"));
		// Between ticks the lines sit at the same share of a step.
		drawn = drawRuler(2550, 2330);
		// 2550 is 5.5 steps, or 110 px, and 2330 is 3.3 steps, or 66 px.
		assertTrue(drawn.toString(), drawn.contains("ffff0000 line at 110.0"));
		assertTrue(drawn.toString(), drawn.contains("ff0000ff line at 66.0"));

		// A good point above the window at 4500 is shown as "[+]" near the bottom edge, and one
		// below it at 1900 as "[-]" near the top.
		assertTrue(drawRuler(2500, 4500).contains("[+] at 390.0"));
		assertTrue(drawRuler(2500, 1900).contains("[-] at 20.0"));
	}
}
