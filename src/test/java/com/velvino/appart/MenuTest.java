/*
 * Drives the main menu panel with taps at x 240 on a 480x800 screen and checks slides, screens and
 * the intents that buttons start. Main menu buttons sit about 107 pixels apart around y 400, so
 * taps near 226, 332, 440, 547 and 654 hit its five buttons. settled waits until current_menu
 * matches and no slide runs, and frames are checked by sampling pixels at x 100 against BUTTON.
 */
package com.velvino.appart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public class MenuTest extends App_test {

	/**
	 * The colour the tests expect at a pixel inside a drawn button.
	 */
	static final int BUTTON = 0x1E5AA8;

	Masterdmind_activity activity;
	Masterdmind_activity.Panel panel;

	void menu() {
		activity = start(Masterdmind_activity.class, new Intent());
		panel = get(activity, "panel");
		waitFor("the main menu", () -> (Boolean) get(panel, "loaded"));
	}

	/** Waits until no slide runs and the given menu shows. */
	void settled(String what, int menu) {
		waitFor(what, () -> (Integer) get(panel, "current_menu") == menu && !(Boolean) get(panel, "moving_left")
				&& !(Boolean) get(panel, "moving_right"));
	}

	@Test
	public void playSlidesInItsMenuAndBackReturnsThenCloses() {
		menu();
		// y 100 lies above every button, so the tap starts nothing.
		tap(panel, 240, 100);
		assertEquals(-1, (int) (Integer) get(panel, "touched_button"));
		assertFalse((Boolean) get(panel, "moving_left"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(panel, 240, 226);
		// 226 hits Play, the main menu's first button.
		settled("the play menu", 1);
		// Three buttons from 293 down; none where Play and Info of the main menu were.
		waitFor("a play menu frame", () -> pixel(panel, 100, 190) != BUTTON && pixel(panel, 100, 297) == BUTTON
				&& pixel(panel, 100, 405) == BUTTON && pixel(panel, 100, 512) == BUTTON
				&& pixel(panel, 100, 619) != BUTTON);
		assertEquals(3, (int) (Integer) get(panel, "current_total_buttons"));

		activity.onBackPressed();
		settled("the main menu", 0);
		waitFor("a main menu frame", () -> pixel(panel, 100, 190) == BUTTON && pixel(panel, 100, 619) == BUTTON);
		activity.onBackPressed();
		// The second back, on the main menu, finishes the activity instead of sliding.
		assertTrue(activity.isFinishing());
		// A finished activity is not destroyed by the helper; its render thread is stopped here.
		controller.pause().stop().destroy();
	}

	@Test
	public void infoShowsAboutAndContactOpensOnlyItsThird() throws Exception {
		menu();
		ShadowActivity started = shadowOf(activity);
		tap(panel, 240, 654);
		settled("the info menu", 2);
		// In the info menu the taps at 333 and 547 open the about and contact pictures.
		tap(panel, 240, 333);
		settled("the about picture", 2);
		assertTrue((Boolean) get(panel, "showing_text"));
		assertSame(get(panel, "about_appart"), get(panel, "showing_text_temp"));

		activity.onBackPressed();
		settled("the info menu again", 2);
		assertFalse((Boolean) get(panel, "showing_text"));
		tap(panel, 240, 547);
		settled("the contact picture", 2);
		assertSame(get(panel, "contact"), get(panel, "showing_text_temp"));

		// The picture spans 80..800: Facebook, mail, Twitter thirds.
		tap(panel, 240, 200);
		// With no app package installed, the first third opens a web link.
		Intent facebook = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getDataString().startsWith("http://www.facebook.com/"));
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		PackageInfo facebook_app = new PackageInfo();
		facebook_app.packageName = "com.facebook.katana";
		packages.installPackage(facebook_app);
		// With that package installed, the same tap uses the app's own scheme instead of the web
		// link.
		tap(panel, 240, 200);
		assertEquals("fb", started.getNextStartedActivity().getData().getScheme());

		tap(panel, 240, 440);
		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@pixelbrook.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// No activity is started while nothing handles a plain-text ACTION_SEND; once a handler is
		// registered, the intent names it.
		tap(panel, 240, 680);
		assertNull(started.getNextStartedActivity());
		ComponentName post = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		packages.addActivityIfNotPresent(post);
		packages.addIntentFilterForActivity(post, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		tap(panel, 240, 680);
		Intent twitter = started.getNextStartedActivity();
		assertEquals(post, twitter.getComponent());
		assertEquals(Intent.ACTION_SEND, twitter.getAction());

		// No tap slid in another info screen.
		assertFalse((Boolean) get(panel, "moving_left"));
		assertTrue((Boolean) get(panel, "showing_text"));
		assertSame(get(panel, "contact"), get(panel, "showing_text_temp"));
	}

	@Test
	public void rateAndMoreGamesOpenTheStore() {
		menu();
		// 440 and 547 are the main menu's third and fourth buttons; both open the store and leave
		// the menu at 0.
		tap(panel, 240, 440);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.velvino.appart", rate.getDataString());
		tap(panel, 240, 547);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
		assertEquals(0, (int) (Integer) get(panel, "current_menu"));
	}
}
