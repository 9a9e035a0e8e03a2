package com.tellavel.games.lucastower.myview;

/**
 * The disc in hand; -1 stands for no disc and no tower.
 */
public class FlyingDisc {
	
	int discIndex;
	int originTower = -1;
	int currentTower = -1;
	
	public FlyingDisc(int discIndex) {
		// Both towers stay -1 until a caller sets them.
		this.discIndex = discIndex;
	}
	
}
