/*
 * Shows a full-screen animated menu drawn on a SurfaceView, from which the player starts a
 * single-player game, opens other activities, or views info pictures. onCreate reads the language
 * preference and the startup extra, then builds a Panel whose surface callback creates the load
 * screen or the menu bitmaps and starts Main_thread with the surface holder and the panel. Each
 * frame, render(Canvas) picks what to draw from shared flags (game_is_running, moved_to_game,
 * moving_left, moving_right, showing_text), so setting a flag is how a slide or screen change
 * begins. A touch-down hit-tests a button and the matching touch-up acts on it through
 * button_released. Lifecycle callbacks pause and resume the thread and keep the game's count
 * offset across pauses, and a Handler shows the update and rating dialogs on the UI thread.
 */
package com.velvino.appart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import java.util.List;

/**
 * Activity that owns the menu Panel and the Game, and passes back presses and lifecycle events to
 * them.
 */
public class Masterdmind_activity extends Activity {

	/**
	 * Set to this activity in onCreate and used by the inner Panel; unload sets it to null.
	 */
	private Context context;
	/**
	 * Self reference used where the inner Panel needs the outer activity, such as building the Ad;
	 * also cleared by unload.
	 */
	private Masterdmind_activity menu;
	private Panel panel;
	private Game game;
	/**
	 * Only created when the startup screen is enabled; render draws it while mastermind_loading is
	 * still true.
	 */
	private Load_screen startup;
	private boolean newUpdate = false;
	/**
	 * True while the single-player game owns input; paired with panel.moved_to_game it also picks
	 * which slide render draws.
	 */
	boolean game_is_running = false;
	/**
	 * Stays true until init has built the menu; while it is true and startup_screen is set, render
	 * draws only the load screen.
	 */
	private boolean mastermind_loading = true;

	private String[] text;
	private Vibrator vibrator;

	public void log(String text) {
		System.out.println(text);
	}

	/**
	 * Index into resource string arrays, so every localized array used here must hold the English
	 * entry at 0 and the Dutch entry at 1. A preference value that is neither word leaves it at
	 * its default of 0, which is English.
	 */
	private int language;
	private final int DUTCH = 1, ENGLISH = 0;
	/**
	 * Boolean preference key in the "UPDATE" file that records whether the update dialog has
	 * already been shown.
	 */
	private final String version = "zestien";

	/**
	 * Created when the first game starts and reused afterwards; removed when the player leaves a
	 * game.
	 */
	public Ad ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log("Mastermind_activity");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// No stored value falls back to "english".
		String lan = sp.getString("language", "english");

		if (lan.equals("english")) {
			language = ENGLISH;
		} else if (lan.equals("dutch")) {
			language = DUTCH;
		}
		log(lan);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Only an explicit startup value of 0 turns off the load screen; if the extra is
			// missing, the default of 1 keeps it on.
			if (extras.getInt("startup", 1) == 0) {
				startup_screen = false;
			}
		}

		menu = this;
		context = this;
		// The Panel constructor may queue an update or rate dialog through its handler, so the
		// dialog appears after onCreate returns.
		panel = new Panel(this);
		setContentView(panel);

	}

	/**
	 * The render thread is paused and the bitmaps are freed before leaving, and finish() removes
	 * this activity, so the target does not return here with back.
	 */
	private void newActivity(Class<?> cls) {
		panel.Main_thread.onPause();
		panel.unload();
		Intent i = new Intent(this, cls);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivityForResult(i, 0);

		finish();

	}

	/**
	 * Same steps as the other overload, but it hands the target activity an int under the "score"
	 * key.
	 */
	public void newActivity(Class<?> cls, int extra) {
		panel.Main_thread.onPause();
		panel.unload();
		// Start a new activity
		Intent i = new Intent(this, cls);
		Bundle extras = new Bundle();
		extras.putInt("score", extra);
		i.putExtras(extras);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(i);
		System.gc();
		// call super.finish to close the activity
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		log("pause");
		if (game_is_running) {

			// Stores count as an offset from now. For example, a count 10,000 ms ahead gives time
			// = 10000, and onResume adds it back to the new current time, so the paused interval
			// does not use up the game's count.
			time = game.panel.count - System.currentTimeMillis();

		}
		// Pausing the loop even outside a game stops frames from being drawn while the activity is
		// hidden.
		panel.Main_thread.onPause();
	}

	/**
	 * Only written by onPause while a game runs, and only read by onResume under the same
	 * condition.
	 */
	private long time = 0;

	@Override
	protected void onResume() {
		super.onResume();

		log("resume");

		if (game_is_running) {

			// Rebuilds the absolute count from the offset saved in onPause.
			game.panel.count = System.currentTimeMillis() + time;

		}

		panel.Main_thread.onResume();

	}

	/**
	 * Cleared in onCreate when the launching intent asks to skip the load screen.
	 */
	private boolean startup_screen = true;

	/**
	 * Single-button dialog whose only button is labelled with the localized "dont" text, because
	 * the cancel label is null; the button just dismisses the dialog.
	 */
	public void new_version_dialog() {

		text = getResources().getStringArray(R.array.update);
		String[] dontText = getResources().getStringArray(R.array.dont);
		final customDialog dialog = new customDialog(context,
				dontText[language], null, text[language], R.layout.dialog);
		dialog.show();
		dialog.setGravity(Gravity.LEFT);
		dialog.setGravityOK(Gravity.CENTER_HORIZONTAL);

		dialog.buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Two-button rating dialog: OK opens the app's store page, and cancel only dismisses.
	 */
	public void rate_dialog() {

		text = getResources().getStringArray(R.array.rate2);
		String[] dontText = getResources().getStringArray(R.array.dont);

		final customDialog dialog = new customDialog(context, "Rate!",
				dontText[language], text[language], R.layout.dialog);
		dialog.show();

		dialog.buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				SharedPreferences settings = getSharedPreferences("UPDATE",
						MODE_PRIVATE);
				SharedPreferences.Editor prefs = settings.edit();
				// Setting times far past 7 makes the Panel constructor skip both the counting
				// branch and the rating branch from now on, so the prompt does not return.
				prefs.putInt("times", 500);
				prefs.commit();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.velvino.appart"));
				startActivity(intent);

			}
		});
		dialog.buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Menu handling applies unless the game is running and already slid into view, which
		// includes the frames while sliding toward the game.
		if (!(game_is_running) || !(panel.moved_to_game)) {
			if (panel.current_menu != panel.MAIN) {
				// In a submenu, back starts the slide back to the main menu, and
				// render_move_main_menu switches current_menu to MAIN when the slide ends.
				panel.moving_right = true;

			} else if (panel.current_menu == panel.MAIN
					&& !(panel.touched_button == 1)) {
				finish();
			}

		} else if (game_is_running && panel.moved_to_game) {
			// A nonzero score asks for confirmation first; with a score of 0 there is nothing to
			// lose, so the game is left at once.
			if (game.panel.score != 0) {

				String text;
				if (language == DUTCH) {
					text = "Ben je zeker dat je het spel wilt verlaten? \nJe score zal verloren gaan!";
				} else {
					text = "If you leave the game , your score will be lost!";
				}

				final customDialog dialog = new customDialog(context, "Ok",
						"cancel", text, R.layout.dialog_game);
				System.out.println("showing dialog");
				dialog.show();
				System.out.println("set up buttons");
				dialog.buttonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						dialog.dismiss();

						// Clearing game_is_running while moved_to_game stays true makes render
						// draw the slide from the game back to the play menu.
						game_is_running = false;

						log("remove ad");

						// ad is set here because it is created before game_is_running is ever set
						// to true.
						ad.removeView();

					}
				});

				dialog.buttonCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			} else if (game.panel.score == 0) {
				// Same exit as the confirmed case, but without a dialog.
				game_is_running = false;

				log("remove ad");

				ad.removeView();

			}
		}
	}

	/**
	 * The loop is paused and told to stop before unload, so no new frame starts while unload waits
	 * for the current one and recycles the bitmaps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		panel.Main_thread.onPause();
		panel.Main_thread.setRunning(false);
		panel.unload();
		panel.Main_thread.stop_thread(panel.Main_thread);

		System.gc();
	}

	/**
	 * Surface view that holds the menu state, the scaled bitmaps and the slide animations; the
	 * activity and Game reach into its fields directly.
	 */
	public class Panel extends SurfaceView implements SurfaceHolder.Callback {

		// Width and height of the screen
		private int width, height;
		// Loaded?
		private boolean loaded = false;

		// screen position
		private int xTouched = 0, yTouched = 0;

		// graphics
		public Bitmap background;
		/**
		 * Scaled to the view size in init and recycled in unload; drawing any of them after unload
		 * is prevented by the loaded checks.
		 */
		private Bitmap button, button_pushed, header, contact,
				about_appart, game_rules;
		// text
		private Paint paint;
		Typeface font;

		// buttons
		final double BUTTON_SCALE = 1.34;
		/**
		 * Hold the source button size during init, are used for the aspect ratio, and are then
		 * overwritten with the scaled size.
		 */
		private int button_width, button_height, text_size;
		/**
		 * Gap between the button's bottom edge and the text baseline, so the text sits vertically
		 * centred.
		 */
		int text_position;
		/**
		 * True from touch-down to touch-up; render_menu uses it to draw the pressed bitmap on
		 * touched_button.
		 */
		private boolean touched = false;

		// loop
		private Main_thread Main_thread;
		/**
		 * Records whether Main_thread.start() has already been called, so start() only resumes it
		 * on later surface creations.
		 */
		private boolean menu_is_running = false;

		// menu's
		// main menu
		final int TOTAL_MENU = 5;
		/**
		 * TOTAL_MENU must equal the number of entries in menu_en and menu_nl, because the draw
		 * loops index both arrays up to it.
		 */
		final String menu_en[] = { "Play", "Highscores", "Rate",
				"More Games", "Info" };
		final String menu_nl[] = { "Nieuw Spel", "Highscores", "Rate",
				"Meer Spelletjes", "Info" };

		// play menu
		final int TOTAL_MENU_PLAY = 3;
		final String menu_play_en[] = { "Singleplayer", "Multiplayer",
				"Settings" };
		final String menu_play_nl[] = { "Singleplayer", "Multiplayer",
				"Instellingen" };

		// info menu
		private final int TOTAL_MENU_INFO = 3;
		final String menu_info_en[] = { "About Pixelbrook", "Game Rules", "Contact" };
		final String menu_info_nl[] = { "Over Pixelbrook", "Spel Regels",
				"Contact" };
		/**
		 * One of MAIN, PLAY or INFO; it changes only when a slide finishes or through
		 * set_play_menu.
		 */
		private int current_menu = 0;
		final int MAIN = 0, PLAY = 1, INFO = 2;

		/**
		 * Labels of the menu now at rest, swapped together with current_total_buttons when a slide
		 * ends.
		 */
		String[] current_text_en;
		String[] current_text_nl;

		/**
		 * Index of the button under the last touch-down, or -1 when none was hit. After a slide it
		 * still holds the main-menu index that started it.
		 */
		private int touched_button = 0;

		private int current_total_buttons;
		private final static int LEFT = 0, RIGHT = 1;

		/**
		 * Written on the render thread and polled by unload on another thread; volatile makes each
		 * write visible to the spinning loop.
		 */
		volatile boolean rendering = true;
		boolean moved_to_game = false;
		/**
		 * Horizontal slide offset in pixels. Slides to the left raise it by width/50 per frame,
		 * slides to the right lower it below zero, and it is reset to 0 when a slide ends.
		 */
		public int button_x = 0;
		/**
		 * moving_left and moving_right start slides; showing_text means one of the info pictures
		 * is on screen or sliding.
		 */
		private boolean moving_left = false, moving_right = false,
				showing_text = false;

		public int _getWidth() {
			return getWidth();
		}

		public int _getHeight() {
			return getHeight();
		}

		/**
		 * The "times" counter grows by one on each launch until it reaches 7. The launch that
		 * finds 7 raises it to 8 and queues the rating dialog, so with a fresh counter the rate
		 * prompt comes on the eighth ordinary launch. The first launch of a version shows the
		 * update dialog instead and does not count.
		 */
		public Panel(Context context) {
			super(context);

			createThread();

			SharedPreferences settings = getSharedPreferences("UPDATE",
					MODE_PRIVATE);
			newUpdate = settings.getBoolean(version, true);
			int times = settings.getInt("times", 0);

			if (newUpdate) {

				// Field initializers run before this constructor body, so handler already exists;
				// the message is handled later on the UI thread's queue.
				handler.sendMessage(Message.obtain(handler, 0));

				SharedPreferences.Editor prefs = settings.edit();
				prefs.putBoolean(version, false);
				prefs.commit();

			} else if (times < 7) {
				log("Time++" + times);

				times++;

				SharedPreferences.Editor prefs = settings.edit();
				prefs.putInt("times", times);
				prefs.commit();

			} else if (times == 7) {
				times++;

				SharedPreferences.Editor prefs = settings.edit();
				prefs.putInt("times", times);
				prefs.commit();

				handler.sendMessage(Message.obtain(handler, 2));

			}

		}

		private void createThread() {
			// Registering the callback is what makes surfaceCreated start the loop once the
			// surface exists.
			getHolder().addCallback(this);
			Main_thread = new Main_thread(getHolder(), this);
			setFocusable(true);

		}

		// initialize all used objcects
		void init(Context context) {

			// Guarded by loaded, so calls from start() do nothing while the bitmaps exist, and
			// only rebuild them after unload.
			if (!(loaded)) {

				current_text_nl = menu_nl;
				current_text_en = menu_en;
				current_total_buttons = TOTAL_MENU;
				current_menu = MAIN;

				System.gc();

				// determine screen size
				width = getWidth();
				// Taken from the laid-out view, which is why init runs from the surface callbacks
				// rather than the constructor.
				height = getHeight();

				// text
				paint = new Paint();
				font = Typeface.createFromAsset(getAssets(), "menufont.ttf");
				paint.setTypeface(font);

				// set background to phone screen size
				background = BitmapFactory.decodeResource(context.getResources(), R.drawable.speelbord);
				// Scales to the full width and keeps the 563:627 ratio. For example, width 480
				// gives a height of 627*480/563 = 534; render draws it bottom-aligned.
				background = Bitmap.createScaledBitmap(background, width,
						(627 * width) / 563, false);

				// header
				header = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu);
				// Full width with a 480:160 ratio, so the height is width/3, for example 160 at
				// width 480.
				header = Bitmap.createScaledBitmap(header, width,
						(160 * width) / 480, false);

				// button
				button = BitmapFactory.decodeResource(context.getResources(), R.drawable.button);
				button_height = button.getHeight();
				button_width = button.getWidth();
				// Two thirds of the screen width, keeping the source aspect ratio. For example, a
				// 300x80 source at width 480 becomes 320 x (320*80/300) = 85.
				button = Bitmap.createScaledBitmap(button, (2 * width) / 3,
						(2 * width / 3 * button_height) / button_width, false);

				button_pushed = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_pushed);
				button_pushed = Bitmap
						.createScaledBitmap(button_pushed, (2 * width) / 3, (2
								* width / 3 * button_height)
								/ button_width, false);
				// the size will have changed so determine the new button size
				button_height = button.getHeight();
				button_width = button.getWidth();

				// contact
				contact = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact);
				// The three info pictures share the same 2:3 scaling, so render code can use
				// contact's height to place whichever one is showing.
				contact = Bitmap.createScaledBitmap(contact, width,
						(width * 3) / 2, false);

				// about screen
				if (language == DUTCH) {
					about_appart = BitmapFactory.decodeResource(context.getResources(), R.drawable.overappart);
				} else {
					about_appart = BitmapFactory.decodeResource(context.getResources(), R.drawable.aboutappart);
				}
				about_appart = Bitmap.createScaledBitmap(about_appart, width,
						(width * 3) / 2, false);

				// game info

				if (language == DUTCH) {
					game_rules = BitmapFactory.decodeResource(context.getResources(), R.drawable.spelregels);
				} else {
					game_rules = BitmapFactory.decodeResource(context.getResources(), R.drawable.gamerules);
				}
				game_rules = Bitmap.createScaledBitmap(game_rules, width,
						(width * 3) / 2, false);

				// text
				text_size = (button_height * 2) / 3;
				// place text in the middle of the button
				text_position = (button_height - text_size) / 2;

				// Built after the menu bitmaps; its panel draws the game and both game slides.
				game = new Game(context, menu, this);

				// Clearing this moves render off the load screen and onto the menu branches.
				mastermind_loading = false;
				log("Mastermind is loaded");

				loaded = true;

				
			}
		}

		/**
		 * Frees the menu bitmaps and the game's panel; the loaded guard makes a second call do
		 * nothing.
		 */
		private void unload() {
			log("Unloading menu...");
			if (loaded) {
				// Cleared first so that any frame starting after this point skips the menu branch,
				// which checks loaded.
				loaded = false;
				// Spins until render finishes its current frame, so no bitmap is recycled while it
				// is being drawn.
				while (rendering) {
					// wait until rendering is finished
				}
				background.recycle();
				button.recycle();
				button_pushed.recycle();
				header.recycle();
				about_appart.recycle();
				game_rules.recycle();
				contact.recycle();
				// stop mastermind
				game.panel.destroy();
				if (showing_text_temp != null) {
					showing_text_temp.recycle();
				}

				context = null;
				menu = null;
				font = null;

				System.gc();

			}

		}

		/**
		 * The branch order sets priority: the load screen first, then the two slides shown when
		 * game_is_running and moved_to_game disagree, then the game, and last the menu, which is
		 * drawn only while loaded and its bitmaps are still alive.
		 */
		public void render(Canvas canvas) {
			// Cleared at the end of each frame; unload() spins on it.
			rendering = true;

			if (mastermind_loading && startup_screen) {
				startup.render(canvas);
			} else if (game_is_running && !moved_to_game) {
				// slide from play menu to game
				game.panel.render_move_game(canvas, LEFT);
				render_move_play_menu(canvas, LEFT);

			} else if (!game_is_running && moved_to_game) {
				// slide from game to play menu
				game.panel.render_move_game(canvas, RIGHT);
				render_move_play_menu(canvas, RIGHT);

			} else if (game_is_running) {
				game.panel.render(canvas);
			} else if (loaded && canvas != null && !(button_pushed.isRecycled())
					&& !(button.isRecycled()) && !(background.isRecycled())) {

				// background
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPaint(paint);
				paint.setColor(Color.WHITE);
				if (background != null && !(background.isRecycled())) {
					canvas.drawBitmap(background, 0, height - background.getHeight(), null);
				}
				if (!(showing_text) && header != null && !(header.isRecycled())) {
					canvas.drawBitmap(header, 0, 0, null);
				}

				// Info-picture slides take precedence over menu slides, since moving_left is also
				// set when a picture is opened.
				if (moving_left && showing_text) {
					render_move_to_text(canvas, LEFT, "test", "test");

				} else if (moving_right && showing_text) {
					render_move_to_text(canvas, RIGHT, "test", "test");
				} else if (moving_left && touched_button == 0) {
					render_move_main_menu(canvas, LEFT, menu_play_nl,
							menu_play_en, TOTAL_MENU_PLAY);

				} else if (moving_left && touched_button == 4) {
					render_move_main_menu(canvas, LEFT, menu_info_nl,
							menu_info_en, TOTAL_MENU_INFO);

				} else if (moving_right && current_menu == PLAY) {
					render_move_main_menu(canvas, RIGHT, menu_play_nl,
							menu_play_en, TOTAL_MENU_PLAY);
				} else if (moving_right && current_menu == INFO) {
					render_move_main_menu(canvas, RIGHT, menu_info_nl,
							menu_info_en, TOTAL_MENU_INFO);

				} else {

					render_menu(canvas, current_text_nl, current_text_en,
							current_total_buttons);

				}
			}
			rendering = false;
		}

		/**
		 * Row i's top is height/2 - (n/2 - i)*1.34*button_height, with integer n/2. For n = 5 the
		 * rows sit at -2..2 steps, and for n = 3 at -1..1 steps. The text baseline is temp +
		 * button_height - text_position; with button_height 85, text_size 56 and text_position 14,
		 * that is 71 px below the row top.
		 */
		private void render_menu(Canvas canvas, String[] text_nl,
				String[] text_en, int total_buttons) {
			int temp;

			paint.setTextSize(text_size);
			paint.setTextAlign(Paint.Align.CENTER);
			if (showing_text) {
				// Bottom-aligned using contact's height, which equals that of the other two
				// pictures.
				canvas.drawBitmap(showing_text_temp, 0, height
						- contact.getHeight(), null);
			} else {
				for (int i = 0; i < total_buttons; i++) {
					temp = (int) (height / 2 - (total_buttons / 2 - i)
							* BUTTON_SCALE * button_height);
					if (i == touched_button && touched) {
						canvas.drawBitmap(button_pushed, width / 2
								- button_width / 2, temp, null);
					} else {
						canvas.drawBitmap(button, width / 2 - button_width / 2,
								temp, null);
					}

					// set text
					if (language == ENGLISH) {
						canvas.drawText(text_en[i], width / 2, temp
								+ button_height - text_position, paint);

					} else {
						canvas.drawText(text_nl[i], width / 2, temp
								+ button_height - text_position, paint);

					}

				}

			}
		}

		// move from play menu to game screen, and vice versa
		private void render_move_play_menu(Canvas canvas, int direction) {
			int temp;

			paint.setTextSize(text_size);
			paint.setTextAlign(Paint.Align.CENTER);

			if (direction == LEFT) {
				// Advances the slide by width/50 per frame (9 px at width 480); this method has no
				// stop test of its own.
				button_x += width / 50;

				for (int i = 0; i < TOTAL_MENU_PLAY; i++) {
					// (1 - i) is the n/2 layout for the three play buttons, so these rows line up
					// with render_menu's.
					temp = (int) (height / 2 - (1 - i) * BUTTON_SCALE
							* button_height);
					canvas.drawBitmap(button, width / 2 - button_width / 2
							- button_x, temp, null);

					// header
					canvas.drawBitmap(header, -button_x, 0, null);

					// text
					if (language == ENGLISH) {
						canvas.drawText(menu_play_en[i], width / 2 - button_x,
								temp + button_height - text_position, paint);

					} else {
						canvas.drawText(menu_play_nl[i], width / 2 - button_x,
								temp + button_height - text_position, paint);

					}

				}
			} else if (direction == RIGHT) {
				// button_x falls below zero here. The centre at -width/2 - button_x reaches the
				// screen middle when button_x = -width; for example, -480 at width 480 puts it at
				// x 240.
				button_x -= width / 50;
				for (int i = 0; i < TOTAL_MENU_PLAY; i++) {
					temp = (int) (height / 2 - (1 - i) * BUTTON_SCALE
							* button_height);
					canvas.drawBitmap(button, -width / 2 - button_width / 2
							- button_x, temp, null);

					// text
					if (language == ENGLISH) {
						canvas.drawText(menu_play_en[i], -width / 2 - button_x,
								temp + button_height - text_position, paint);

					} else {
						canvas.drawText(menu_play_nl[i], -width / 2 - button_x,
								temp + button_height - text_position, paint);

					}

				}
				// The header returns to x 0 at the same button_x = -width.
				canvas.drawBitmap(header, -button_x - width, 0, null);
			}

		}

		// button animations
		private void render_move_main_menu(Canvas canvas, int direction,
				String[] text_nl, String[] text_en, int total_buttons) {
			// LEFT slides the main menu off to the left while the submenu enters from the right
			// edge; RIGHT moves both the other way.
			int temp;

			paint.setTextSize(text_size);
			paint.setTextAlign(Paint.Align.CENTER);

			if (direction == LEFT) {
				button_x += width / 50;

				// main menu

				for (int i = 0; i < TOTAL_MENU; i++) {
					// (2 - i) is TOTAL_MENU/2 for the five main buttons, matching render_menu's
					// layout.
					temp = (int) (height / 2 - (2 - i) * BUTTON_SCALE
							* button_height);
					canvas.drawBitmap(button, width / 2 - button_width / 2
							- button_x, temp, null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(menu_en[i], width / 2 - button_x, temp
								+ button_height - text_position, paint);

					} else {
						canvas.drawText(menu_nl[i], width / 2 - button_x, temp
								+ button_height - text_position, paint);

					}

				}

				// sub menu
				for (int i = 0; i < total_buttons; i++) {
					temp = (int) (height / 2 - (total_buttons / 2 - i)
							* BUTTON_SCALE * button_height);
					// The submenu's left edge starts at the right screen edge and moves in with
					// button_x.
					canvas.drawBitmap(button, width - button_x, temp, null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(text_en[i], width - button_x
								+ (button_width / 2), temp + button_height
								- text_position, paint);

					} else {
						canvas.drawText(text_nl[i], width - button_x
								+ (button_width / 2), temp + button_height
								- text_position, paint);

					}

				}
			} else {
				button_x -= width / 50;
				// main menu

				for (int i = 0; i < TOTAL_MENU; i++) {
					temp = (int) (height / 2 - (2 - i) * BUTTON_SCALE
							* button_height);
					// With button_x negative, the main menu moves right from just beyond the left
					// edge.
					canvas.drawBitmap(button, -button_x - button_width, temp,
							null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(menu_en[i], -button_x - button_width
								/ 2, temp + button_height - text_position,
								paint);

					} else {
						canvas.drawText(menu_nl[i], -button_x - button_width
								/ 2, temp + button_height - text_position,
								paint);

					}

				}

				// sub menu
				for (int i = 0; i < total_buttons; i++) {
					temp = (int) (height / 2 - (total_buttons / 2 - i)
							* BUTTON_SCALE * button_height);
					canvas.drawBitmap(button, width / 2 - button_width / 2
							- button_x, temp, null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(text_en[i], width / 2 - button_x, temp
								+ button_height - text_position, paint);

					} else {
						canvas.drawText(text_nl[i], width / 2 - button_x, temp
								+ button_height - text_position, paint);

					}

				}

			}

			// stop the animation once the buttons have arrived
			if ((width - (Math.abs(button_x))) <= (width / 2 - button_width / 2)) {
				// Example: width 480 and button_width 320 give a target of 80, so the slide stops
				// once |button_x| reaches 400, which takes 45 frames of 9 px.
				log("stop moving");

				// touched_button still holds the main-menu index that started the left slide, and
				// it decides the submenu; any right slide ends on MAIN.
				if (moving_left && touched_button == 0) {
					current_text_nl = menu_play_nl;
					current_text_en = menu_play_en;
					current_total_buttons = TOTAL_MENU_PLAY;
					current_menu = PLAY;
				} else if (moving_left && touched_button == 4) {
					current_text_nl = menu_info_nl;
					current_text_en = menu_info_en;
					current_total_buttons = TOTAL_MENU_INFO;
					current_menu = INFO;

				} else {
					current_text_nl = menu_nl;
					current_text_en = menu_en;
					current_total_buttons = TOTAL_MENU;
					current_menu = MAIN;

				}
				moving_left = false;
				moving_right = false;
				// Reset so the next slide starts from the resting position.
				button_x = 0;
			}

		}

		/**
		 * Jumps straight to the play menu without animation.
		 */
		public void set_play_menu() {
			current_text_nl = menu_play_nl;
			current_text_en = menu_play_en;
			current_total_buttons = TOTAL_MENU_PLAY;
			current_menu = PLAY;
		}

		/**
		 * The info picture currently shown; it is also compared by identity with contact to allow
		 * taps on the contact regions.
		 */
		private Bitmap showing_text_temp;

		/**
		 * LEFT pushes the current buttons and the header off to the left while the picture enters
		 * from the right edge; RIGHT brings the buttons and header back from the left while the
		 * picture moves right.
		 */
		private void render_move_to_text(Canvas canvas, int direction,
				String text_nl, String text_en) {
			int temp;

			paint.setTextSize(text_size);
			paint.setTextAlign(Paint.Align.CENTER);

			if (direction == LEFT) {
				button_x += width / 50;
				for (int i = 0; i < current_total_buttons; i++) {
					temp = (int) (height / 2 - (current_total_buttons / 2 - i)
							* BUTTON_SCALE * button_height);
					canvas.drawBitmap(button, width / 2 - button_width / 2
							- button_x, temp, null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(current_text_en[i], width / 2 - button_x,
								temp + button_height - text_position, paint);

					} else {
						canvas.drawText(current_text_nl[i], width / 2 - button_x,
								temp + button_height - text_position, paint);

					}

				}

				canvas.drawBitmap(header, -button_x, 0, null);
				canvas.drawBitmap(showing_text_temp, width - button_x, height
						- contact.getHeight(), null);

			} else {
				button_x -= width / 50;
				for (int i = 0; i < current_total_buttons; i++) {
					temp = (int) (height / 2 - (current_total_buttons / 2 - i)
							* BUTTON_SCALE * button_height);
					canvas.drawBitmap(button, -button_x - width / 2
							- button_width / 2, temp, null);

					// set text
					if (language == ENGLISH) {
						canvas.drawText(current_text_en[i], -button_x - width / 2,
								temp + button_height - text_position, paint);

					} else {
						canvas.drawText(current_text_nl[i], -button_x - width / 2,
								temp + button_height - text_position, paint);

					}

				}
				canvas.drawBitmap(header, -header.getWidth() - button_x, 0, null);
				canvas.drawBitmap(showing_text_temp, width / 8 - button_x,
						height - contact.getHeight(), null);
			}
			// stop the animation once the header has moved out of view
			if ((moving_left && (header.getWidth() - (button_x) <= 0))
					|| (moving_right && (header.getWidth() + button_x <= 0))) {

				// Only a slide back clears showing_text; after a left slide it stays true, so
				// render_menu keeps drawing the picture. The header is as wide as the screen, so a
				// slide ends at |button_x| >= width.
				if (moving_right) {
					showing_text = false;
				}
				moving_left = false;
				moving_right = false;
				button_x = 0;
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Touches are taken only when no slide is running: game_is_running and moved_to_game
			// agree, no menu slide is active, and any text screen shown is the contact one, whose
			// regions are tappable.
			if ((game_is_running || !(moved_to_game))
					&& (!game_is_running || moved_to_game)
					&& !(moving_left)
					&& !(showing_text && (showing_text_temp != contact))
					&& !(moving_right)) {
				// A touch-down records the position and hit-tests it, and the touch-up acts on
				// that result, so a release always uses the down position.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					xTouched = (int) event.getX();
					yTouched = (int) event.getY();
					touched = true;
					buttonPressed();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button_released();
					touched = false;
				}
			}
			// Returning true for every event keeps the following move and up events coming to this
			// view.
			return true;
		}

		/**
		 * In a game, the stored down position goes to the game. In the menu, none of the branches
		 * below change current_menu, so a single release acts on at most one menu.
		 */
		public void button_released() {
			if (game_is_running) {
				game.panel.buttonPressed(xTouched, yTouched);

			} else {

				if (current_menu == INFO) {

					// touched_button -1 matches no case, so a missed tap does nothing.
					switch (touched_button) {
					case 0:
						// about screen
						showing_text_temp = about_appart;
						showing_text = true;
						moving_left = true;
						break;

					case 1:
						// game rules
						showing_text_temp = game_rules;
						showing_text = true;
						moving_left = true;
						break;

					case 2:
						// contact
						showing_text_temp = contact;
						showing_text = true;
						moving_left = true;
						break;

					}
				} else if (current_menu == PLAY) {

					switch (touched_button) {
					case 0:
						// new game
						if (ad == null) {
							ad = new Ad(menu.getWindow(), menu);

						} else {

							ad.removeView();
							ad.newAd();
						}

						game.panel.newGame();
						// With moved_to_game still false, this starts the slide from the play menu
						// to the game.
						game_is_running = true;
						break;

					case 1:
						// multyplayer
						newActivity(Multiplayer_activity.class);
						unload();
						break;

					case 2:
						// settings
						newActivity(Settings_activity.class);
						unload();
						break;
					}

				}

				if (current_menu == MAIN) {
					switch (touched_button) {
					// -1 means the touch-down hit no button.
					case -1:
						// nothing
						break;

					case 0:
						moving_left = true;
						break;

					case 1:
						// highscores
						newActivity(Highscore_activity.class);
						unload();
						break;

					case 2:
						// rate
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri
								.parse("market://details?id=com.velvino.appart"));
						startActivity(intent2);

						break;

					case 3:
						// more games
						Intent intent3 = new Intent(Intent.ACTION_VIEW);
						intent3.setData(Uri.parse("market://search?q=pub:Pixelbrook"));
						startActivity(intent3);
						break;

					// Covers index 4, Info; render picks the info submenu by that index.
					default:
						moving_left = true;
						break;

					}
				}

			}
		}

		/**
		 * getPackageInfo throws when the package is absent, so the catch falls back to a web page
		 * intent; otherwise the app's own URI scheme is used.
		 */
		public Intent getOpenFacebookIntent(Context context) {
			Intent i;

			try {
				context.getPackageManager().getPackageInfo(
						"com.facebook.katana", 0);
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("fb://page/000000000000000"));

			} catch (Exception e) {
				i = new Intent(
						Intent.ACTION_VIEW,
						Uri
								.parse("http://www.facebook.com/pages/Pixelbrook/000000000000000"));

			}

			return i;

		}

		/**
		 * Uses the outer context, which is only cleared by unload; buttonPressed reaches this only
		 * while loaded, so it is still set.
		 */
		public void send_mail() {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "contact@pixelbrook.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Mastermind");
			context.startActivity(Intent.createChooser(emailIntent,
					"Send mail..."));

		}

		/**
		 * Starts only a listed activity with that exact class name; the web fallback runs only
		 * when startActivity throws.
		 */
		public void twitter() {

			try {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "(to: Creator of Pixelbrook) @example_dev");
				intent.setType("text/plain");
				List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(intent, 0);
				for (final ResolveInfo app : activityList) {
					if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setComponent(name);
						startActivity(intent);
						break;
					}

				}
			} catch (ActivityNotFoundException anfe) {
				// no twitter installed -> open in webbpage
				log("no twitter native,loading web page");
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/example_dev")));
			}

		}

		/**
		 * Works only in the menu while loaded. The contact picture is split into three equal bands
		 * measured from its top at height - contact height.
		 */
		public void buttonPressed() {

			if (touched && loaded && !(game_is_running)) {

				if (showing_text && (showing_text_temp == contact)) {
					log("contact");
					// Example: height 800 and a contact height of 720 put the picture's top at 80,
					// giving bands below 320, 320 to 560, and 560 to 800. Any touch above 320,
					// including above the picture, counts as the first band.
					if (height - contact.getHeight() + contact.getHeight()
							/ 3 > yTouched) {
						// facebook
						vibrator.vibrate(60L);
						startActivity(getOpenFacebookIntent(context));

					} else if (height - contact.getHeight() + ((contact.getHeight()*2) / 3) > yTouched) {
						// mail
						vibrator.vibrate(60L);
						send_mail();

					} else if (height - contact.getHeight()
							+ contact.getHeight() > yTouched) {
						// twitter
						vibrator.vibrate(60L);
						twitter();

					}
					// The info buttons lie hidden under the picture, so release acts on none.
					touched_button = -1;
					return;

				} else if (showing_text) {

					return;
				}
				// Uses render_menu's row formula. Row i spans from its top to the next row's top,
				// a step of 1.34*button_height, so the gap below a button counts as that button.
				// Horizontally the touch must fall inside the button's width around the centre.
				for (int i = 0; i < current_total_buttons; i++) {

					if (yTouched > height / 2 - (current_total_buttons / 2 - i)
							* BUTTON_SCALE * button_height
							&& yTouched < height / 2 - (current_total_buttons / 2 - (i + 1))
									* BUTTON_SCALE * button_height
							&& xTouched > width / 2 - button_width / 2
							&& xTouched < width / 2 + button_width / 2) {

						touched_button = i;
						return;

					}

				}
				// No row matched, so button_released will do nothing.
				touched_button = -1;

			}

		}
		/**
		 * Created by the Panel's field initializer during onCreate, so it is bound to the UI
		 * thread's looper. what 0 shows the update dialog, and any other value, with 2 being the
		 * one sent, shows the rate dialog.
		 */
		private Handler handler = new Handler() {

			/**
			 * This function is used to render the dialogs if they
			 * are necessary. This has to be done on the UI thread.
			 */
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					new_version_dialog();
					break;

				default:
					rate_dialog();
					break;
				}
			}
		};

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			log("MenuActivity: Surface Created");
			// On the first surface, either the load screen is shown or the menu is built at once;
			// later surfaces go straight to start().
			if (mastermind_loading) {

				// initialize menu while mastermind is loading
				if (startup_screen) {
					// mastermind_loading stays true, so render keeps drawing this screen until
					// init clears it.
					startup = new Load_screen(context, this);
				} else {
					init(context);
				}

				start();
			} else {
				start();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			log("MenuActivity: Surface Destroyed");
		}

		/**
		 * Main_thread.start() is called only on the first surface. Later calls re-run init, which
		 * does nothing while loaded, and resume the paused loop.
		 */
		public void start() {
			if (menu_is_running == false) {
				Main_thread.setRunning(true);
				Main_thread.start();
				menu_is_running = true;
			} else {
				Main_thread.setRunning(true);
				init(context);
				Main_thread.onResume();
			}

		}

	}

}
