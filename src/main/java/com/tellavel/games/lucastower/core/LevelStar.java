package com.tellavel.games.lucastower.core;

/**
 * The best stars (1 to 3) won for each number of discs, 0 where a level is not solved yet.
 */
public class LevelStar {
	
	public static final int MAX_LEVEL = 11;
	/**
	 * Indexed by number of discs. LevelStorage fills only 1 to MAX_LEVEL, so slot 0 stays 0.
	 */
	private int[] stars = new int[MAX_LEVEL + 1];
	
	/**
	 * Keeps the new count only when it beats the stored one.
	 */
	public boolean storeStar(int numOfDisc, int star) {
		// An index outside 0 to MAX_LEVEL throws ArrayIndexOutOfBoundsException.
		if (star <= stars[numOfDisc]) return false;
		stars[numOfDisc] = star;
		return true;
	}
	
	public int getStar(int numOfDisc) {
		return stars[numOfDisc];
	}
	
	public int countTotalStar() {
		int total = 0;
		for (int star : stars) total += star;
		return total;
	}
	
}
