package com.tellavel.games.lucastower.myview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * One of the three towers: the disc index at each place from the bottom up, -1 where empty.
 * Index 0 is the biggest disc.
 */
public class Tower {
	
	private int index;
	/**
	 * Empty until setNumOfDisc is called.
	 */
	private int[] places = new int[0];
	private int width;
	private int left;
	private int top;
	private int height;
	
	public Tower(int index) {
		this.index = index;
	}
	
	/**
	 * Tower 0 gets all discs, the biggest at the bottom; the others get none.
	 */
	public void setNumOfDisc(int numOfDisc) {
		places = new int[numOfDisc];
		// For example, 3 discs give tower 0 {0,1,2} and the others {-1,-1,-1}.
		for (int i=0; i<numOfDisc; i++) places[i] = (index == 0) ? i : -1;
	}
	
	public int getNumOfDisc() {
		return places.length;
	}
	
	public int getDiscIndex(int i) {
		return places[i];
	}
	
	public int countCurrentNumOfDisc() {
		int count = 0;
		while (count < places.length && places[count] >= 0) count++;
		return count;
	}
	
	/**
	 * Takes the top disc off and returns its index, -1 when the tower is empty.
	 */
	public int getTopDiscIndex() {
		int count = countCurrentNumOfDisc();
		if (count == 0) return -1;
		int ix = places[count - 1];
		// This takes the disc off, not just reads it.
		places[count - 1] = -1;
		return ix;
	}
	
	/**
	 * Puts the disc on top when the tower is empty or its top disc is bigger (a smaller index).
	 */
	public boolean putDisc(int ix) {
		int count = countCurrentNumOfDisc();
		if (ix < 0 || (count > 0 && places[count - 1] > ix)) return false;
		// The tower must not be full: places[count] would then be out of range.
		places[count] = ix;
		return true;
	}
	
	/**
	 * The tower stands in column `index` of three, with a pad before each column; top is the
	 * line its discs stand on and height one disc's place.
	 */
	public void setDimension(int width, int pad, int top, int height) {
		this.width = width;
		// For example, width 100 and pad 20 put towers 0, 1 and 2 at lefts 20, 140 and 260.
		this.left = pad + index * (width + pad);
		this.top = top;
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getHeight() {
		return height;
	}
	
	/**
	 * Height above the base where the disc in hand floats, clear of a full stack.
	 */
	public int getTall() {
		// For example, height 30 with 3 places gives 120.
		return height * (places.length + 1);
	}
	
	public void draw(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.rgb(139, 90, 43));
		// Base
		canvas.drawRect(left, top, left + width, top + height / 4, p);
		// Pole
		int x = left + width / 2;
		// The pole is a quarter of a place wide and stops half a place below getTall.
		canvas.drawRect(x - height / 8, top - getTall() + height / 2, x + height / 8, top, p);
	}
	
}
