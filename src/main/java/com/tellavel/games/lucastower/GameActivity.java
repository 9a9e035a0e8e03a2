/*
 * Hosts a game screen. onCreate makes this activity the GameView's listener and then picks one of
 * two paths. An Intent with a positive NUM_OF_DISC starts a fresh game with that many discs.
 * Otherwise the game is rebuilt from the LevelPlaying that LevelStorage reads. Every pause asks
 * the view to store its state. Of the listener callbacks, only the star total does anything: it is
 * shown as a toast.
 */
package com.tellavel.games.lucastower;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tellavel.games.lucastower.core.LevelPlaying;
import com.tellavel.games.lucastower.core.LevelStorage;
import com.tellavel.games.lucastower.myview.GameView;

/**
 * Plays NUM_OF_DISC discs, or continues the stored game when the Intent gives none.
 */
public class GameActivity extends Activity implements GameView.OnGameViewListener {
	
	public static final String NUM_OF_DISC = "numOfDisc";
	private GameView gameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		gameView = findViewById(R.id.gameView);
		gameView.setOnGameViewListener(this);
		// The default 0 covers an Intent without the extra, such as the one
		// LevelActivity.onContinue sends, and routes it to the continue branch.
		int numOfDisc = getIntent().getIntExtra(NUM_OF_DISC, 0);
		if (numOfDisc > 0) {
			gameView.setNumOfDisc(numOfDisc);
		} else {
			LevelPlaying lp = new LevelStorage(this).getLevelPlaying();
			gameView.continueGames(lp.move, lp.tower0, lp.tower1, lp.tower2);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gameView.storeLevelState();
	}
	
	public void finishActivity() {
		finish();
	}
	
	@Override
	public void OnSubmitStar(int totalStar) {
		// The text comes from a format resource filled with the total; the tests expect text such
		// as "Total stars: 2".
		Toast.makeText(this, getString(R.string.total_star, totalStar), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void OnGameRestart() {
	}
	
	@Override
	public void OnGameCompleted() {
	}
	
}
