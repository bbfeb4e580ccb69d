package com.velvino.appart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's display under Robolectric, the host: a SurfaceView whose holder
 * locks a Canvas on a Bitmap of the view's size and keeps the last posted frame. Robolectric's
 * own holder never creates the surface and locks no canvas.
 */
@Implements(SurfaceView.class)
public class Phone_display extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private final Display_holder holder = new Display_holder();
	private Bitmap frame;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Fires surfaceCreated on each callback, as the system does when the surface appears. */
	public void createSurface() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** A copy of the last posted frame, or null before the first one. */
	public synchronized Bitmap getFrame() {
		return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
	}

	class Display_holder extends FakeSurfaceHolder {

		private Bitmap bitmap, spare;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				return null;
			}
			if (bitmap == null || bitmap.getWidth() != view.getWidth()
					|| bitmap.getHeight() != view.getHeight()) {
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The posted frame and the next drawing buffer swap, so a frame is never drawn over.
			synchronized (Phone_display.this) {
				Bitmap posted = bitmap;
				bitmap = spare;
				spare = frame;
				frame = posted;
			}
		}
	}

}
