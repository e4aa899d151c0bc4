package com.galverex.masmaquina;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Steps the Panel's physics and draws it on the surface for as long as it runs.
 */
class UpdateThread extends Thread {
	private SurfaceHolder _surfaceHolder;
	private Panel _panel;
	/**
	 * Written by other threads (the surface callbacks) and read by the loop.
	 */
	private volatile boolean _run = false;

	public UpdateThread(SurfaceHolder surfaceHolder, Panel panel) {
		_surfaceHolder = surfaceHolder;
		_panel = panel;
	}

	/**
	 * A stop from another thread (the surface going away) also interrupts this one, so that a
	 * Next handled meanwhile, whose setUp sets running again, cannot keep it going.
	 */
	public void setRunning(boolean run) {
		_run = run;
		if (!run && currentThread() != this)
			interrupt();
	}

	public SurfaceHolder getSurfaceHolder() {
		return _surfaceHolder;
	}

	@Override
	public void run() {
		Canvas c;
		// The interrupt is checked too, because _run alone can be set true again.
		while (_run && !isInterrupted()) {
			c = null;
			try {
				c = _surfaceHolder.lockCanvas(null);
				// The holder lock keeps touch handling and the tests' own drawing off a half-made
				// frame.
				synchronized (_surfaceHolder) {
					_panel.updatePhysics();
					_panel.onDraw(c);
				}
			} finally {
				// Only a canvas that was locked is posted back.
				if (c != null)
					_surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
}
