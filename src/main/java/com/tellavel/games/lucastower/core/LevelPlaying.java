package com.tellavel.games.lucastower.core;

import com.tellavel.games.lucastower.myview.Tower;

/**
 * The game in progress; a new one holds no game until init fills it.
 */
public class LevelPlaying {
	
	public int move;
	public Tower tower0;
	public Tower tower1;
	public Tower tower2;
	
	/**
	 * The towers are kept as given, not copied; a non-null tower0 marks a held game.
	 */
	public void init(int move, Tower tower0, Tower tower1, Tower tower2) {
		this.move = move;
		this.tower0 = tower0;
		this.tower1 = tower1;
		this.tower2 = tower2;
	}
	
}
