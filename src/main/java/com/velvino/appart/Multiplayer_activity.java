/*
 * Runs the two-player mode. A SurfaceView panel shows an entry screen where player one picks a
 * secret of four or five colours from an eight-colour palette, then hands it to a Game whose own
 * panel this one draws and feeds with touches. Panel.render picks one of four states from
 * start_game, stop_game and game_started: slide in, slide out, board play, or code entry.
 * Multiplayer_thread draws frames while the UI thread handles touches, and the activity's
 * lifecycle methods pause, wake and finally stop that thread.
 */
package com.velvino.appart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

/**
 * Two players on one board: player one sets the secret code, player two breaks it with Game.
 */
public class Multiplayer_activity extends Activity {

	private Panel panel;
	private Game game;
	public Ad ad;
	private int language = 0;

	public void log(String text) {
		System.out.println(text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("Multiplayer_activity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("language", "english").equals("dutch")) {
			language = 1;
		}
		panel = new Panel(this);
		setContentView(panel);
	}

	@Override
	protected void onPause() {
		super.onPause();
		panel.Multiplayer_thread.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		panel.Multiplayer_thread.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag and then waking a paused thread lets it leave its loop so that join
		// can return; the game panel is destroyed only after the render thread has stopped.
		panel.Multiplayer_thread.setRunning(false);
		panel.Multiplayer_thread.onResume();
		try {
			panel.Multiplayer_thread.join();
		} catch (InterruptedException e) {
		}
		if (game != null) {
			game.panel.destroy();
		}
	}

	/**
	 * Opens the next activity with the score under "score", as Masterdmind_activity does.
	 */
	public void newActivity(Class<?> cls, int extra) {
		panel.Multiplayer_thread.onPause();
		Intent i = new Intent(this, cls);
		Bundle extras = new Bundle();
		extras.putInt("score", extra);
		i.putExtras(extras);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		Highscore_activity.to_menu(this);
	}

	public class Panel extends SurfaceView implements SurfaceHolder.Callback {

		private final int TOTAL_COLORS = 8;
		private final int[] colorRes = { R.drawable.white, R.drawable.yellow, R.drawable.orange, R.drawable.red,
				R.drawable.purple, R.drawable.blue, R.drawable.green, R.drawable.grey };
		private Bitmap[] color = new Bitmap[TOTAL_COLORS];
		public Bitmap background;
		private Paint paint = new Paint();
		/**
		 * level is the number of code slots in use: 4, or 5 when the passwordlength preference is
		 * "5".
		 */
		private int width, height, size, level = 4;
		// The code player one is setting; -1 is an empty slot.
		private int[] code = new int[5];

		private Multiplayer_thread Multiplayer_thread;
		private boolean running = false;
		public volatile boolean start_game = false, game_started = false, stop_game = false;
		public int button_x = 0;

		public int _getWidth() {
			return getWidth();
		}

		public int _getHeight() {
			return getHeight();
		}

		public Panel(Context context) {
			super(context);
			getHolder().addCallback(this);
			Multiplayer_thread = new Multiplayer_thread(getHolder(), this);
			setFocusable(true);
		}

		/**
		 * Reads the view size, so it can only run once the surface exists. For a view 480 pixels
		 * wide, the board is scaled to 480 by 627*480/563 = 534 pixels and each peg to 480/6 = 80.
		 */
		private void init(Context context) {
			width = getWidth();
			height = getHeight();
			background = BitmapFactory.decodeResource(getResources(), R.drawable.speelbord);
			background = Bitmap.createScaledBitmap(background, width, (627 * width) / 563, false);
			// Palette of all eight colours in two rows of four, slots above it.
			size = width / 6;
			for (int i = 0; i < TOTAL_COLORS; i++) {
				color[i] = BitmapFactory.decodeResource(getResources(), colorRes[i]);
				color[i] = Bitmap.createScaledBitmap(color[i], size, size, false);
			}
			game = new Game(context, Multiplayer_activity.this, this);
			newCode();
		}

		/**
		 * Re-reads passwordlength each time, so a changed setting takes effect at the next code
		 * entry; all five entries are cleared even when level is 4.
		 */
		private void newCode() {
			level = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("passwordlength", "4")
					.equals("5") ? 5 : 4;
			for (int i = 0; i < code.length; i++) {
				code[i] = -1;
			}
		}

		/**
		 * Centres level slots on the view: with width 480, size 80 and level 4 the first slot
		 * starts at 240 - 160 = 80, and with level 5 at 240 - 200 = 40.
		 */
		private int slot_x(int i) {
			return width / 2 - (level * size) / 2 + i * size;
		}

		/**
		 * Four columns starting two sizes left of centre, at 80, 160, 240 and 320 for width 480;
		 * color_y puts colours 0 to 3 on the row at mid-height and colours 4 to 7 one size below.
		 */
		private int color_x(int i) {
			return width / 2 - 2 * size + (i % 4) * size;
		}

		private int color_y(int i) {
			return height / 2 + (i / 4) * size;
		}

		public void render(Canvas canvas) {
			if (canvas == null || game == null) {
				return;
			}
			if (start_game) {
				game.panel.render_move_game(canvas, 0);
			} else if (stop_game) {
				game.panel.render_move_game(canvas, 1);
				// When stop_game reads false after the slide-out frame, the strip is removed
				// through post, so on the UI thread.
				if (!stop_game) {
					// Back at code entry: the strip goes.
					post(new Runnable() {
						public void run() {
							ad.removeView();
						}
					});
				}
			} else if (game_started) {
				game.panel.render(canvas);
			} else {
				paint.setColor(Color.BLACK);
				canvas.drawPaint(paint);
				canvas.drawBitmap(background, 0, height - background.getHeight(), null);
				paint.setColor(Color.WHITE);
				paint.setTextSize(width / 20);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(getResources().getStringArray(R.array.multi)[language], width / 2, height / 6, paint);
				paint.setStyle(Paint.Style.STROKE);
				for (int i = 0; i < level; i++) {
					if (code[i] != -1) {
						canvas.drawBitmap(color[code[i]], slot_x(i), height / 4, null);
					} else {
						canvas.drawRect(slot_x(i) + 2, height / 4 + 2, slot_x(i) + size - 2, height / 4 + size - 2, paint);
					}
				}
				paint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < TOTAL_COLORS; i++) {
					canvas.drawBitmap(color[i], color_x(i), color_y(i), null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only a finger lift acts, and none does while either slide runs.
			if (event.getAction() != MotionEvent.ACTION_UP || start_game || stop_game) {
				return true;
			}
			int x = (int) event.getX(), y = (int) event.getY();
			if (game_started) {
				game.panel.buttonPressed(x, y);
				return true;
			}
			// A tap on a filled slot clears it.
			for (int i = 0; i < level; i++) {
				if (x > slot_x(i) && x < slot_x(i) + size && y > height / 4 && y < height / 4 + size) {
					code[i] = -1;
				}
			}
			// A tap on a colour fills the first empty slot.
			for (int i = 0; i < TOTAL_COLORS; i++) {
				if (x > color_x(i) && x < color_x(i) + size && y > color_y(i) && y < color_y(i) + size) {
					// Only the first empty slot is filled, so a colour tap changes nothing when
					// all slots are full.
					for (int j = 0; j < level; j++) {
						if (code[j] == -1) {
							code[j] = i;
							break;
						}
					}
				}
			}
			int filled = 0;
			for (int i = 0; i < level; i++) {
				if (code[i] != -1) {
					filled++;
				}
			}
			// Only a full code starts a round; the Ad is built on the first round and refreshed on
			// later ones, and start_game is set last, after the game panel is ready.
			if (filled == level) {
				// The code is set: the board slides in for player two.
				game.panel.setMastermind(code);
				// The next code starts empty, cleared here on the touch thread.
				newCode();
				game.panel.newGame();
				if (ad == null) {
					ad = new Ad(Multiplayer_activity.this.getWindow(), Multiplayer_activity.this);
				} else {
					ad.newAd();
				}
				start_game = true;
			}
			return true;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The running guard limits init and Thread.start to the first surface, since a Thread
			// cannot be started twice.
			if (!running) {
				init(getContext());
				Multiplayer_thread.setRunning(true);
				Multiplayer_thread.start();
				running = true;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

}
