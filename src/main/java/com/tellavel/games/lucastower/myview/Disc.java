package com.tellavel.games.lucastower.myview;

/**
 * One disc: its width as a fraction of the tower's width, its colour index and its label.
 */
public class Disc {
	
	float width;
	int color;
	int no;
	
	public Disc(float width, int color, int no) {
		this.width = width;
		this.color = color;
		this.no = no;
	}
	
	/**
	 * Offset from the tower's left edge that centres the disc on its tower.
	 */
	public int getOffsetLeft(int towerWidth) {
		// For example, towerWidth 300 and width 0.5 give 75, leaving 75 on each side.
		return (int)(towerWidth * (1 - width) / 2);
	}
	
}
