/*
 * Holds one level-select button: its rectangle, a pressed flag and three star slots along its
 * bottom edge. setPosition must run before drawStar, since it creates the star rectangles; the
 * negative levels BUTTON_NEXT_PAGE and BUTTON_PREV_PAGE draw as arrows with no stars.
 */
package com.tellavel.games.lucastower.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class LevelButton {

	public static int BUTTON_NEXT_PAGE = -1;
	public static int BUTTON_PREV_PAGE = -2;
	
	private int level;
	private RectF rect;
	private RectF rStar1;
	private RectF rStar2;
	private RectF rStar3;
	private boolean isPressed;
	
	public LevelButton(int level) {
		this.level = level;
		rect = new RectF();
		isPressed = false; 
	}
	
	/**
	 * Each star slot is a square one third of the button wide, centred on the bottom edge: for a
	 * 90-wide button with bottom 200, the squares span y 185 to 215 at x offsets 0, 30 and 60.
	 */
	public void setPosition(RectF rect) {
		this.rect = rect;
		
		float wStar = rect.width() / 3;
		float top = rect.bottom - wStar / 2;
		float bottom = rect.bottom + wStar / 2;
		rStar1 = new RectF(rect.left, top, rect.left + wStar, bottom);
		rStar2 = new RectF(rect.left + wStar, top, rect.left + wStar * 2, bottom);
		rStar3 = new RectF(rect.left + wStar * 2, top, rect.right, bottom);
		
	}
	
	public RectF getPosition() {
		return rect;
	}
	
	/**
	 * numStar lights slots from the left, so 2 draws two lit stars and one unlit; page buttons
	 * return before drawing any.
	 */
	public void drawStar(Canvas c, Bitmap starOn, Bitmap starOff, int numStar) {
		if (level == BUTTON_NEXT_PAGE || level == BUTTON_PREV_PAGE) return;
		Paint p = new Paint();
		// rStar1
		if (numStar > 0) c.drawBitmap(starOn, null, rStar1, p);
		else c.drawBitmap(starOff, null, rStar1, p);
		if (numStar > 1) c.drawBitmap(starOn, null, rStar2, p);
		else c.drawBitmap(starOff, null, rStar2, p);
		if (numStar > 2) c.drawBitmap(starOn, null, rStar3, p);
		else c.drawBitmap(starOff, null, rStar3, p);
	}
	
	public void draw(Canvas c, Paint p, Bitmap btn, Bitmap clickedButton) {
		// Bitmap
		if (!isPressed) c.drawBitmap(btn, null, rect, new Paint());
		else c.drawBitmap(clickedButton, null, rect, new Paint());
		
		// Text
		p.setTextSize(rect.height() * 0.7f);
		p.setTextAlign(Paint.Align.CENTER);
		
		Rect bound = new Rect();
		String str = Integer.toString(level);
		if (level == BUTTON_NEXT_PAGE) str = ">";
		else if (level == BUTTON_PREV_PAGE) str = "<";
		// Text is 70% of the button height, and a baseline at top plus half of height plus text
		// height centres the glyphs vertically.
		p.getTextBounds(str, 0, str.length(), bound);
		c.drawText(
			str,
			rect.left + rect.width() / 2,
			rect.top + (rect.height() + bound.height()) / 2,
			p);
		
	}
	
	public int getLevel() {
		return level;
	}
	
	/**
	 * Sets and returns whether the point is inside, so a touch outside also clears an earlier
	 * press.
	 */
	public boolean checkPressed(float x, float y) {
		isPressed= rect.contains(x, y);
		return isPressed;
	}
	
	public void setPressed(boolean isPressed) {
		this.isPressed = isPressed;
	}
	
	public boolean isPressed() {
		return isPressed;
	}
	
}
