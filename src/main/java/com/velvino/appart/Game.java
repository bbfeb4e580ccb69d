/*
 * Runs a color code-guessing game on a host panel, for either a single-player or a multiplayer
 * activity. Each constructor reads the stored settings (language, difficulty, code length,
 * vibration, repeated colors, handedness, mode, sound), loads the sounds and then builds the inner
 * Panel. Panel scales its bitmaps and board coordinates to the host panel's size and starts a
 * game. Touches go to buttonPressed, which fills holes of the current row; a full row goes to
 * checkRow, which writes hint pegs and, on a win or loss, posts to a Handler that opens the result
 * dialog through messageBox. render draws a still frame, render_move_game a sliding one, and
 * destroy frees the bitmaps and the SoundPool.
 */
package com.velvino.appart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Random;

public class Game {
	
	private int[] mastermind= new int[5];
	SoundPool sounds;
	String[] text;
	
	/**
	 * Taken from the system service in each constructor; buttonPressed gives a 30 ms pulse with it
	 * when vibratorState is 1.
	 */
	Vibrator vibrator;

	/**
	 * When true, newGame keeps the secret, holes, hints, row and timer as they are, and
	 * mastermind() draws no new code.
	 */
	private boolean restore= false;
	/**
	 * 1 gives a short vibration on each color pick and 0 gives none; it is set from the boolean
	 * "vibration" setting.
	 */
	private int vibratorState= 1;
	/**
	 * Read from the "UPDATE" preferences with default 1. Mode 0 selects time-divided scoring and a
	 * score reset in newGame. Any other value selects banded scoring and lets the score carry over
	 * after a win.
	 */
	private int game_mode= 0;
	/**
	 * Code length, 4 or 5. It is also the number of holes used per row, and it switches the row
	 * bitmaps and several offsets.
	 */
	private int level= 4;
	/**
	 * 1 lets the generated secret repeat colors; 0 makes mastermind() redraw until every position
	 * differs.
	 */
	private int dubbel= 1;
	boolean multiplayer= false;
	/**
	 * 1 plays sounds and 0 mutes them; the speaker icon toggles it and the value is saved under
	 * "sound".
	 */
	private int soundOn= 1;
	Paint paint;
	Panel panel;
	/**
	 * 0, 1 or 2; Panel.init turns it into 5, 7 or 8 colors, and calculateScore multiplies by 3
	 * minus it.
	 */
	private int difficulty;
	/**
	 * Sound IDs returned by SoundPool.load in loadSound and passed back to playSound.
	 */
	public int clickSound;
	public int winningSound;
	public int lostSound;
	/**
	 * Index into each localized string array, 0 or 1. A stored value matching neither branch keeps
	 * the previous value, which is 0 on a new Game.
	 */
	private int language;
	private Context context;
	Masterdmind_activity activity;
	Multiplayer_activity activity_multi;
	Masterdmind_activity.Panel main_panel;
	Multiplayer_activity.Panel main_panel_multi;
	/**
	 * Must be set before the Panel exists, because Panel.setCo unboxes it to decide whether to
	 * mirror the layout.
	 */
	Boolean right_handed;
	
	/**
	 * Every field below is set before new Panel at the end, because Panel's init at once reads
	 * difficulty, level, multiplayer, right_handed and main_panel, and sizes everything from
	 * main_panel's dimensions.
	 */
	public Game(Context context, Masterdmind_activity activity, Masterdmind_activity.Panel main_panel){
		this.activity= activity;
		this.context= context;
		this.main_panel= main_panel;
		System.out.println("GameActivity.class");
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		String language_pref= SP.getString("language", "englishg"); 
		System.out.println(language_pref);
		if(language_pref.equals("english")){
			this.language= 0;
		}
		else if(language_pref.equals("dutch")){
			this.language= 1;
		}
		String difficulty_pref= SP.getString("difficulty", "normal");
		System.out.println(difficulty_pref);
		if(difficulty_pref.equals("easy")){
			this.difficulty= 0;
		}
			else if(difficulty_pref.equals("normal")){
				this.difficulty= 1;
			}
		else if(difficulty_pref.equals("hard")){
			this.difficulty= 2;
		}
		String row_pref= SP.getString("passwordlength", "vier");
		System.out.println(row_pref);
		if(row_pref.equals("4")){
			this.level=4;
		}
		else if(row_pref.equals("5")){
			this.level=5;
		}
		// The default is false, so vibration stays off until the setting is stored.
		Boolean vibr_pref= SP.getBoolean("vibration", false);
		if(vibr_pref){
			this.vibratorState= 1;
		}
		else{
			this.vibratorState= 0;
		}
		if(SP.getString("possition", "left").equals("left")){
			this.right_handed= false;
		}
		else{
			this.right_handed= true;
		}
		// Repeated colors are allowed unless the "double" setting is stored as false.
		Boolean doubles_pref= SP.getBoolean("double", true);
		if(doubles_pref){
			this.dubbel= 1;
		}
		else{
			this.dubbel= 0;
		}
		System.out.println(dubbel + "dubbel");
		// game_mode and sound live in a separate private preferences file, "UPDATE", which
		// buttonPressed also writes when the sound icon is tapped.
		SharedPreferences settings = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		game_mode = settings.getInt("game_mode", 1);
		soundOn= settings.getInt("sound", 1);
		loadSound(context);
		paint= new Paint();
		// Must stay last: Panel's field initializers use context for SCALE, and its init uses
		// every field set above.
		panel = new Panel(context);
	}

	/**
	 * Reads the same settings as the single-player constructor. multiplayer is set first so that
	 * Panel.init forces 8 colors and takes its size and background from main_panel_multi.
	 */
	public Game(Context context, Multiplayer_activity activity,  Multiplayer_activity.Panel main_panel) {
		activity_multi= activity;
		this.context= context;
		main_panel_multi= main_panel;
		multiplayer= true;
		System.out.println("GameActivity.class");
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		String language_pref= SP.getString("language", "englishg"); 
		System.out.println(language_pref);
		if(language_pref.equals("english")){
			this.language= 0;
		}
		else if(language_pref.equals("dutch")){
			this.language= 1;
		}
		String difficulty_pref= SP.getString("difficulty", "normal");
		System.out.println(difficulty_pref);
		if(difficulty_pref.equals("easy")){
			this.difficulty= 0;
		}
			else if(difficulty_pref.equals("normal")){
				this.difficulty= 1;
			}
		else if(difficulty_pref.equals("hard")){
			this.difficulty= 2;
		}
		String row_pref= SP.getString("passwordlength", "vier");
		System.out.println(row_pref);
		// Compares against "4" and "5", the values the setting stores, as newGame does.
		if(row_pref.equals("4")){
			this.level=4;
		}
		else if(row_pref.equals("5")){
			this.level=5;
		}
		Boolean vibr_pref= SP.getBoolean("vibration", false);
		if(vibr_pref){
			this.vibratorState= 1;
		}
		else{
			this.vibratorState= 0;
		}
		Boolean doubles_pref= SP.getBoolean("double", true);
		if(doubles_pref){
			this.dubbel= 1;
		}
		else{
			this.dubbel= 0;
		}
		System.out.println(dubbel + "dubbel");
		if(SP.getString("possition", "left").equals("left")){
			this.right_handed= false;
		}
		else{
			this.right_handed= true;
		}
		SharedPreferences settings = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		game_mode = settings.getInt("game_mode", 1);
		soundOn= settings.getInt("sound", 1);
		loadSound(context);
		paint= new Paint();
		panel = new Panel(context);
}

	/**
	 * Creates a SoundPool with at most five simultaneous streams on the music stream; the IDs from
	 * load are kept in the three sound fields. Each Game creates a new pool, and Panel.destroy
	 * releases it.
	 */
	public void loadSound(Context context){
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	
		winningSound = sounds.load(context, R.raw.won, 1);
		lostSound = sounds.load(context, R.raw.gameover, 1);
		clickSound = sounds.load(context, R.raw.click, 1);
	}
	/**
	 * Plays a loaded sound once at full volume on both channels, with priority 1, no loop and
	 * normal rate. It does nothing while soundOn is 0.
	 */
	public void playSound(int sound)
	{
		if(soundOn==0)
		{
			return;
		}
		sounds.play(sound, 1f, 1f, 1, 0, 1.0f);
	} 
	
	
	/**
	 * Holds all board state and does layout, drawing, touch handling and scoring for one Game,
	 * reading and writing the outer fields (level, difficulty, soundOn, paint, text, the
	 * activities) directly. Its constants are in an 800 by 1280 reference frame, which setCo
	 * scales to the host panel's pixels.
	 */
	public class Panel{
		
		    
		    /**
		     * Ten rows are drawn and playable, indices 0 to 9; checkRow ends the game on row
		     * TOTAL_ROWS-3.
		     */
		    private final int TOTAL_ROWS=12; 
		    private final int HOLES_IN_A_ROW=5;
		    /**
		     * holes[row][hole] holds a color index, or -1 for an empty hole; only the first level
		     * columns are used.
		     */
		    private int[][] holes= new int[TOTAL_ROWS][HOLES_IN_A_ROW];
		    /**
		     * good[row][k] is 0 for no peg, 1 for an exact match and 2 for a right color in a
		     * wrong place; it is drawn as goodColor[value-1].
		     */
		    private int[][] good= new int[TOTAL_ROWS][HOLES_IN_A_ROW];
		    private int currentHole= 0;
		    private int currentRow= 0;
		    private double xHole=0, yHole=0, xSpace=0, ySpace=0;
		    
		    private final double BACKGROUND_HEIGHT=1280;
		    private final double BACKGROUND_WIDTH=800;
		    private final double X_START=51;
		    private final double Y_START=962;
		    private final double X_SPACE=76;
		    private final double Y_SPACE=77;
		    private final double COLOR_X_START=60;
		    private final double COLOR_Y_START=90;
		    private final double COLOR_Y_SPACE=134;
		    private double colorSpace= 0;
		    /**
		     * Starts at 8, so the color and _color arrays below get length 8; init may lower it to
		     * 5 or 7 afterward, leaving slots unused.
		     */
		    private int TOTAL_COLORS= 8;
		    private final int NORMAL_TOTAL_COLORS= 8;
		    
		    private final double RADIUS=38;
		    private final double SMALL_RADIUS=18;
		    private final double GOOD_X_START=519;
		    private final double GOOD_X_START_5_level= 564;
		    private final double GOOD_X_SPACE=34;
		    private final double GOOD_Y_START=999.1;
		    private final double GOOD_Y_SPACE=33.9;
		    private final double GOOD_Y_BIG_SPACE=49.2;
		    private double good_xStart= 0, good_yStart= 0, good_xSpace= 0, good_ySpace= 0, good_yBigSpace= 0, smallRadius= 0;
		    private double xMastermind=0, yMastermind=0;
		    private final double MASTERMIND_X_START= 240;
		    private final double MASTERMIND_X_START_5_level= 200;
		    private final double MASTERMIND_Y_START=20.7;
		    private final double MASTERMIND_SPACE=80.5;
		    private double mastermind_xSpace= 0;
		    private final double ERASE=80;
		    private final double ERASE_X=640;
		    private final double ERASE_Y=960;
		    
		    private double soundX= 0;
		    private double erase= 0;
		    private double eraseX, eraseY;
		    private double radius= 0, color_xStart=0, color_yStart=0;
		    
		    /**
		     * Panel's own secret code. It hides the outer Game's array of the same name, so all
		     * code inside Panel uses this one.
		     */
		    private int[] mastermind= new int[HOLES_IN_A_ROW];
		    boolean loaded= false;
		    
		    private int yTouched=0, xTouched=0;
			int touchedColor=9;
			private boolean won= false, lost= false;
			boolean moving= false;
			
			/**
			 * Field initializers run before the constructor body, so this array is sized while
			 * TOTAL_COLORS is still 8.
			 */
			Bitmap[] color= new Bitmap[TOTAL_COLORS];
			/**
			 * A hole value or secret entry i selects colorRes[i].
			 */
			private int[] colorRes={R.drawable.white, R.drawable.yellow, R.drawable.orange, R.drawable.red, 
					R.drawable.purple, R.drawable.blue, R.drawable.green, R.drawable.grey };
			/**
			 * Index 0 draws exact-match hints (good value 1) and index 1 draws color-only hints
			 * (good value 2).
			 */
			private final int[] goodColorRes={R.drawable.red, R.drawable.white };
			Bitmap[] goodColor= new Bitmap[2];
			private boolean firstTouch= false;
			/**
			 * Display density, read while the Panel is built, from the outer context that both
			 * Game constructors set first.
			 */
			final float SCALE = context.getResources().getDisplayMetrics().density;
			private boolean touched= false;
			Bitmap background, top, brain, under, side, soundIMG, 
				noSoundIMG, eraseIMG, guess, redCross;
			
			private boolean colors_loaded= false;
			private Multiplayer_thread Multiplayer_thread;
			private final int CLOCK_TEXT_SIZE= 20;
			/**
			 * Reference values in the 800x1280 frame. init overwrites row_width, row_height,
			 * start_row_y, guess_x and guess_y with scaled pixels, so scaling must happen only
			 * once, which loaded guards.
			 */
			double start_row_x= 210, start_row_y= 90, row_width= 415, row_height= 90, row_white_bar=7, original_screen_x= 800, original_screen_y= 1280, guess_x= 330, guess_y= 90;
			Bitmap[] _color= new Bitmap[TOTAL_COLORS];
			private double radiusX= 0, start_row_colors_x= 0;
			
			int width, height;
			/**
			 * Start time of the current game in ms, or -1 until the first touch; clock and
			 * calculateScore measure from it.
			 */
			long count;
			private String messageBox;
			int moveX, moveY, score=0, button_x, yRow, xRow;
			double color_space_y;
			private int guess_xCo;
			boolean messagebox_is_active= false;
			
			 /**
			  * Bound to the thread that builds the Panel. checkRow posts to it so that messageBox
			  * runs from handleMessage on that thread, using the messageBox text set just before
			  * posting.
			  */
			 private Handler handler = new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				        messageBox(messageBox);
				    }
				};

				
			public Panel(Context context) {
				super();
				init(context);
			}
			
			
			/**
			 * Returns a vertically mirrored copy: preScale(1, -1) flips about the x axis. It turns
			 * the bottom border into the top one.
			 */
			Bitmap flip(Bitmap src){
				Matrix m = new Matrix();
				m.preScale(1, -1);
				return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
			}
			
			private void init(Context context){
				System.out.println("INIT");
				
				if(!loaded){
					// Colors by difficulty are easy 5, normal 7 and hard 8; multiplayer always
					// uses 8.
					if(difficulty== 0){
						TOTAL_COLORS= 5;
					}
					else if(difficulty== 1){
						TOTAL_COLORS= 7;
					}
					else{
						TOTAL_COLORS= 8;
					}
					if(multiplayer){
						TOTAL_COLORS= 8;
					}
					// The five-hole row bitmap is wider: 510 reference units instead of 415.
					if(level==5){
						row_width= 510;
					}
					if(!multiplayer){
						width= main_panel._getWidth();
						height= main_panel._getHeight();
					}
					else{
						width= main_panel_multi._getWidth();
						height= main_panel_multi._getHeight();
					}
					System.out.println("LOADING IMAGES");
					System.gc();  
					// Scales from the reference frame. For a 1080x1920 panel, row_width becomes
					// 415*1.35 = 560.25 px and row_height becomes 90*1.5 = 135 px.
					row_width= row_width * (width / original_screen_x);
					row_height= row_height * (height / original_screen_y);
					start_row_y= start_row_y *(height / original_screen_y);
					// Multiplying by 0.0 makes row_white_bar 0, so every row step below is a whole
					// row_height.
					row_white_bar= row_white_bar * 0.0;
					if(level==5){
						guess_x= guess_x+ 80;
					}
					guess_x= guess_x * (width / original_screen_x);
					// guess_y is scaled by the width ratio, not the height ratio.
					guess_y= guess_y * (width / original_screen_x);
					
					
					if(!multiplayer){
						// brain is the same Bitmap object as the host panel's background and is
						// drawn behind the board.
						brain= main_panel.background;
					}
					else{
						brain= main_panel_multi.background;
					}
					if(level==5){
						background = BitmapFactory.decodeResource(context.getResources(), R.drawable.row5);
					}
					else{
						background = BitmapFactory.decodeResource(context.getResources(), R.drawable.row);
					}
					background= Bitmap.createScaledBitmap(background, (int)row_width, (int)row_height, false);
					if(level==5){
						under = BitmapFactory.decodeResource(context.getResources(), R.drawable.rowtop5);
					}
					else{
						under = BitmapFactory.decodeResource(context.getResources(), R.drawable.rowtop);
					}
					under= Bitmap.createScaledBitmap(under, (int)row_width, (int)row_height, false);
					top= flip(under);
	
					side = BitmapFactory.decodeResource(context.getResources(), R.drawable.side);
					// The side strip spans ten row heights and keeps a 100:542 width-to-height
					// ratio. With row_height 90 it is 900 px tall and 90000/542 = 166 px wide.
					side= Bitmap.createScaledBitmap(side, (int)row_height * 10 * 100 / 542, (int)row_height*10, false);
					if(level==5){
						guess = BitmapFactory.decodeResource(context.getResources(), R.drawable.mastermind5);
					}
					else{
						guess = BitmapFactory.decodeResource(context.getResources(), R.drawable.mastermind);
					}
					guess= Bitmap.createScaledBitmap(guess, (int)guess_x, (int)(1.2*guess_y), false);
					// The palette column spans twelve row heights split into TOTAL_COLORS bands;
					// with row_height 90 and 8 colors, each band is 135 px.
					color_space_y= 12*(row_height-row_white_bar)/TOTAL_COLORS;
						
					System.out.println("BACKGROUND");
					
					// Must come after background, side and guess are decoded, because
					// set_co_to_right reads their widths. It also comes before the images below,
					// which are sized from erase, soundX, radius and radiusX.
					setCo();
					eraseIMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.erase);
					eraseIMG= Bitmap.createScaledBitmap(eraseIMG, (int)erase, (int)erase, false);
					System.out.println("ERASE");
					
					soundIMG = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound);
					soundIMG= Bitmap.createScaledBitmap(soundIMG, (int)soundX, (int)soundX, false);		
					System.out.println("SOUND");
					
					noSoundIMG= BitmapFactory.decodeResource(context.getResources(), R.drawable.nosound);
					noSoundIMG= Bitmap.createScaledBitmap(noSoundIMG, (int)soundX, (int)soundX, false);
					System.out.println("NO SOUND");
					
					redCross= BitmapFactory.decodeResource(context.getResources(), R.drawable.currenthole);
					redCross= Bitmap.createScaledBitmap(redCross, (int)radiusX*2, (int)radius*2, false);
					
					System.out.println("END LOADING IMAGES");
					// Reloads the row bitmap, recomputes coordinates and draws the first secret.
					newGame();
					System.out.println("END INIT");
					// init_colors must follow setCo because the color bitmaps are sized from radius and
					// radiusX.
					init_colors(context);
					
					// Marks the one-time setup as done, so later calls do nothing until destroy
					// clears the flag.
					loaded= true;
				}
			}
			/**
			 * Releases the outer SoundPool and recycles every bitmap, including brain, the object
			 * shared with the host panel, then drops the activity and panel references. With
			 * loaded false, render and render_move_game return at once.
			 */
			void destroy(){
				// release all the bitmaps and the sounds
				if(loaded){
					loaded= false;
					colors_loaded= false;
					sounds.release();
					background.recycle();
					// Recycles every one of the TOTAL_COLORS entries, so each must have been
					// loaded.
					for (int i=0; i<TOTAL_COLORS; i++) {
						color[i].recycle();
						_color[i].recycle();
					}
					for (int i=0; i<2; i++) {
						goodColor[i].recycle();
					}
					soundIMG.recycle();
					noSoundIMG.recycle();
					eraseIMG.recycle();
					redCross.recycle();
					side.recycle();
					top.recycle();
					under.recycle();
					brain.recycle();
					activity= null;
					main_panel= null;
					activity_multi= null;
					main_panel_multi= null;
				}
			}
			
			/**
			 * Builds the peg bitmaps at 2*radiusX by 2*radius, matching the hole ellipse, and the
			 * larger 3*radius palette squares, scaled from the peg bitmaps with filtering. It
			 * needs radius, radiusX and smallRadius from setCo. colors_loaded makes it run once;
			 * render calls it again if it has not run yet.
			 */
			private void init_colors(Context context){
				if(!colors_loaded){
					for(int i=0; i<TOTAL_COLORS; i++){ // load and scale the color bitmaps
						color[i] = BitmapFactory.decodeResource(context.getResources(), colorRes[i]);
						color[i] = Bitmap.createScaledBitmap(color[i], (int)radiusX*2, (int)radius*2, false);
						_color[i] = BitmapFactory.decodeResource(context.getResources(), colorRes[i]);
						_color[i] = Bitmap.createScaledBitmap(color[i], (int)radius*3, (int)radius*3, true);
					}
					for(int i=0; i<2; i++){ // load and scale the hint bitmaps
						goodColor[i] = BitmapFactory.decodeResource(context.getResources(), goodColorRes[i]);
						goodColor[i] = Bitmap.createScaledBitmap(goodColor[i], (int)smallRadius*2, (int)smallRadius*2, false);
					}
					
					colors_loaded= true;
				}
			}

			/**
			 * Turns reference constants into pixel positions: x values scale by width/800 and y
			 * values by height/1280. For an 800-wide panel with row_width 415, start_row_x is
			 * 192.5, xHole is 210.5 and color_xStart is 96.25. It runs on every newGame, so
			 * positions follow a changed level.
			 */
			private void setCo(){
				guess_xCo=width/2 - guess.getWidth()/2;
				start_row_x= width/2 - row_width/2;
				xHole= width*18/original_screen_x+start_row_x;
				// Puts the hint area near the bottom: eleven and a half row heights plus 22
				// reference units.
				yHole= 11*row_height+0.5*row_height+height*22/original_screen_y;
				xSpace= X_SPACE*width/original_screen_x;
				ySpace= Y_SPACE*height/original_screen_y;
				color_xStart= start_row_x/2;
				color_yStart= 1.5*start_row_y;
				radius= height*RADIUS/original_screen_y;
				radiusX= width*RADIUS/original_screen_x;
				smallRadius = height*SMALL_RADIUS/original_screen_y;
				xMastermind = MASTERMIND_X_START*width/original_screen_x;
				if(level==5){
					xMastermind = MASTERMIND_X_START_5_level*width/original_screen_x;
				}
				yMastermind = MASTERMIND_Y_START*height/original_screen_y;
				mastermind_xSpace= MASTERMIND_SPACE*width/original_screen_x;
				colorSpace= COLOR_Y_SPACE*height/original_screen_y;
				good_xStart= GOOD_X_START* width / original_screen_x;
				if(level==5){
					good_xStart= GOOD_X_START_5_level*width / original_screen_x;
				}
				good_yStart= yHole+36.3*height/original_screen_y;
				good_xSpace= GOOD_X_SPACE* width / original_screen_x;
				good_ySpace= GOOD_Y_SPACE* height / original_screen_y;
				good_yBigSpace= GOOD_Y_BIG_SPACE* height / original_screen_y;
				erase = ERASE*height/original_screen_y;
				eraseY = ERASE_Y*height/original_screen_y;
				eraseX = ERASE_X*width/original_screen_x;
				soundX = 100*width/original_screen_x;
				start_row_colors_x= start_row_x/2;
				// right_handed is a Boolean and is unboxed here.
				if(right_handed){
					set_co_to_right();
				}
			}
				
				/**
				 * Mirrors the layout so the palette sits to the right of the board. temp is the
				 * gap between the first hole and the palette; the board parts shift left by it,
				 * xHole takes the old palette x, and the palette moves past the board and side
				 * strip. With xHole 210.5 and color_xStart 96.25, temp is 114.25 and xHole becomes
				 * 96.25. color_xStart must be computed after xHole changes.
				 */
				void set_co_to_right(){
					double temp= xHole-color_xStart;
					xHole= color_xStart;
					color_xStart= xHole+background.getWidth()+side.getWidth();
					xMastermind= xHole+guess.getWidth()/2;
					good_xStart= good_xStart-temp;
					guess_x= guess_x-temp;
					guess_xCo= (int) (guess_xCo-temp);
					start_row_x= start_row_x-temp;
					start_row_colors_x= start_row_x+background.getWidth()+side.getWidth()+(radius*1.5);
				}
			
			/**
			 * Reads ten stored scores, "highscore0" to "highscore9", where missing ones count as
			 * 0. It returns true as soon as score is at least one of them, and false only if score
			 * is below all ten.
			 */
			private boolean newHighscore(int score){
				int[] highscores= new int[10];
				SharedPreferences savedSettings = context.getSharedPreferences("HIGHSCORES", Context.MODE_PRIVATE);
				for(int i=0; i<10; i++){
					highscores[i]= savedSettings.getInt("highscore"+i, 0);
					if(score>=highscores[i]){
						return true;
					}
				}
				return false;
			}
			/**
			 * Opens the high-score screen with the score, through whichever activity this Game was
			 * built for.
			 */
			public void enterName(int score){
				if(multiplayer){
					activity_multi.newActivity(Highscore_activity.class, score);
					return;
				}
				activity.newActivity(Highscore_activity.class, score);
			}
			
			
			/**
			 * Shows the end-of-game dialog. The round's score is added once per dialog;
			 * messagebox_is_active stops a repeat call from adding it again before OK is pressed.
			 * The message and OK label depend on high score, win and multiplayer.
			 */
			public void messageBox(String message){
				int next_;
				if(!messagebox_is_active){
					score+=(calculateScore());
				}
				messagebox_is_active= true;
				String okButton;
				text= context.getResources().getStringArray(R.array.newGame);
				// Only a single-player win that reaches the table appends the score and takes the
				// OK label from the "wall" array.
				if(newHighscore(score) && won && !multiplayer){
					text= context.getResources().getStringArray(R.array.newHigh);
					message+="\n"+text[language]+" "+score;
					text= context.getResources().getStringArray(R.array.wall);
					okButton= text[language];
					next_= 0;
				}
				else if(won && !multiplayer){
					okButton= text[language];
					text= context.getResources().getStringArray(R.array.yourScore);
					message+="\n"+text[language]+" "+score;
					next_= 1;
				}
				else if(!multiplayer){
					okButton= text[language];
					next_= 1;
				}
				else if(won && multiplayer){
					text= context.getResources().getStringArray(R.array.yourScore);
					message+="\n"+text[language]+" "+score;
					text= context.getResources().getStringArray(R.array.newMulti);
					okButton= text[language];
					next_= 1;
				}
				else{
					text= context.getResources().getStringArray(R.array.newMulti);
					okButton= text[language];
					next_= 1;
				}
				text= context.getResources().getStringArray(R.array.cancel);
				// The cancel label becomes "Exit" when there is no score or in multiplayer.
				if(score==0 || multiplayer){
					text[language]= "Exit";
				}
				
				System.out.println("creating dialog");
				final customDialog myDialog = new customDialog(context, okButton, text[language],
						message, R.layout.dialog_game);
				System.out.println("showing dialog");
				myDialog.show();
				System.out.println("set up buttons");
				myDialog.buttonOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A loss zeroes the running score, while a win keeps it, so in modes other
						// than 0 it carries into the next game. Single player always starts a new
						// game; multiplayer flags the host panel to stop.
						if(!won){
							score=0;
						}
						messagebox_is_active= false;
						lost= false;
						won= false;
						myDialog.dismiss();
						if(next_==1 && !multiplayer){
							newGame();
						}
						else{
							if(!multiplayer){
								newGame();
							}
							else{
								main_panel_multi.stop_game= true;
								main_panel_multi.game_started= false;
							}
						}
					}
				});
				myDialog.buttonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						if(activity!=null && activity.ad!=null){
							activity.ad.removeView();
						}
						// With no score in single player, the game just stops running; otherwise
						// the high-score screen opens, in multiplayer too.
						if(score==0 && !multiplayer){
							activity.game_is_running= false;
						}
						else{
							enterName(score);
						}
					}
				});
			}
			
			/**
			 * Copies the first level entries of the given code into the secret. It switches to
			 * multiplayer with 8 colors, which makes mastermind() skip random generation. The
			 * input must hold at least level entries.
			 */
			void setMastermind(int[] mastermind){
				TOTAL_COLORS= 8;
				multiplayer= true;
				for(int i=0; i<level; i++){
					this.mastermind[i]= mastermind[i];
				}
			}
			
		    /**
		     * Draws level random colors from 0 to TOTAL_COLORS-1. It redraws all of them while any
		     * three of the first four positions share a color, testing each of the four triples;
		     * for example, 2,2,5,2 is rejected through positions 0, 1 and 3.
		     */
		    private void mastermind(){
		    	if(multiplayer || restore){ 
		    		return;
		    	}
		    	Random generator= new Random();
		    	do{
		    		for(int i=0; i<level; i++){
		    			mastermind[i]= generator.nextInt(TOTAL_COLORS);
		    			System.out.println(mastermind[i]);
		    		}
		    	}
		    	while((mastermind[0]==mastermind[1] && mastermind[1]==mastermind[2]) ||
		    			(mastermind[1]==mastermind[2] && mastermind[2]==mastermind[3]) ||
		    			(mastermind[0]==mastermind[2] && mastermind[2]==mastermind[3]) ||
		    			(mastermind[3]==mastermind[0] && mastermind[0]==mastermind[1]));
		    	// With repeats disallowed, a clash at (i, j) redraws position i and restarts.
		    	// After break the loop's i++ resumes at 1, but position 0 is still compared as j
		    	// for every i, so the scan ends only when all positions differ.
		    	if(dubbel== 0){
			    	for(int i=0; i<level; i++){
						for(int j=level-1; j>=0; j--){
							if(mastermind[i]== mastermind[j] && i!=j){
								mastermind[i]= generator.nextInt(TOTAL_COLORS);
								i=0;   // Re iterate 
								break;
							}
						}
			    	}
		    	}
		}
		    
		    /**
		     * Rereads the settings so changes apply from the next game, reloads the row bitmap for
		     * the level and reruns setCo. Unless restore is set, it resets the score in mode 0,
		     * draws a new secret, clears hints to 0 and holes to -1 in the first level columns,
		     * and resets the row, hole and timer.
		     */
		    public void newGame(){
		    	SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
				String language_pref= SP.getString("language", "englishg"); 
				System.out.println(language_pref);
				if(language_pref.equals("english")){
					language= 0;
				}
				else if(language_pref.equals("dutch")){
					language= 1;
				}
				String difficulty_pref= SP.getString("difficulty", "normal");
				System.out.println(difficulty_pref);
				if(difficulty_pref.equals("easy")){
					difficulty= 0;
				}
					else if(difficulty_pref.equals("normal")){
					difficulty= 1;
				}
				else if(difficulty_pref.equals("hard")){
					difficulty= 2;
				}
				String row_pref= SP.getString("passwordlength", "vier");
				System.out.println(row_pref);
				if(row_pref.equals("4")){
					level=4;
				}
				else if(row_pref.equals("5")){
					level=5;
				}
				Boolean vibr_pref= SP.getBoolean("vibration", false);
				if(vibr_pref){
					vibratorState= 1;
				}
				else{
					vibratorState= 0;
				}
				Boolean doubles_pref= SP.getBoolean("double", true);
				if(doubles_pref){
					dubbel= 1;
				}
				else{
					dubbel= 0;
				}
				if(level==5){
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.row5);
				}
				else{
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.row);
				}
				background= Bitmap.createScaledBitmap(background, (int)row_width, (int)row_height, false);
				setCo();
		    	if(!restore){
		    		if(game_mode== 0){
		    				score= 0;
		    		}
		    		mastermind();
		    		for(int i=0; i<TOTAL_ROWS; i++){
		    			for(int j=0; j<level; j++){
		    				good[i][j]=0;
		    			}
		    		}
		    		for(int i=0; i<TOTAL_ROWS; i++){
		    			for(int j=0; j<level; j++){
		    				holes[i][j]=-1;
		    			}
		    		}
		    		currentRow= 0;
			    	currentHole=0;
			    	// -1 makes the clock show 00:00 until buttonPressed records the first touch.
			    	count= -1;
			    	firstTouch= false;
			    	won= false;
			    	lost= false;
		    	} 
			}
		    
		    /**
		     * Draws the text with a "Score:" line beneath it, sizing by panel height. Above 1000
		     * px the size is size*SCALE*height/600, so 20 at SCALE 2 and height 1280 gives about
		     * 85. Above 720 px the size is smaller and y is recomputed from it, ignoring the y
		     * passed in. Otherwise the size is size/1.5*SCALE.
		     */
		    public void drawText(String text, int x, int y, int color, Canvas canvas, int text_size) {
		        paint.setColor(color);
		        if(height>1000){
		        	paint.setTextSize(text_size * SCALE*height/600f);
		        }
		        else if(height>720){
		        	paint.setTextSize(text_size * SCALE*height/1000f);
		        	y= (int) (text_size * SCALE*height/950f);
		        }
		        else{
		        	paint.setTextSize((int) ((text_size/1.5) * SCALE));
		        }
		        canvas.drawText(text, x, (int)(0.08*row_height)+y, paint);
		        canvas.drawText("Score: " + score, x, (int)(0.2*row_height+text_size)+y, paint);
		    }
		    
		    /**
		     * A loss scores 0, and five holes add 47 counted twice. Mode 0 divides 5000 per unused
		     * row by elapsed seconds times (9 - TOTAL_COLORS): currentRow 3 with 8 colors at 45 s
		     * gives 9*5000/45 + 21 = 1021, and under one second it uses 50000 per row. Other modes
		     * use time bands (<20 s, <60 s, later), add a random 1 to 10 and multiply by 3 -
		     * difficulty: currentRow 3, 15 s, random 4, normal gives (90+4)*2 = 188.
		     */
		    private int calculateScore(){
		    	int score=0;
		    	if(lost){
		    		score=0;
		    	}
		    	else{
		    		int extra=0;
		    		if(level==5){
		    			extra= 47;
		    		}
		    		if(game_mode== 0){
		    			if((int)((System.currentTimeMillis()-count)/1000)>0){
		    				score= ((TOTAL_ROWS-currentRow)*5000)/((int)((NORMAL_TOTAL_COLORS-TOTAL_COLORS+1)*(System.currentTimeMillis()-count)/1000))+21+extra*2;
		    			}
		    			else{
		    				score= ((TOTAL_ROWS-currentRow)*50000)/(NORMAL_TOTAL_COLORS-TOTAL_COLORS+1)+extra*2;    			
		    			}
		    		}
		    		else{
		    			int random_number = new Random().nextInt(10) + 1;
		    			if((System.currentTimeMillis()-count)/1000<20){
		    				score= ((10*(TOTAL_ROWS-currentRow))+random_number+extra) * (difficulty-3) * (-1);
		    			}
		    			else if((System.currentTimeMillis()-count)/1000<60){
		    				score= ((8*(TOTAL_ROWS-currentRow)+random_number+extra))*(difficulty-3) * (-1);
			    		}
		    			else{
		    				score= ((TOTAL_ROWS-currentRow+random_number+extra))*(difficulty-3) * (-1);
		    			}
		    		}
		    	}
		    	return score;
		    }
		    
		    int time= 0;
		    /**
		     * Formats elapsed time as mm:ss with zero padding, so 75 s gives 01:15. time stops
		     * updating once the game is won or lost, which freezes the clock.
		     */
		    private String clock(){
		    	String clock;
		    	if(count<0){
		    		clock="00:00"; 
		    	}
		    	else{
		    		if(!won && !lost){
		    			time=(int)((System.currentTimeMillis()-count)/1000);
		    		}
			    	int minutes=time/60;
			    	int seconds=time%60;
			    	if(minutes<10 && seconds<10)
						clock="0"+minutes+":0"+seconds;
					else if(minutes>=10 && seconds<10)
						clock=minutes+":"+"0"+seconds;
					else if(minutes<10 && seconds>=10)
						clock="0"+minutes+":"+seconds;
					else
						clock=minutes+":"+seconds;
		    	}
				return clock;
		    }
		    
		    /**
		     * Draws the same board as render, shifted horizontally by board_x - button_x, and
		     * advances button_x by one step per call. After a full width it tells the host panel
		     * which way the slide ended and resets both offsets.
		     */
		    public void render_move_game(Canvas canvas, int direction) {
		    	int board_x= width;
		    	if(!loaded){
		        	System.out.println("Not load 1");
		        	return;
		        }
		        else if(!colors_loaded){
		        	System.out.println("Not load 2");
		        	init_colors(context);
		        	return;
		        }
		        if(canvas != null){
		        	// Direction 0 slides the board in from the right by width/50 per frame, about 50
		        	// frames in all. Otherwise the board slides out to the left, starting from
		        	// position 0.
		        	if(direction==0){
		        		button_x+=width/50;
		        	}
		        	else{
		        		button_x-=width/50;
		        		board_x= 0;
		        	}
		            paint.setColor(Color.BLACK);
		            paint.setStyle(Style.FILL);
		            canvas.drawPaint(paint);
		            if(!multiplayer){
		            	canvas.drawBitmap(brain, 0, height-brain.getHeight()-activity.ad.getHeight(), null);
		            }
		            else{
		            	canvas.drawBitmap(brain, 0, height-brain.getHeight()-activity_multi.ad.getHeight(), null);
		            }
		            for(int i=0; i<TOTAL_ROWS-2; i++){
		    			if(i== 0){
		    				canvas.drawBitmap(top, (int)start_row_x+board_x-button_x, (int)(start_row_y+0.5*row_height+(int)(row_height*i)), null);
		    			}
		    			else if(i== (TOTAL_ROWS-3)){
		    				canvas.drawBitmap(under, (int)start_row_x+board_x-button_x, (int)(start_row_y+0.5*row_height+(i)*row_height), null);				    				
		    			}
		    			else{
		    				canvas.drawBitmap(background, (int)start_row_x+board_x-button_x, (int)(start_row_y+0.5*row_height+i*row_height), null);
		    			}
		    		}
		    		for(int i=0; i<TOTAL_COLORS; i++){
		    			canvas.drawBitmap(_color[i], (int)(board_x+start_row_colors_x-radius*1.5-button_x), (int)(start_row_y+i*color_space_y), null);
		    		}
		    		
		    		canvas.drawBitmap(guess, guess_xCo+board_x-button_x, (int)(0.45*row_height), null);
		    		canvas.drawBitmap(side, (int)(board_x+start_row_x+row_width-button_x), (int)(start_row_y+0.5*row_height), null);
		    		// Draws only rows up to currentRow; the second test stops at row 10, which
		    		// currentRow reaches after a loss on row 9. Row i is drawn TOTAL_ROWS-3-i
		    		// slots down, so row 0 sits at the bottom.
		    		for(int i=0; i<currentRow+1 && i!=TOTAL_ROWS-2; i++){
		    			for(int j=0; j<level; j++){
		    				if(holes[i][j]!= -1){
		    					canvas.drawBitmap(color[holes[i][j]], (int)(board_x-button_x+xHole+j*xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    				else if(j==currentHole){
		    					canvas.drawBitmap(redCross, (int)(board_x-button_x+xHole+j*xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    			}
		    		}
		    			// Once the game ends, the secret is shown one row above the top row,
		    			// centered over the guess bitmap.
		    			if(lost || won)
		    			{
		    				for(int i=0; i<level; i++){
		    					canvas.drawBitmap(color[mastermind[i]], (int)(board_x-button_x+xHole+i*xSpace+(background.getWidth()-guess.getWidth())/2), (int)(start_row_y+0.5*row_height-(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    			}
		    		
		    		// Hints sit in two lines of level/2 pegs each; with five holes, the fifth
		    		// (index 4) sits left of them at mid height.
		    		for(int i=0; i<TOTAL_ROWS; i++){
		    			if(level== 5){
		    				if(good[i][4]!=0){
		    					canvas.drawBitmap(goodColor[good[i][4]-1], (int)(board_x-button_x+good_xStart-0.75*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace/1.8), null);
		    				}
		    			}
		    			for(int j=0; j<level/2; j++){
		    				if(good[i][j]!=0){
		    					canvas.drawBitmap(goodColor[good[i][j]-1], (int)(board_x-button_x+good_xStart+j*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace), null);
		    				}
		    			}
		    			for(int j=0; j<level/2; j++){
		    				if(good[i][j+level/2]!=0){
		    					canvas.drawBitmap(goodColor[good[i][j+level/2]-1], (int)(board_x-button_x+good_xStart+j*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace-good_ySpace), null);
		    				}
		    			}
		    		}
		    		drawText(clock(), board_x-button_x, (int)(CLOCK_TEXT_SIZE*SCALE), Color.WHITE, canvas, CLOCK_TEXT_SIZE);
		    		if(soundOn==0){
			    		canvas.drawBitmap(noSoundIMG, (int)(width+board_x-soundX-button_x), 0, null);
			    	}
			    	else{
			    		canvas.drawBitmap(soundIMG, (int)(width+board_x-soundX-button_x), 0, null);
			    	}
		    		// A full width of movement ends the slide. A negative offset returns single
		    		// player to the menu or clears multiplayer's flags; a positive one marks the
		    		// board as shown.
		    		if(Math.abs(button_x)>=width){
		    			if(button_x<0){
		    				if(!multiplayer){
		    					main_panel.moved_to_game= false;
		    					main_panel.set_play_menu();
		    				}
		    				else{
		    					main_panel_multi.game_started= false;
		    					main_panel_multi.stop_game= false;
		    				}
		    			}
		    			else{
		    				if(!multiplayer){
		    					main_panel.moved_to_game= true;
		    				}
		    				else{
		    					main_panel_multi.game_started= true;
		    					main_panel_multi.start_game= false;
		    				}
		    			}
		    			button_x=0;
		    			if(!multiplayer){
		    				main_panel.button_x= 0;
		    			}
		    			else{
		    				main_panel_multi.button_x= 0;
		    			}
		    			return;
		    		}
		        }
		    	else{
		    		System.out.println("Not canvas");
		    	}
			}
		    
		    /**
		     * Draws a still frame in this order: black fill, host background above the ad, ten row
		     * bitmaps (flipped border first, bottom border last), side strip, palette, guess
		     * bitmap, placed pegs, revealed secret, hints, clock and sound icon. It returns early
		     * until loaded; on the first frame without colors it loads them and draws nothing.
		     */
		    public void render(Canvas canvas) {
		        if(!loaded){
		        	System.out.println("Not load 1");
		        	return;
		        }
		        else if(!colors_loaded){
		        	System.out.println("Not load 2");
		        	init_colors(context);
		        	return;
		        }
		        if(canvas != null){
		            paint.setColor(Color.BLACK);
		            paint.setStyle(Style.FILL);
		            canvas.drawPaint(paint);
		            if(!multiplayer){
		            	canvas.drawBitmap(brain, 0, height-brain.getHeight()-activity.ad.getHeight(), null);
		            }
		            else{
		            	canvas.drawBitmap(brain, 0, height-brain.getHeight()-activity_multi.ad.getHeight(), null);
		            }
		            for(int i=0; i<TOTAL_ROWS-2; i++){
		    			if(i== 0){
		    				canvas.drawBitmap(top, (int)(start_row_x), (int)(start_row_y+0.5*row_height+(int)(row_height*i)), null);
		    			}
		    			else if(i== (TOTAL_ROWS-3)){
		    				canvas.drawBitmap(under, (int)(start_row_x), (int)(start_row_y+0.5*row_height+(i)*row_height), null);				    				
		    			}
		    			else{
		    				canvas.drawBitmap(background, (int)(start_row_x), (int)(start_row_y+0.5*row_height+i*row_height), null);
		    			}
		    		}
		    		canvas.drawBitmap(side, (int)(start_row_x+row_width), (int)(start_row_y+0.5*row_height), null);
		    		for(int i=0; i<TOTAL_COLORS; i++){
		    			canvas.drawBitmap(_color[i], (int)(start_row_colors_x-radius*1.5), (int)(start_row_y+i*color_space_y), null);
		    		}
		    		canvas.drawBitmap(guess, guess_xCo, (int)(start_row_y+0.5*row_height-guess.getHeight()), null);
		    		for(int i=0; i<currentRow+1 && i!=TOTAL_ROWS-2; i++){
		    			for(int j=0; j<level; j++){
		    				if(holes[i][j]!= -1){
		    					canvas.drawBitmap(color[holes[i][j]], (int)(xHole+j*xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    				else if(j==currentHole){
		    					canvas.drawBitmap(redCross, (int)(xHole+j*xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    			}
		    		}
		    			if(lost ||won)
		    			{
		    				for(int i=0; i<level; i++){
		    					canvas.drawBitmap(color[mastermind[i]], (int)(xHole+i*xSpace+(background.getWidth()-guess.getWidth())/2), (int)(start_row_y+0.5*row_height-(row_height-row_white_bar)+(row_height-color[0].getHeight())/2), null);
		    				}
		    			}
		    		for(int i=0; i<TOTAL_ROWS; i++){
		    			// The last row index uses a quarter-row offset instead of half a row.
		    			if(i==TOTAL_ROWS-1){
		    				if(level== 5){
		    					if(good[i][4]!=0){
		    						canvas.drawBitmap(goodColor[good[i][4]-1], (int)(good_xStart-0.75*good_xSpace), (int)(start_row_y+0.25*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace/1.8), null);
		    					}
		    				}
		    				for(int j=0; j<level/2; j++){
		    					if(good[i][j]!=0){
		    						canvas.drawBitmap(goodColor[good[i][j]-1], (int)(good_xStart+j*good_xSpace), (int)(start_row_y+0.25*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace), null);
		    					}
		    				}
		    				for(int j=0; j<level/2; j++){
		    					if(good[i][j+level/2]!=0){
		    						canvas.drawBitmap(goodColor[good[i][j+level/2]-1], (int)(good_xStart+j*good_xSpace), (int)(start_row_y+0.25*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace-good_ySpace), null);
		    					}
		    				}
		    			}
		    			else{
		    				if(level== 5){
		    					if(good[i][4]!=0){
		    						canvas.drawBitmap(goodColor[good[i][4]-1], (int)(good_xStart-0.75*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace/1.8), null);
		    					}
		    				}
		    				for(int j=0; j<level/2; j++){
		    					if(good[i][j]!=0){
		    						canvas.drawBitmap(goodColor[good[i][j]-1], (int)(good_xStart+j*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace), null);
		    					}
		    				}
		    				for(int j=0; j<level/2; j++){
		    					if(good[i][j+level/2]!=0){
		    						canvas.drawBitmap(goodColor[good[i][j+level/2]-1], (int)(good_xStart+j*good_xSpace), (int)(start_row_y+0.5*row_height+(TOTAL_ROWS-3-i)*(row_height-row_white_bar)+good_yBigSpace-good_ySpace), null);
		    					}
		    				}
		    			}
		    		}
		    		drawText(clock(), 0, (int)(CLOCK_TEXT_SIZE*SCALE), Color.WHITE, canvas, CLOCK_TEXT_SIZE);
			    	if(soundOn==0){
			    		canvas.drawBitmap(noSoundIMG, (int)(width-soundX), 0, null);
			    	}
			    	else{
			    		canvas.drawBitmap(soundIMG, (int)(width-soundX), 0, null);
			    	}
		    	}
		    	else{
		    		System.out.println("Not canvas");
		    	}
			}

		    /**
		     * True when every used hole of the current row holds a color.
		     */
		    private boolean row_full(){
		    	int temp=0;
		    	for(int i=0; i<level; i++){
		    		if(holes[currentRow][i]!=-1){
		    			temp++;
		    		}
		    	}
		    	return temp==level;
		    }
		    
		    /**
		     * Returns the first empty hole of the current row, or 0 when none is empty. After the
		     * last hole is filled, the cursor wraps to 0 just before buttonPressed scores the row.
		     */
		    private int next_hole(){
		    	for(int i=0; i<level; i++){
		    		if(holes[currentRow][i]== -1){
		    			return i;
		    		}
		    	}
		    	return 0;
		    }
		    
		    /**
		     * Scores the current row. white and red start at 1, so each ends one above its count.
		     * Exact matches are recorded in colorAlreadyTaken. For each other hole, the first
		     * secret position with that color that is neither an exact match nor already claimed
		     * is claimed for one color-only hint. Secret 0,1,2,3 with guess 0,2,1,5 gives good
		     * 1,2,2,0.
		     */
		    public void checkRow(){
		    	int white= 1, red= 1, z= 0, temp= 0;
				// Five slots are enough because each hole claims at most one position and level is
				// at most 5.
				int[] colorAlreadyTaken= {-1,-1,-1,-1,-1};
		    	for(int i=0; i<level; i++){
			    	if(holes[currentRow][i]== mastermind[i]){
			    		white++;
			    		colorAlreadyTaken[z]= i;
			    		z++;
			    	}
			    	else{
			    		for(int j=0; j<level; j++){
				    		if(j!=i && holes[currentRow][i]== mastermind[j] &&
				    				holes[currentRow][j]!= mastermind[j]){
				    			for(int l=0; l<level; l++){
				    				if(colorAlreadyTaken[l]== j){ //hole j is already taken by another dot
				    					temp++;
				    				}			    				
				    			}
				    			if(temp==0){ //Hole j was not taken by another dot
				    				colorAlreadyTaken[z]= j;
				    				z++;
						    		red++;
						    		break;  // <- prevents from having too many dots
				    			}
				    			temp=0;
				    		}
				    	}
			    	}
		    	}
		    	// Exact hints are written first, then color-only hints, so their order shows
		    	// counts, not positions.
		    	int i= 0;
		    	for(int j=1; j<white; j++){
		    		System.out.println(white);
		    		good[currentRow][i]=1;
		    		i++;
		    	}
		    	for(int j=1; j<red; j++){
		    		System.out.println(red);
		    		good[currentRow][i]=2;
		    		i++;
		    	}
		    	
				// A win needs every hole matched; otherwise the tenth row, index 9, ends the game
				// as lost. Either way the dialog is posted through handler, not opened here.
				if(white-1==level){
					won= true;
					lost= false;
					playSound(winningSound);
					text= context.getResources().getStringArray(R.array.won);
					messageBox= text[language];
					handler.sendMessage(Message.obtain(handler, 0));
				}
				else if(currentRow==TOTAL_ROWS-3){
					lost= true;
					won= false;
					text= context.getResources().getStringArray(R.array.lost);
					messageBox= text[language];
					playSound(lostSound);
					handler.sendMessage(Message.obtain(handler, 0));
				}
			}
			
			/**
			 * Handles one touch in panel pixels, checking a hole of the current row first, then a
			 * palette band, the sound icon and whether the row is full. The first touch starts the
			 * timer.
			 */
			public void buttonPressed(int xTouched, int yTouched){
				if(!firstTouch){
					firstTouch= true;
					count= System.currentTimeMillis();
				}
				for(int j=0; j<level; j++){
					// A hole's area is 2*radiusX wide and spans from the current row's peg top
					// down one row. Tapping a hole empties it, makes it the cursor and ends the
					// touch, so the row is not scored on that touch.
					if(xTouched>xHole+j*xSpace && xTouched<xHole+j*xSpace+(2*radiusX)
							&& yTouched<start_row_y+0.5*row_height+(TOTAL_ROWS-3-(currentRow-1))*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2
							&& yTouched>start_row_y+0.5*row_height+(TOTAL_ROWS-3-currentRow)*(row_height-row_white_bar)+(row_height-color[0].getHeight())/2){
						currentHole=j;
						holes[currentRow][j]=-1;
						return;
					}
				}
				// Bands do not overlap, so at most one color matches. It fills the cursor hole and
				// moves the cursor to the next empty hole, with a click and, if enabled, a 30 ms
				// vibration.
				for(int i=0; i<TOTAL_COLORS; i++){
					if((start_row_colors_x-color[0].getWidth()/2<xTouched)&&
						(start_row_colors_x+color[0].getWidth()>xTouched)&&
						(start_row_y+i*color_space_y<yTouched)&&
				 			(start_row_y+(i+1)*color_space_y>yTouched)
						)
					{
							holes[currentRow][currentHole]=i;
							currentHole= next_hole();
							playSound(clickSound);
							if(vibratorState == 1) vibrator.vibrate(30);
					}
				}
				// The sound icon is a soundX square in the top-right corner; the new state is
				// saved at once with commit.
				if(width-soundX<xTouched && width>xTouched){
					if(yTouched>0 && soundX>yTouched){
						if(soundOn==0){
							soundOn= 1;
						}
						else{
							soundOn= 0;
						}
						SharedPreferences settings = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("sound", soundOn);
						editor.commit();
					}
				}
				// The full row is scored before currentRow advances, so checkRow sees the row just
				// filled; after a loss on row 9, currentRow becomes 10.
				if(currentRow!= TOTAL_ROWS){
					if(row_full()){
						checkRow();
						currentHole=0;
						currentRow++;
					}
				}
				touched= false;
				return;
			}
	}
}
