/*
 * Render loop for the menu panel: each pass of run draws one frame through
 * Masterdmind_activity.Panel.render on a locked canvas until setRunning(false). onPause and
 * onResume park and wake the loop through mPauseLock, and stop_thread ends it by clearing the
 * flag, waking it, then joining.
 */
package com.velvino.appart;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Render loop of the menu screen, built like Multiplayer_thread for Masterdmind_activity.Panel.
 */
public class Main_thread extends Thread 
{
	/**
	 * Volatile so that a setRunning call from the UI thread is seen by the loop.
	 */
	private volatile boolean _run = false; 		
	private Masterdmind_activity.Panel _panel; 
	SurfaceHolder _surfaceHolder;
	private Object mPauseLock = new Object();
	boolean mPaused = false;
	
	
	public Main_thread(SurfaceHolder surfaceHolder, Masterdmind_activity.Panel panel) 
	{ 
		_surfaceHolder = surfaceHolder; 
		_panel = panel; 
	} 
 
	public void setRunning(boolean run) 
	{ 
		_run = run; 
	} 
 
	@Override 
	public void run() 
	{ 
		Canvas c; 
		while (_run)
		{ 
			synchronized (mPauseLock) {
				// The wait sits in a loop, so a wake-up while mPaused is still true parks the
				// thread again.
				while (mPaused) {
					try {
						mPauseLock.wait();
					} catch (InterruptedException e) {}
				}
			}
			c = null; 
			while(_surfaceHolder.isCreating()) {}
			try { 
				c = _surfaceHolder.lockCanvas(null); 
				synchronized (_surfaceHolder)
				{   
					_panel.render(c);
				} 
			} finally { 
				if (c != null) { 
					_surfaceHolder.unlockCanvasAndPost(c); 
				} 
			} 
		} 
	} 
	
	public void onPause() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	public void onResume() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}
	
	/**
	 * Ends the loop and waits for the thread; a paused thread is woken so that it can leave.
	 */
	public void stop_thread(Main_thread thread) {
		thread.setRunning(false);
		// Without this wake a paused thread never rechecks _run, and join never returns.
		thread.onResume();
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {}
		}
		System.out.println("Main_thread stopped");
	}

}
