/*
 * Each test starts the game through GameHost, plays it with touches on the Panel and checks the
 * result in MainActivity's static fields, the Panel's fields and the files in the app's private
 * storage. Files saved before start() set the starting state, because MainActivity reads them in
 * onCreate. Changes made on the update thread, such as the Next button appearing or a new level
 * being built, are polled with waitFor instead of being read at once.
 */
package com.galverex.masmaquina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the game does. */
public class GameTest extends GameHost {
	/**
	 * Level data is indexed row*6+column, but tabCN is indexed [column][row], so i=7 is checked
	 * against tabCN[1][1].
	 */
	void assertBoardOf(int level) {
		byte[] nums = Levels.getNums(level, app().getResources());
		for (int i = 0; i < 36; i++)
			assertEquals(nums[i], MainActivity.tabCN[i % 6][i / 6].num);
	}

	@Test
	public void startBuildsTheFirstBoardAndRunsTheThread() {
		start();
		assertEquals(0, MainActivity.level);
		assertBoardOf(0);
		assertTrue(panel.tbh != null && panel._thread.isAlive());
	}

	@Test
	public void resumeGoesOnAtTheFirstUndoneLevelWithTheSavedHints() throws Exception {
		// Two 'o' bytes and then an 'n' stop MainActivity's counting loop at level 2; readInt
		// takes the four bytes big-endian, giving 5; the third unlocked-hint byte belongs to level
		// 2.
		save("levels_done.dat", "oon".getBytes());
		save("hints_amount.dat", new byte[] {0, 0, 0, 5});
		save("hints_unlocked.dat", new byte[] {0, 0, 3});
		start();
		assertEquals(2, MainActivity.level);
		assertEquals(5, MainActivity.hintsAmount);
		assertEquals(3, panel.hints.size());
	}

	@Test
	public void dragAddsNeighbouringCellsToThePath() {
		start();
		drag(3);
		assertEquals(3, panel._pls.size());
		// The first piece has only the point bitmap, while a later piece also carries the line
		// joining it to the previous cell.
		assertEquals(MainActivity.point, panel._pls.get(0).bitmap);
		assertTrue(panel._pls.get(2).bitmap != MainActivity.point);
	}

	@Test
	public void releasingEarlyThrowsThePathAway() {
		start();
		drag(5);
		// Lifting after 5 of the 36 cells must empty the path without a win.
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals(0, panel._pls.size());
		assertFalse(panel.success);
	}

	@Test
	public void solvingALevelRecordsItAndColoursThePath() throws Exception {
		start();
		solve();
		assertTrue(shadowOf(panel.soundPool).wasResourcePlayed(R.raw.yes));
		// A win marks byte 0 of the done and hint-given records and sets the ad record back to
		// 'n'.
		assertEquals('o', read("levels_done.dat")[0]);
		assertEquals('o', read("hint_given.dat")[0]);
		assertArrayEquals(new byte[] {'n'}, read("ad_shown.dat"));
		waitFor(() -> panel.homenext);
		int first = solution()[0];
		assertEquals(MainActivity.bitSuccess[0], MainActivity.tabCN[first % 6][first / 6]._bitmap);
	}

	@Test
	public void nextBuildsTheNextLevel() throws Exception {
		start();
		solve();
		waitFor(() -> panel.homenext);
		// The tap lands on the point 3 cells across and 3 cells down the board, where the test
		// expects the Next button.
		touch(MotionEvent.ACTION_DOWN, CaseN.size * 3, Panel.dec + CaseN.size * 3);
		touch(MotionEvent.ACTION_UP, CaseN.size * 3, Panel.dec + CaseN.size * 3);
		waitFor(() -> MainActivity.level == 1 && !panel.homenext);
		assertBoardOf(1);
	}

	@Test
	public void aHintShowsTheNextCellOfTheSolution() throws Exception {
		// One saved hint; pressing the hint button should spend it and rewrite the file as four
		// zero bytes.
		save("hints_amount.dat", new byte[] {0, 0, 0, 1});
		start();
		pressHint();
		assertEquals(0, MainActivity.hintsAmount);
		assertArrayEquals(new byte[] {0, 0, 0, 0}, read("hints_amount.dat"));
		assertEquals(1, read("hints_unlocked.dat")[0]);
		assertEquals(app().getString(R.string.explainhint), ShadowToast.getTextOfLatestToast());
		int first = solution()[0];
		Hint hint = panel.hints.get(0);
		assertEquals(1, hint.num);
		// A hint sits at the top-left corner of the first solution cell.
		assertEquals((first % 6) * CaseN.size, hint.x, 0);
		assertEquals(Panel.dec + (first / 6) * CaseN.size, hint.y, 0);
		// The label stays on its button when the button is placed one button-width from the left edge.
		Bitmap frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		// With the button's left edge one bitmap-width from the screen edge, every column to its
		// left must stay transparent.
		panel.tbh.x = panel.tbh.bit.getWidth();
		panel.tbh.draw(new Canvas(frame));
		for (int x = 0; x < panel.tbh.x; x++)
			for (int y = 0; y < frame.getHeight(); y++)
				assertEquals(0, frame.getPixel(x, y));
	}

	@Test
	public void withNoHintsLeftAPaidPackAddsWhatItPromised() throws Exception {
		start();
		pressHint();
		// With the stub answering unpaid, choosing a pack adds nothing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, MainActivity.hintsAmount);
		activity.mHelper.answerPaid(true);
		// The packs add 60, 150 and 300, so the running totals are 60, 210 and 510; 510 is 0x01FE,
		// saved as 0,0,1,254.
		int[] total = {60, 210, 510};
		for (int pack = 0; pack < 3; pack++) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pack);
			assertEquals(total[pack], MainActivity.hintsAmount);
		}
		assertArrayEquals(new byte[] {0, 0, 1, (byte) 254}, read("hints_amount.dat"));
	}

	@Test
	public void every25thLevelOffersRateAndShare() throws Exception {
		// Index 24 is the 25th level.
		startAt(24);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.app_name), shadowOf(dialog).getTitle());
		// The neutral button shares through the ShareDialog stub, which wraps an ACTION_SEND
		// intent in a chooser.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Level 24 reached", send.getStringExtra(Intent.EXTRA_SUBJECT));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void anAdIsLaunchedAndRecorded() throws Exception {
		save("ad_shown.dat", new byte[] {'n'});
		// The saved 'n' means no ad has been shown since the last win, so starting at index 4 is
		// expected to launch one and record 'o'.
		startAt(4);
		assertArrayEquals(new byte[] {'o'}, read("ad_shown.dat"));
	}

	@Test
	public void soundOffLoadsNoSound() throws Exception {
		save("sound_on_off.dat", new byte[] {'n'});
		start();
		assertNull(panel.soundPool);
		// With the sound off, a win must still go through even though there is no sound pool.
		solve();
		assertTrue(panel.success);
	}

	@Test
	public void theGameGoesOnWhenTheSurfaceComesBack() throws Exception {
		start();
		panel.surfaceDestroyed(panel.getHolder());
		panel.surfaceCreated(panel.getHolder());
		solve();
		waitFor(() -> panel.homenext);
		// Leaving while a Next press is handled still stops the update thread.
		Thread destroy = new Thread(() -> panel.surfaceDestroyed(panel.getHolder()));
		// Holding the holder lock keeps the update thread BLOCKED inside its loop. That lets
		// launchNext be set and the destroying thread start waiting before the Next press is
		// handled.
		synchronized (panel.getHolder()) {
			waitFor(() -> panel._thread.getState() == Thread.State.BLOCKED);
			panel.launchNext = true;
			destroy.start();
			waitFor(() -> destroy.getState() == Thread.State.WAITING);
		}
		destroy.join(5000);
		boolean hung = destroy.isAlive();
		// The thread is stopped before the assertion, so a failing run does not leave it drawing.
		panel._thread.setRunning(false);
		assertFalse(hung);
	}
}
