/*
 * Plays the single-player game through touches on the menu panel of a 480x800 screen, and reads
 * and sets the game panel's private fields by reflection to arrange secrets, rows and clocks. menu
 * and play bring the app to the main menu or onto the board, colour and hole turn palette and
 * board positions into tap points, and pegs runs checkRow directly on one row. The tests cover a
 * win, peg scoring, a loss on the tenth row, secret generation, the sound toggle, pausing and the
 * back button.
 */
package com.velvino.appart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameTest extends App_test {

	Masterdmind_activity activity;
	View menu;
	Game game;

	void menu() {
		activity = start(Masterdmind_activity.class, new Intent());
		menu = get(activity, "panel");
		waitFor("the menu", () -> (Boolean) get(menu, "loaded"));
		game = get(activity, "game");
	}

	/** Play, then Singleplayer, from the app's start; waits until the board has slid in. */
	void play() {
		menu();
		ShadowDialog.getLatestDialog().dismiss();
		// Main menu buttons are 1.34*80 = 107.2 apart around y 400, so Play is tapped at int(400 -
		// 214.4) + 40 = 225 and the play menu's Singleplayer at int(292.8) + 40 = 332.
		tap(menu, 240, (int) (400 - 2 * 1.34 * 80) + 40);
		waitFor("the play menu", () -> (Integer) get(menu, "current_menu") == 1 && !(Boolean) get(menu, "moving_left"));
		tap(menu, 240, (int) (400 - 1.34 * 80) + 40);
		waitFor("the board", () -> (Boolean) get(menu, "moved_to_game"));
	}

	double d(String field) {
		return ((Number) get(game.panel, field)).doubleValue();
	}

	void colour(int c) {
		// Taps the middle of palette entry c, whose top is start_row_y + c*color_space_y.
		tap(menu, (int) d("start_row_colors_x"), (int) (d("start_row_y") + (c + 0.5) * d("color_space_y")));
	}

	void hole(int row, int j) {
		double h = d("row_height");
		// The y works out to start_row_y + (10 - row)*row_height, so row 0 is the lowest and row 9
		// sits one row height below start_row_y.
		tap(menu, (int) (d("xHole") + j * d("xSpace") + d("radiusX")), (int) (d("start_row_y") + 0.5 * h + (9 - row) * h + h / 2));
	}

	void row(int[] colours) {
		for (int c : colours) {
			colour(c);
		}
	}

	customDialog dialog() {
		waitFor("the result dialog", () -> ShadowDialog.getLatestDialog().isShowing());
		return (customDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void singleplayerRoundIsWonByTouches() {
		play();
		assertNotNull(((View) get(activity.ad, "view")).getParent());
		int[] secret = get(game.panel, "mastermind");
		int[][] holes = get(game.panel, "holes");
		// A colour that differs from secret[0], since colours run 0 to 6, is placed and then
		// cleared by tapping its hole.
		colour((secret[0] + 1) % 7);
		hole(0, 0);
		assertEquals(-1, holes[0][0]);
		row(Arrays.copyOf(secret, 4));
		customDialog dialog = dialog();
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.won));
		assertTrue(game.panel.score > 0);
		assertTrue(dialog.textDialog.getText().toString().endsWith(" " + game.panel.score));
		// Four exact pegs; the fifth entry stays 0 in a four-colour game.
		assertEquals("[1, 1, 1, 1, 0]", Arrays.toString(((int[][]) get(game.panel, "good"))[0]));
		dialog.buttonOK.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, (int) get(game.panel, "currentRow"));
		assertEquals(-1, holes[0][0]);
	}

	/**
	 * Writes code and guess into row 0, clears its pegs, calls the private checkRow and returns
	 * the pegs as digits: 1 exact, 2 colour elsewhere, 0 none.
	 */
	String pegs(String code, String guess) {
		int[] secret = get(game.panel, "mastermind");
		int[][] holes = get(game.panel, "holes");
		int[][] good = get(game.panel, "good");
		Arrays.fill(good[0], 0);
		for (int i = 0; i < 4; i++) {
			secret[i] = code.charAt(i) - '0';
			holes[0][i] = guess.charAt(i) - '0';
		}
		ReflectionHelpers.callInstanceMethod(game.panel, "checkRow");
		String s = "";
		for (int i = 0; i < 4; i++) {
			s += good[0][i];
		}
		return s;
	}

	@Test
	public void checkRowGivesExactThenMisplacedPegsOnePerCodePosition() {
		menu();
		assertEquals("1122", pegs("0123", "0132"));
		assertEquals("2222", pegs("0123", "3210"));
		assertEquals("2000", pegs("0123", "4560"));
		// Repeated colours: each code position gives at most one peg, exact hits first.
		assertEquals("1200", pegs("0012", "3000"));
		// Guess 1111 against code 1234: the first 1 is exact and no other 1 is left in the code,
		// so there is one peg.
		assertEquals("1000", pegs("1234", "1111"));
		assertEquals("2000", pegs("0112", "1333"));
		assertEquals("2222", pegs("0011", "1100"));
	}

	@Test
	public void aMissOnTheTenthRowLosesAndShowsTheSecretAWinThereWins() {
		play();
		int[] secret = get(game.panel, "mastermind");
		int miss = 0;
		// Finds a colour absent from the secret, so rows of it score no peg.
		while (miss == secret[0] || miss == secret[1] || miss == secret[2] || miss == secret[3]) {
			miss++;
		}
		// Starting at row 8, the first miss fills row 8 and the second fills row 9, the last.
		ReflectionHelpers.setField(game.panel, "currentRow", 8);
		row(new int[] { miss, miss, miss, miss });
		assertFalse((Boolean) get(game.panel, "lost"));
		row(new int[] { miss, miss, miss, miss });
		assertTrue((Boolean) get(game.panel, "lost"));
		customDialog dialog = dialog();
		assertEquals(0, game.panel.score);
		assertEquals("Exit", dialog.buttonCancel.getText().toString());
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.gameover));
		Bitmap[] color = game.panel.color;
		int w = color[0].getWidth(), h = color[0].getHeight();
		Bitmap guess = get(game.panel, "guess"), background = get(game.panel, "background");
		// Centre of each secret peg in the top strip shown after the loss; waitFor gives the
		// render thread time to post a frame with it.
		int x = (int) d("xHole") + (background.getWidth() - guess.getWidth()) / 2 + w / 2;
		int y = (int) (d("start_row_y") - 0.5 * d("row_height") + (d("row_height") - h) / 2) + h / 2;
		for (int i = 0; i < 4; i++) {
			int xi = (int) (x + i * d("xSpace")), c = color[secret[i]].getPixel(w / 2, h / 2) & 0xFFFFFF;
			waitFor("the secret", () -> pixel(menu, xi, y) == c);
		}
		dialog.buttonOK.performClick();
		secret = get(game.panel, "mastermind");
		ReflectionHelpers.setField(game.panel, "currentRow", 9);
		row(Arrays.copyOf(secret, 4));
		assertTrue((Boolean) get(game.panel, "won"));
		assertFalse((Boolean) get(game.panel, "lost"));
		assertTrue(dialog().textDialog.getText().toString().endsWith(" " + game.panel.score));
		// The second button leaves the running game for highscore entry with the score.
		int score = game.panel.score;
		dialog().buttonCancel.performClick();
		assertEquals(score, shadowOf(activity).getNextStartedActivity().getIntExtra("score", 0));
	}

	@Test
	public void secretRepeatsColoursOnlyWithDoubles() {
		menu();
		int[] repeats = new int[2];
		// Pass 0 uses the default "double" setting and pass 1 turns it off. With seven colours, a
		// secret of four has no repeat with chance 840/2401, about 0.35, so 100 games without a
		// repeat are near impossible.
		for (int pass = 0; pass < 2; pass++) {
			for (int n = 0; n < 100; n++) {
				game.panel.newGame();
				int[] s = get(game.panel, "mastermind");
				if (Arrays.stream(s, 0, 4).distinct().count() < 4) {
					repeats[pass]++;
				}
				assertTrue(Arrays.stream(s, 0, 4).allMatch(c -> c >= 0 && c < 7));
			}
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("double", false).commit();
		}
		assertTrue(repeats[0] > 0);
		assertEquals(0, repeats[1]);
	}

	@Test
	public void soundSquareTogglesSoundAndKeepsIt() {
		play();
		int soundX = (int) d("soundX");
		// The sound square is the top-right corner, soundX wide; each getInt default is the
		// opposite of the expected value, so each assert proves the setting was written.
		tap(menu, 480 - soundX / 2, soundX / 2);
		assertEquals(0, activity.getSharedPreferences("UPDATE", 0).getInt("sound", 1));
		shadowOf(game.sounds).clearPlayed();
		colour(0);
		assertFalse(shadowOf(game.sounds).wasResourcePlayed(R.raw.click));
		tap(menu, 480 - soundX / 2, soundX / 2);
		assertEquals(1, activity.getSharedPreferences("UPDATE", 0).getInt("sound", 0));
		colour(1);
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void pauseAndResumeKeepTheClock() throws Exception {
		play();
		colour(0);
		// The offset of count from now before the pause; had the 500 ms been charged, it would
		// shift by that much, beyond the 200 ms margin.
		long ahead = game.panel.count - System.currentTimeMillis();
		controller.pause();
		Thread.sleep(500);
		controller.resume();
		// The paused time is not charged: count lies as far behind now as before the pause.
		assertEquals(ahead, game.panel.count - System.currentTimeMillis(), 200);
	}

	@Test
	public void backAsksFirstOnlyWithAScore() {
		play();
		View strip = get(activity.ad, "view");
		activity.onBackPressed();
		// With score 0, back leaves the board at once: no dialog, the game stopped and the strip
		// detached.
		assertFalse(activity.game_is_running || ShadowDialog.getLatestDialog().isShowing());
		assertNull(strip.getParent());
		waitFor("the play menu", () -> !(Boolean) get(menu, "moved_to_game") && (Integer) get(menu, "current_menu") == 1);

		tap(menu, 240, (int) (400 - 1.34 * 80) + 40);
		waitFor("the board", () -> (Boolean) get(menu, "moved_to_game"));
		// A nonzero score makes back ask first, keeping the game and the strip until OK.
		game.panel.score = 50;
		activity.onBackPressed();
		customDialog dialog = (customDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && activity.game_is_running);
		assertNotNull(strip.getParent());
		dialog.buttonOK.performClick();
		assertNull(strip.getParent());
		waitFor("the play menu", () -> !(Boolean) get(menu, "moved_to_game") && (Integer) get(menu, "current_menu") == 1);
	}
}
