package com.velvino.appart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

/**
 * The loading screen: draws the startup picture while the menu's init runs once on the UI
 * thread. init ends the loading screen by itself.
 */
public class Load_screen {

	private Bitmap startup;

	public Load_screen(final Context context, final Masterdmind_activity.Panel panel) {
		System.out.println("Load_screen");
		startup = BitmapFactory.decodeResource(context.getResources(), R.drawable.startup);
		// Built on the UI thread (surfaceCreated), so init runs there and not on the render thread.
		new Handler().post(new Runnable() {
			public void run() {
				panel.init(context);
			}
		});
	}

	public void render(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		canvas.drawBitmap(startup, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
	}

}
