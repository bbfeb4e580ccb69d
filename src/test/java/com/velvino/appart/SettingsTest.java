/*
 * Checks that preferences reach the game. The first test walks from the menu to Settings_activity,
 * sets six preferences through their widgets, backs out, and reads the rebuilt menu's game fields.
 * The second test writes the code length straight into the default shared preferences and checks
 * the multiplayer board's row width.
 */
package com.velvino.appart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends App_test {

	@Test
	public void settingsAreStoredAndReadByTheNextGame() {
		Masterdmind_activity menu = start(Masterdmind_activity.class, new Intent());
		Object panel = get(menu, "panel");
		waitFor("the menu", () -> (Boolean) get(panel, "loaded"));
		tap((android.view.View) panel, 240, 200);
		waitFor("the play menu", () -> (Integer) get(panel, "current_menu") == 1);
		// Settings is the play menu's third button.
		tap((android.view.View) panel, 240, 520);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings_activity.class.getName(), intent.getComponent().getClassName());
		controller = null;

		// Built with Robolectric directly and taken through setup, so the preferences exist before
		// their values are set.
		Settings_activity settings = Robolectric.buildActivity(Settings_activity.class, intent).setup().get();
		((ListPreference) settings.findPreference("language")).setValue("dutch");
		((ListPreference) settings.findPreference("difficulty")).setValue("hard");
		((ListPreference) settings.findPreference("passwordlength")).setValue("5");
		((ListPreference) settings.findPreference("possition")).setValue("right");
		((CheckBoxPreference) settings.findPreference("vibration")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("double")).setChecked(false);
		settings.onBackPressed();
		// Leaving settings relaunches the menu with startup 0, and the next start reuses that
		// intent.
		intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("startup", 1));

		menu = start(Masterdmind_activity.class, intent);
		// With these choices the menu reports language 1 and a game with 8 colours at level 5,
		// right-handed, with vibratorState 1.
		assertEquals(1, (int) get(menu, "language"));
		assertFalse((Boolean) get(menu, "mastermind_loading"));
		Object game = get(get(menu, "game"), "panel");
		assertEquals(8, (int) get(game, "TOTAL_COLORS"));
		assertEquals(5, (int) get(get(menu, "game"), "level"));
		assertTrue((Boolean) get(get(menu, "game"), "right_handed"));
		assertEquals(1, (int) get(get(menu, "game"), "vibratorState"));
		// With double unchecked no colour may repeat, so the nested loops compare all 10 pairs
		// among the five holes.
		int[] secret = get(game, "mastermind");
		for (int i = 0; i < 5; i++) {
			for (int j = i + 1; j < 5; j++) {
				assertTrue(secret[i] != secret[j]);
			}
		}
	}

	@Test
	public void multiplayerBoardIsLaidOutForTheStoredCodeLength() {
		// Committed before the activity is built, so the game reads length 5 at creation.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("passwordlength", "5").commit();
		Multiplayer_activity activity = start(Multiplayer_activity.class, new Intent());
		Object game = get(activity, "game");
		// The expected row width below works out to 510 * 480 / 800 = 306.
		assertEquals(5, (int) get(game, "level"));
		// A five-hole row is 510 of the 800 units the layout is authored for.
		assertEquals(510 * 480 / 800.0, (double) get(get(game, "panel"), "row_width"), 0.001);
	}
}
