/*
 * Drives a two-player round and reads panel and board fields back to check the secret, the marks,
 * the win dialog and where each exit leads. setCode and guess turn colour indices into tap
 * coordinates on the shared panel. The first test reaches Multiplayer_activity through the menu's
 * play menu; the second starts it directly.
 */
package com.velvino.appart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MultiplayerTest extends App_test {

	/** Player one taps the code on the activity's own palette; it slides in for player two. */
	static void setCode(Multiplayer_activity activity, int... colours) {
		View panel = get(activity, "panel");
		int size = get(panel, "size"), width = get(panel, "width"), height = get(panel, "height");
		for (int c : colours) {
			// The palette is four colours wide, centred on the panel, with rows going down from
			// mid-height, so colour 5 sits in column 1, row 1 and is tapped at width/2 - size/2,
			// height/2 + 3*size/2, the centre of that cell.
			tap(panel, width / 2 - 2 * size + (c % 4) * size + size / 2, height / 2 + (c / 4) * size + size / 2);
		}
		// Returns only once the panel reports game_started, so callers can read the board straight
		// after.
		waitFor("the board", () -> (Boolean) get(panel, "game_started"));
	}

	/** Player two taps a guess on the board's palette, through the same panel. */
	static void guess(Multiplayer_activity activity, int... colours) {
		View panel = get(activity, "panel");
		Game.Panel board = ((Game) get(activity, "game")).panel;
		double x = get(board, "start_row_colors_x");
		for (int c : colours) {
			// Palette entries stack downward from start_row_y, so colour 2 is tapped at
			// start_row_y + 2.5 * color_space_y, halfway down its cell, 5 units right of the
			// column's left edge.
			tap(panel, (int) x + 5, (int) (board.start_row_y + (c + 0.5) * board.color_space_y));
		}
	}

	@Test
	public void codeOfPlayerOneIsBrokenByPlayerTwo() {
		Masterdmind_activity menu = start(Masterdmind_activity.class, new Intent());
		View menuPanel = get(menu, "panel");
		waitFor("the main menu", () -> (Boolean) get(menuPanel, "loaded"));
		tap(menuPanel, 240, (int) (400 - 2 * 1.34 * 80) + 40);
		// The next tap waits for the slide to finish as well as for the menu index to change.
		waitFor("the play menu", () -> (int) get(menuPanel, "current_menu") == 1 && !(Boolean) get(menuPanel, "moving_left"));
		tap(menuPanel, 240, 440);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Multiplayer_activity.class.getName(), intent.getComponent().getClassName());

		Multiplayer_activity activity = start(Multiplayer_activity.class, intent);
		View panel = get(activity, "panel");
		int size = get(panel, "size"), width = get(panel, "width"), height = get(panel, "height");
		// Colour 7 goes in the second slot, and a tap on that slot clears it again.
		tap(panel, width / 2 - 2 * size + 3 * size + 1, height / 2 + size + 1);
		tap(panel, width / 2 - 2 * size + 3 * size + 1, height / 2 + size + 1);
		tap(panel, width / 2 - size / 2, height / 4 + size / 2);
		setCode(activity, 5, 1, 6);
		Game.Panel board = ((Game) get(activity, "game")).panel;
		// The 7 left in the first slot after the clear leads the secret, and the unused fifth
		// entry stays 0.
		assertArrayEquals(new int[] { 7, 5, 1, 6, 0 }, (int[]) get(board, "mastermind"));

		guess(activity, 6, 1, 5, 7);
		// Guess 6,1,5,7 holds every colour of 7,5,1,6 with none in place, and each of the four
		// holes is marked 2.
		assertArrayEquals(new int[] { 2, 2, 2, 2, 0 }, ((int[][]) get(board, "good"))[0]);
		guess(activity, 7, 5, 1, 6);
		// Guessing the exact secret ends the round with the win dialog.
		customDialog dialog = (customDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.textDialog.getText().toString().startsWith("You cracked the code!"));

		dialog.buttonOK.performClick();
		// OK starts a new round back at code entry, not on the board.
		waitFor("code entry", () -> !(Boolean) get(panel, "stop_game") && !(Boolean) get(panel, "game_started"));
		activity.onBackPressed();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Masterdmind_activity.class.getName(), intent.getComponent().getClassName());
		// The default of 1 makes a missing startup extra fail this check.
		assertEquals(0, intent.getIntExtra("startup", 1));
	}

	@Test
	public void exitTakesScoreToHighscoreEntry() {
		Multiplayer_activity activity = start(Multiplayer_activity.class, new Intent());
		setCode(activity, 2, 2, 2, 2);
		guess(activity, 2, 2, 2, 2);
		// This is a one-guess win on the all-2 code, and the score must be positive so that a
		// missing extra, read as 0, cannot pass.
		int score = ((Game) get(activity, "game")).panel.score;
		assertTrue(score > 0);
		((customDialog) ShadowDialog.getLatestDialog()).buttonCancel.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Cancel on the win dialog leads to the high-score entry, carrying the panel's score.
		assertEquals(Highscore_activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(score, intent.getIntExtra("score", 0));
	}
}
