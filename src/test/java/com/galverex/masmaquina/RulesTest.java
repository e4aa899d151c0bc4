/*
 * The tests drive the solution path in ways the game must reject or reward: backwards, out of
 * reach, released early, won, hinted or restarted. They check the path, the toasts, the hint count
 * and the saved files. toLastNumber reads the numbers of the board in play, so it is only
 * meaningful after start().
 */
package com.galverex.masmaquina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that play rests on, by part. */
public class RulesTest extends GameHost {
	/** Drags the solution backwards until the path is thrown away. */
	void meetNumbersBackwards() {
		// The walk starts at the last solution cell and keeps going while each step has grown the
		// path by exactly one. It stops at the first step that does not, which is when the path is
		// thrown away, or after all 36 cells.
		int[] cells = solution();
		int i = 35;
		do
			touchCell(i == 35 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i] % 6, cells[i] / 6);
		while (panel._pls.size() == 36 - i-- && i >= 0);
	}

	/** Drags the solution as far as n cells and lifts the finger. */
	void release(int n) {
		drag(n);
		touch(MotionEvent.ACTION_UP, 0, 0);
	}

	/** How many cells of the solution it takes to meet every number. */
	int toLastNumber() {
		// Counting back from 36, n drops while the n-th solution cell is blank. If only the last
		// two are blank, the result is 34.
		int[] cells = solution();
		int n = 36;
		while (MainActivity.tabCN[cells[n - 1] % 6][cells[n - 1] / 6].num == 0)
			n--;
		return n;
	}

	// The path

	@Test
	public void cellsOnThePathOrNotNextToTheLastAreIgnored() {
		start();
		drag(2);
		int[] cells = solution();
		// Moving onto a cell already on the path, then onto the fourth solution cell, leaves two
		// pieces; the third cell, next after the last, extends the path.
		touchCell(MotionEvent.ACTION_MOVE, cells[0] % 6, cells[0] / 6);
		touchCell(MotionEvent.ACTION_MOVE, cells[3] % 6, cells[3] / 6);
		assertEquals(2, panel._pls.size());
		touchCell(MotionEvent.ACTION_MOVE, cells[2] % 6, cells[2] / 6);
		assertEquals(3, panel._pls.size());
	}

	@Test
	public void numbersOutOfOrderThrowThePathAwayWithAToast() {
		start();
		// Going backwards meets the numbers in falling order.
		meetNumbersBackwards();
		assertEquals(0, panel._pls.size());
		assertEquals(app().getString(R.string.toast2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromLevel30NoToastExplainsAThrownPath() throws Exception {
		// From level index 30, neither a path thrown away for bad order nor an early release after
		// meeting every number shows a toast.
		startAt(30);
		meetNumbersBackwards();
		assertEquals(0, panel._pls.size());
		release(toLastNumber());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	// Releasing early

	@Test
	public void releaseToastOnlyWhenEveryNumberWasMet() {
		start();
		// One cell short of the last number, the release stays silent; meeting every number and
		// then releasing shows the toast and clears the path.
		release(toLastNumber() - 1);
		assertEquals(0, ShadowToast.shownToastCount());
		release(toLastNumber());
		assertEquals(0, panel._pls.size());
		assertEquals(app().getString(R.string.toast), ShadowToast.getTextOfLatestToast());
	}

	// A win

	@Test
	public void theTenthLevelWinsAHintOnlyTheFirstTime() throws Exception {
		// Index 9 is the tenth level.
		startAt(9);
		solve();
		assertEquals(1, MainActivity.hintsAmount);
		assertArrayEquals(new byte[] {0, 0, 0, 1}, read("hints_amount.dat"));
		assertEquals('o', read("hint_given.dat")[9]);
		stop();
		// Rewriting the done record with nine 'o' bytes restarts the game at the same level.
		// hint_given still holds 'o' at byte 9, so the second win adds nothing.
		startAt(9);
		solve();
		assertEquals(1, MainActivity.hintsAmount);
	}

	@Test
	public void theLastLevelShowsNoNextButton() throws Exception {
		startAt(599);
		solve();
		int last = solution()[35];
		waitFor(() -> Arrays.asList(MainActivity.bitSuccess).contains(MainActivity.tabCN[last % 6][last / 6]._bitmap));
		// The pause gives the update thread time to show a Next button, which the last level must
		// not have.
		Thread.sleep(300);
		assertFalse(panel.homenext);
	}

	// Hints

	@Test
	public void theExplanationStopsAndAFullyHintedLevelSpendsNone() throws Exception {
		// Level 0 already has 35 of its 36 hints, so the first press unlocks the last one. The
		// second press must neither spend a hint nor open the purchase dialog.
		save("explain_hints.dat", new byte[] {0, 0, 0, 0});
		save("hints_amount.dat", new byte[] {0, 0, 0, 2});
		save("hints_unlocked.dat", new byte[] {35});
		start();
		pressHint();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(1, MainActivity.hintsAmount);
		assertEquals(36, panel.hints.size());
		pressHint();
		assertEquals(1, MainActivity.hintsAmount);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	// Ads

	@Test
	public void noAdWhenOneWasShownSinceTheLastWin() throws Exception {
		save("ad_shown.dat", new byte[] {'o'});
		File shown = new File(app().getFilesDir(), "ad_shown.dat");
		// An unchanged timestamp after starting at index 4 shows that the record was not
		// rewritten, so no ad was launched.
		shown.setLastModified(1000);
		startAt(4);
		assertEquals(1000, shown.lastModified());
	}
}
