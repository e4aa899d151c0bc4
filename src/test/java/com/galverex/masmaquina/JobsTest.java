package com.galverex.masmaquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** One test for each of the game's jobs. */
public class JobsTest extends GameHost {
	@Test
	public void startBuildsTheFirstBoardAndRunsTheThread() {
		start();
		assertEquals(0, MainActivity.level);
		byte[] nums = Levels.getNums(0, app().getResources());
		for (int i = 0; i < 36; i++)
			assertEquals(nums[i], MainActivity.tabCN[i % 6][i / 6].num);
		assertTrue(panel.tbh != null && panel._thread.isAlive());
	}
}
