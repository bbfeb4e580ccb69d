package com.velvino.appart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The top ten, kept in prefs "HIGHSCORES" as highscore0..highscore9 (highest first) with
 * name0..name9 beside them. Started with extra "score", it asks for a name first.
 */
public class Highscore_activity extends Activity {

	private final int TOTAL_HIGHSCORES = 10;
	private SharedPreferences highscores;
	private TextView table;
	private EditText name;
	private Button save;
	private int score;
	private int language = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Highscore_activity");
		setContentView(R.layout.highscore_layout);
		highscores = getSharedPreferences("HIGHSCORES", MODE_PRIVATE);
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("language", "english").equals("dutch")) {
			language = 1;
		}
		table = (TextView) findViewById(R.id.textView1);
		name = (EditText) findViewById(R.id.editText1);
		save = (Button) findViewById(R.id.button1);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("score")) {
			score = extras.getInt("score");
			table.setText(getResources().getStringArray(R.array.yourScore)[language] + " " + score);
			save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String text = name.getText().toString().trim();
					// An empty name is not saved.
					if (text.length() == 0) {
						return;
					}
					newHighscore(text, score);
					name.setVisibility(View.GONE);
					save.setVisibility(View.GONE);
					showTable();
				}
			});
		} else {
			name.setVisibility(View.GONE);
			save.setVisibility(View.GONE);
			showTable();
		}
	}

	/**
	 * Puts the score at its place in the top ten; the entries below it move down one and the
	 * tenth falls off.
	 */
	void newHighscore(String player, int score) {
		SharedPreferences.Editor editor = highscores.edit();
		for (int i = 0; i < TOTAL_HIGHSCORES; i++) {
			if (!highscores.contains("name" + i) || score >= highscores.getInt("highscore" + i, 0)) {
				for (int j = TOTAL_HIGHSCORES - 1; j > i; j--) {
					if (highscores.contains("name" + (j - 1))) {
						editor.putInt("highscore" + j, highscores.getInt("highscore" + (j - 1), 0));
						editor.putString("name" + j, highscores.getString("name" + (j - 1), ""));
					}
				}
				editor.putInt("highscore" + i, score);
				editor.putString("name" + i, player);
				editor.commit();
				return;
			}
		}
	}

	private void showTable() {
		String text = "Highscores\n";
		for (int i = 0; i < TOTAL_HIGHSCORES && highscores.contains("name" + i); i++) {
			text += "\n" + (i + 1) + ". " + highscores.getString("name" + i, "") + "  "
					+ highscores.getInt("highscore" + i, 0);
		}
		table.setText(text);
	}

	@Override
	public void onBackPressed() {
		to_menu(this);
	}

	/**
	 * Leaves the activity for the menu without the loading screen, as Settings_activity does.
	 */
	static void to_menu(Activity activity) {
		Intent intent = new Intent(activity, Masterdmind_activity.class);
		Bundle mExtras = new Bundle();
		mExtras.putInt("startup", 0);
		intent.putExtras(mExtras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
		activity.finish();
	}

}
