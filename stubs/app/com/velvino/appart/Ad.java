package com.velvino.appart;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad banner service, which is not rebuilt: a blank strip of the usual banner
 * height (50 dp) at the bottom of the window.
 */
public class Ad {

	private static final int BANNER_DP = 50;
	private Window window;
	private View view;
	private int height;

	public Ad(Window window, Activity activity) {
		this.window = window;
		height = (int) (BANNER_DP * activity.getResources().getDisplayMetrics().density);
		view = new View(activity);
		view.setBackgroundColor(Color.DKGRAY);
		newAd();
	}

	/** Shows the strip again. */
	public void newAd() {
		if (view.getParent() == null) {
			window.addContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
		}
	}

	/** Takes the strip away. */
	public void removeView() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** The strip's height in pixels. */
	public int getHeight() {
		return height;
	}

}
