/*
 * Checks the highscore screen: reaching it from a game score and from the main menu, saving names,
 * and keeping the top ten in the HIGHSCORES preferences. open builds a Highscore_activity directly
 * from an intent, save types a name and clicks the save button, and table reads the text view that
 * shows either the score prompt or the list.
 */
package com.velvino.appart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HighscoreTest extends App_test {

	static SharedPreferences highscores() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("HIGHSCORES", 0);
	}

	static Highscore_activity open(Intent intent) {
		// Built apart from start, so it is not the controller that the shared @After stops.
		return Robolectric.buildActivity(Highscore_activity.class, intent).setup().get();
	}

	static Highscore_activity save(Highscore_activity activity, String name) {
		((TextView) activity.findViewById(R.id.editText1)).setText(name);
		activity.findViewById(R.id.button1).performClick();
		return activity;
	}

	static String table(Highscore_activity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void gameScoreTakesNameAndShowsInTable() {
		Masterdmind_activity menu = start(Masterdmind_activity.class, new Intent());
		waitFor("the game", () -> !(Boolean) get(menu, "mastermind_loading"));
		Game game = get(menu, "game");
		game.panel.enterName(250);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Highscore_activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(250, intent.getIntExtra("score", 0));

		Highscore_activity activity = open(intent);
		assertEquals("Your score: 250", table(activity));
		// A blank name is ignored and the name field stays shown, so a second save in the same
		// activity still works.
		save(activity, "");
		assertFalse(highscores().contains("name0"));
		save(activity, "Ann");
		assertEquals(250, highscores().getInt("highscore0", 0));
		assertEquals("Highscores\n\n1. Ann  250", table(activity));
	}

	@Test
	public void mainMenuShowsTableAndBackSkipsLoadingScreen() {
		highscores().edit().putInt("highscore0", 90).putString("name0", "Bo").commit();
		Masterdmind_activity menu = start(Masterdmind_activity.class, new Intent());
		waitFor("the main menu", () -> (Boolean) get(get(menu, "panel"), "loaded"));
		// y 332 is the main menu's second button, which starts the highscore screen.
		tap(get(menu, "panel"), 240, (int) (400 - 1.34 * 80) + 40);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		Highscore_activity activity = open(intent);
		assertEquals(View.GONE, activity.findViewById(R.id.editText1).getVisibility());
		assertEquals("Highscores\n\n1. Bo  90", table(activity));

		activity.onBackPressed();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Masterdmind_activity.class.getName(), intent.getComponent().getClassName());
		// Default 1, so the assert proves that startup 0 was put.
		assertEquals(0, intent.getIntExtra("startup", 1));
	}

	@Test
	public void topTenKeepsHighestFirstAndDropsEleventh() {
		// Each score is saved from its own activity. After the first ten, the table runs from 100
		// down to 10; 55 takes index 5, where 50 stood, pushing 50 to 20 down one and dropping 10.
		int[] scores = { 40, 100, 10, 70, 30, 90, 20, 60, 80, 50, 55 };
		Highscore_activity activity = null;
		for (int score : scores) {
			activity = save(open(new Intent().putExtra("score", score)), "p" + score);
		}
		int[] kept = { 100, 90, 80, 70, 60, 55, 50, 40, 30, 20 };
		for (int i = 0; i < 10; i++) {
			assertEquals(kept[i], highscores().getInt("highscore" + i, 0));
			assertEquals("p" + kept[i], highscores().getString("name" + i, ""));
		}
		assertTrue(table(activity).endsWith("\n10. p20  20"));
		assertFalse(table(activity).contains("p10  "));
	}
}
