package com.tellavel.games.lucastower.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellavel.games.lucastower.myview.Tower;

/**
 * Keeps the stars and the game in progress across runs. The game is stored as
 * "move;tower0;tower1;tower2", each tower its disc indices from the bottom up.
 */
public class LevelStorage {
	
	private SharedPreferences prefs;
	
	public LevelStorage(Context context) {
		prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
	}
	
	public LevelStar getLevelStar() {
		LevelStar levelStar = new LevelStar();
		// A missing key reads as 0, and storeStar keeps nothing at or below the existing 0.
		for (int i=1; i<=LevelStar.MAX_LEVEL; i++) levelStar.storeStar(i, prefs.getInt("star" + i, 0));
		return levelStar;
	}
	
	public void putLevelStar(LevelStar levelStar) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i=1; i<=LevelStar.MAX_LEVEL; i++) editor.putInt("star" + i, levelStar.getStar(i));
		editor.apply();
	}
	
	/**
	 * A LevelPlaying holding no game stores nothing to continue.
	 */
	public void putLevelPlaying(LevelPlaying lp) {
		String str = "";
		if (lp.tower0 != null) {
			// Each tower lists every place, -1 included, with a trailing comma. For example, 3
			// discs at move 0 give "0;0,1,2,;-1,-1,-1,;-1,-1,-1,".
			str = lp.move + ";" + toString(lp.tower0) + ";" + toString(lp.tower1) + ";" + toString(lp.tower2);
		}
		prefs.edit().putString("playing", str).apply();
	}
	
	public LevelPlaying getLevelPlaying() {
		LevelPlaying lp = new LevelPlaying();
		// An empty or short entry splits into fewer than 4 parts and leaves lp with no game. A
		// non-number throws NumberFormatException.
		String[] str = prefs.getString("playing", "").split(";");
		if (str.length == 4) {
			lp.init(Integer.parseInt(str[0]), toTower(0, str[1]), toTower(1, str[2]), toTower(2, str[3]));
		}
		return lp;
	}
	
	private String toString(Tower tower) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<tower.getNumOfDisc(); i++) sb.append(tower.getDiscIndex(i)).append(',');
		return sb.toString();
	}
	
	private Tower toTower(int index, String str) {
		// split drops the trailing empty part, so "0,1,2," gives 3 places.
		String[] places = str.split(",");
		Tower tower = new Tower(index);
		// This sizes the tower from the stored count, but tower 0 comes back full.
		tower.setNumOfDisc(places.length);
		// Empty it, then put the stored discs back from the bottom up; -1 places nothing.
		while (tower.getTopDiscIndex() >= 0);
		for (String place : places) tower.putDisc(Integer.parseInt(place));
		return tower;
	}
	
}
