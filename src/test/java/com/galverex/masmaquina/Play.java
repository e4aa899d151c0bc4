package com.galverex.masmaquina;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as Android's launcher would, with Robolectric as the host: builds MainActivity,
 * creates the Panel's surface, replays the touches of the file named by -Dtouches, prints each
 * toast and dialog title, and draws the Panel to target/screen.png.
 * Run with: mvn -q test -Dtest=Play -Dtouches=FILE
 */
public class Play extends GameHost {
	int toasts, dialogs;

	@Test
	public void play() throws Exception {
		start();
		// Robolectric sends no surfaceChanged; it gets the view's own size here.
		panel.surfaceChanged(panel.getHolder(), 0, panel.getWidth(), panel.getHeight());
		report();
		String file = System.getProperty("touches");
		if (file != null)
			for (String line : Files.readAllLines(Paths.get(file))) {
				// Each line is "down|move|up X Y" or "wait MS"; other lines are skipped but still
				// reported.
				String[] w = line.trim().split("\\s+");
				if (w[0].equals("wait"))
					Thread.sleep(Long.parseLong(w[1]));
				else if (w.length == 3)
					touch(w[0].equals("down") ? MotionEvent.ACTION_DOWN
							: w[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
							Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				report();
			}
		Bitmap screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		// Under the holder lock so the update thread does not draw at the same time.
		synchronized (panel.getHolder()) {
			panel.onDraw(new Canvas(screen));
		}
		// The target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Level " + MainActivity.levName(MainActivity.level) + ", hints " + MainActivity.hintsAmount
				+ "; screen drawn to target/screen.png");
	}

	void report() {
		idle();
		// toasts and dialogs count what was already printed, so each is printed once.
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
			Dialog d = ShadowDialog.getShownDialogs().get(dialogs);
			// Every dialog shown is taken to be an AlertDialog.
			System.out.println("dialog: " + shadowOf((AlertDialog) d).getTitle());
		}
	}
}
