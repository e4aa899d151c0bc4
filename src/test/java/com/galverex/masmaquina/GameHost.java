package com.galverex.masmaquina;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as the host does and plays it through the Panel's touch events. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	MainActivity activity;
	Panel panel;

	Context app() {
		return RuntimeEnvironment.getApplication();
	}

	void save(String name, byte[] data) throws IOException {
		FileOutputStream out = app().openFileOutput(name, 0);
		out.write(data);
		out.close();
	}

	byte[] read(String name) throws IOException {
		FileInputStream in = app().openFileInput(name);
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	/** Marks the levels before index level done, so that the game starts there. */
	void startAt(int level) throws IOException {
		// One 'o' per level before it: startAt(3) writes "ooo" and play starts at index 3.
		save("levels_done.dat", "o".repeat(level).getBytes());
		start();
	}

	void start() {
		// setup() runs the activity through onResume; the Panel is the content view's only child.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		panel = (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric makes no surface, so the callback is called by hand.
		panel.surfaceCreated(panel.getHolder());
		idle();
	}

	@After
	public void stop() {
		// Ends the update thread so it does not run on into the next test.
		if (panel != null)
			panel.surfaceDestroyed(panel.getHolder());
	}

	void idle() {
		// Runs queued main-looper work such as runOnUiThread posts, toasts and dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** Touches the centre of the cell at column x, row y. */
	void touchCell(int action, int x, int y) {
		// Rows start Panel.dec down; the 0.5 aims at the centre, clear of cell edges.
		touch(action, (x + 0.5f) * CaseN.size, Panel.dec + (y + 0.5f) * CaseN.size);
	}

	void pressHint() {
		// The hint button's place, given in cell sizes.
		touch(MotionEvent.ACTION_DOWN, CaseN.size * 2 / 3f, CaseN.size * 20 / 3f);
		touch(MotionEvent.ACTION_UP, CaseN.size * 2 / 3f, CaseN.size * 20 / 3f);
	}

	/** The cells of the current level's solution, in path order, as row*6+column. */
	int[] solution() {
		byte[] positions = Levels.getHints(MainActivity.level, app().getResources());
		int[] cells = new int[36];
		// The data gives each cell its 1-based place on the path; this inverts it: place 1 in cell
		// 14 makes cells[0] 14.
		for (int i = 0; i < 36; i++)
			cells[positions[i] - 1] = i;
		return cells;
	}

	/** Drags along the first n cells of the solution, without lifting the finger. */
	void drag(int n) {
		int[] cells = solution();
		for (int i = 0; i < n; i++)
			touchCell(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i] % 6, cells[i] / 6);
	}

	void solve() {
		drag(36);
		int last = solution()[35];
		touchCell(MotionEvent.ACTION_UP, last % 6, last / 6);
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds at most; the final assert fails the test if the condition never held.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Sleeps and idles in turn, so both the update thread and posted main work go on.
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
