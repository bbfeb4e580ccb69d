/*
 * Runs a render loop on its own thread. While the run flag is set, each pass blocks while paused,
 * waits for the surface to finish being created, locks a canvas, has the panel draw into it under
 * the surface holder's lock, and posts it. Callers set the run flag before starting the thread and
 * clear it to end the loop. onPause and onResume switch the pause flag under a shared monitor, and
 * onResume wakes the blocked loop.
 */
package com.velvino.appart;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class Multiplayer_thread extends Thread 
{
	private boolean _run = false; 		
	private Multiplayer_activity.Panel _panel; 
	SurfaceHolder _surfaceHolder;
	private Object mPauseLock = new Object();
    boolean mPaused = false;
	
	
	public Multiplayer_thread(SurfaceHolder surfaceHolder, Multiplayer_activity.Panel panel) 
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
		            // The flag is re-checked after every wake-up, so a spurious return from wait,
		            // or a pause set again before the loop runs, keeps the loop blocked.
		            while (mPaused) {
		                try {
		                    mPauseLock.wait();
		                } catch (InterruptedException e) {}
		            }
		        }
			 
			 c = null; 
				
			 // This spins without sleeping until the surface holder reports that creation is
			 // finished.
			 while(_surfaceHolder.isCreating()) {}
				 
				 try { 
					 c = _surfaceHolder.lockCanvas(null); 
					
					 synchronized (_surfaceHolder)
					 {   
	             	
						 _panel.render(c);
					 	    
					 } 
					 			
				} finally { 
			
					// do this in a finally so that if an exception is thrown 
					// during the above, we don't leave the Surface in an 
					// inconsistent state 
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
	 

}
