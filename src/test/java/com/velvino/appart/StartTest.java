/*
 * Starts Masterdmind_activity and checks what the player meets first: the loading screen, then a
 * drawn menu. It also checks the startup dialogs, which are chosen by the times counter in the
 * UPDATE preferences. That counter is written directly to pick which dialog the next start shows.
 */
package com.velvino.appart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends App_test {

	@Test
	public void loadingScreenGivesWayToMainMenu() {
		Masterdmind_activity activity = start(Masterdmind_activity.class, new Intent());
		Object panel = get(activity, "panel");
		// init waits on the main looper, so the loading screen shows until the looper runs.
		waitFor("the loading screen", false, () -> pixel(panel, 20, 400) == 0x101010);
		// mastermind_loading clears once init has run, before any menu frame is checked.
		waitFor("the menu", () -> !(Boolean) get(activity, "mastermind_loading"));
		// Header at the top, the first button (Play) under it, drawn by Main_thread.
		waitFor("a menu frame", () -> pixel(panel, 240, 10) == 0x8E1B1B && pixel(panel, 100, 190) == 0x1E5AA8);
	}

	@Test
	public void updateDialogOnFirstStartRateDialogOnEighth() {
		Context context = RuntimeEnvironment.getApplication();
		start(Masterdmind_activity.class, new Intent());
		customDialog dialog = (customDialog) ShadowDialog.getLatestDialog();
		// With no stored counter, the first start shows the first update text with a Close button.
		assertEquals(context.getResources().getStringArray(R.array.update)[0], dialog.textDialog.getText().toString());
		assertEquals("Close", dialog.buttonOK.getText().toString());
		stop();

		SharedPreferences update = context.getSharedPreferences("UPDATE", 0);
		// A stored count of 7 makes this start the eighth, which shows the rate dialog instead.
		update.edit().putInt("times", 7).commit();
		Masterdmind_activity activity = start(Masterdmind_activity.class, new Intent());
		dialog = (customDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getResources().getStringArray(R.array.rate2)[0], dialog.textDialog.getText().toString());
		dialog.buttonOK.performClick();
		// OK on the rate dialog sets the counter to 500 and opens the store page for the app's
		// package.
		assertEquals(500, update.getInt("times", 0));
		assertEquals("market://details?id=com.velvino.appart",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
