/*
 * Runs the launcher screen. onResume, not onCreate, reads storage, so stars won and games left in
 * GameActivity show up each time this screen returns. Continue starts GameActivity with no disc
 * count, which makes it load the stored game.
 */
package com.tellavel.games.lucastower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellavel.games.lucastower.core.LevelStorage;
import com.tellavel.games.lucastower.myview.LevelView;

/**
 * The launcher: level selection, and Continue while a game is stored.
 */
public class LevelActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LevelStorage ls = new LevelStorage(this);
		((LevelView)findViewById(R.id.levelView)).setLevelStar(ls.getLevelStar());
		// tower0 is null when no game is stored or the stored string does not split into four
		// parts, and Continue is hidden then.
		findViewById(R.id.continueButton).setVisibility(
				ls.getLevelPlaying().tower0 == null ? View.GONE : View.VISIBLE);
	}
	
	public void onContinue(View view) {
		startActivity(new Intent(this, GameActivity.class));
	}
	
}
