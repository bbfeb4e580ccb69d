package com.velvino.appart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts an activity of the app as the host does: a 480x800 portrait phone, the display
 * stand-in's surface created, the activity's own render thread drawing while the main looper
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public abstract class App_test {

	ActivityController<?> controller;

	<T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controller = c;
		display(get(c.get(), "panel")).createSurface();
		return c.get();
	}

	static Phone_display display(Object panel) {
		return (Phone_display) Shadow.extract(panel);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String field) {
		return (T) ReflectionHelpers.getField(object, field);
	}

	/** Runs the main looper until the condition holds, while the render thread draws. */
	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, true, condition);
	}

	/** As waitFor, or with the main looper held when looper is false. */
	static void waitFor(String what, boolean looper, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (looper) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
			}
		}
		fail("timed out waiting for " + what);
	}

	static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The colour at (x, y) of the last frame the app posted. */
	static int pixel(Object panel, int x, int y) {
		Bitmap frame = display(panel).getFrame();
		return frame == null ? 0 : frame.getPixel(x, y) & 0xFFFFFF;
	}

	@After
	public void stop() {
		if (controller != null && !controller.get().isFinishing()) {
			// unload() waits for a frame to end, so the render thread draws one first.
			Object panel = get(controller.get(), "panel");
			waitFor("a frame", () -> display(panel).getFrame() != null);
			controller.pause().stop().destroy();
		}
	}
}
