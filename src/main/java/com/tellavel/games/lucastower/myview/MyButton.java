package com.tellavel.games.lucastower.myview;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Bitmap button of the solved dialog; pressing works as it does for a LevelButton.
 */
public class MyButton extends LevelButton {
	
	private Bitmap bitmap;
	
	public MyButton(Bitmap bitmap) {
		// Level 0 matches none of the levels 1 to MAX_LEVEL.
		super(0);
		this.bitmap = bitmap;
	}
	
	public void setRectF(RectF rect) {
		setPosition(rect);
	}
	
	public RectF getRectF() {
		return getPosition();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
}
