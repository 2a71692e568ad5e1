package com.zalmedor.crazycarracing;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * Draw thread for GameView: each frame it locks the surface, draws, and posts, until
 * setRunning(false).
 */
public class gameloop extends Thread {
	static final long FPS = 10;
	private MainActivity.GameView view;
	private volatile boolean running = false;
	private volatile int pause = 0;

	public gameloop(MainActivity.GameView view) {
		this.view = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	// 1 stops the drawing (the run is over), 0 draws again.
	public void setPause(int pause) {
		this.pause = pause;
	}

	@SuppressLint("WrongCall")
	@Override
	public void run() {
		// 1000 / 10 = 100 ms per frame.
		long ticksPS = 1000 / FPS;
		long startTime;
		long sleepTime;
		while (running) {
			startTime = System.currentTimeMillis();
			if (pause == 0) {
				Canvas c = null;
				try {
					c = view.getHolder().lockCanvas();
					// lockCanvas gives null while the surface isn't ready, and that frame is
					// skipped.
					if (c != null) {
						synchronized (view.getHolder()) {
							view.onDraw(c);
						}
					}
				} finally {
					// Posting in finally unlocks the surface even if onDraw throws.
					if (c != null) {
						view.getHolder().unlockCanvasAndPost(c);
					}
				}
			}
			// Sleep the rest of the frame so the game runs at a steady FPS.
			sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			try {
				// Sleeps at least 10 ms even after a slow frame: a 130 ms frame gives -30, so it
				// sleeps 10.
				sleep(sleepTime > 10 ? sleepTime : 10);
			} catch (InterruptedException e) {
			}
		}
	}
}
