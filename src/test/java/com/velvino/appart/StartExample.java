package com.velvino.appart;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start: does the host's part and no more. Builds Masterdmind_activity on the display
 * stand-in, lets its Main_thread draw the main menu, and writes the last frame to
 * target/screen.png. Run it with the README's start command.
 */
public class StartExample extends App_test {

	@Test
	public void start() throws Exception {
		Masterdmind_activity activity = start(Masterdmind_activity.class, new Intent());
		Object panel = get(activity, "panel");
		waitFor("the main menu", () -> (Boolean) get(panel, "loaded") && display(panel).getFrame() != null
				&& pixel(panel, 240, 10) != 0x101010);
		Thread.sleep(200);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			display(panel).getFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}
}
