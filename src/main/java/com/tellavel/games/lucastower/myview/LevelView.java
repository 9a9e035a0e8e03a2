/*
 * Builds level buttons for one page and turns taps on them into page flips or game starts. setPage
 * makes up to six level buttons plus the prev and next arrows, and places them from the current
 * width. It runs again on every size change; until the first one, buttons is empty, so nothing is
 * drawn or tapped. onDraw draws each button and, for levels, its stars from the LevelStar the
 * activity hands in.
 */
package com.tellavel.games.lucastower.myview;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.lucastower.GameActivity;
import com.tellavel.games.lucastower.R;
import com.tellavel.games.lucastower.core.LevelStar;

/**
 * Level selection: six levels a page, each with its stars, and page arrows where there is a page
 * before or after. Lifting on a level starts a game with that many discs.
 */
public class LevelView extends View {
	
	private static final int PER_PAGE = 6;
	LevelButton[] buttons = new LevelButton[0];
	private int page;
	private LevelStar levelStar = new LevelStar();
	private Bitmap btn;
	private Bitmap btnPressed;
	private Bitmap starOn;
	private Bitmap starOff;
	
	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		btn = BitmapFactory.decodeResource(getResources(), R.drawable.level_button);
		btnPressed = BitmapFactory.decodeResource(getResources(), R.drawable.level_button_pressed);
		starOn = BitmapFactory.decodeResource(getResources(), R.drawable.star_on);
		starOff = BitmapFactory.decodeResource(getResources(), R.drawable.star_off);
	}
	
	public void setLevelStar(LevelStar levelStar) {
		this.levelStar = levelStar;
		invalidate();
	}
	
	private void setPage(int page) {
		this.page = page;
		// Example: page 1 gives first = 7 and last = min(12, 11) = 11, so five levels and a prev
		// arrow, with no next arrow.
		int first = page * PER_PAGE + 1;
		int last = Math.min(first + PER_PAGE - 1, LevelStar.MAX_LEVEL);
		ArrayList<LevelButton> list = new ArrayList<LevelButton>();
		for (int level = first; level <= last; level++) list.add(new LevelButton(level));
		if (page > 0) list.add(new LevelButton(LevelButton.BUTTON_PREV_PAGE));
		if (last < LevelStar.MAX_LEVEL) list.add(new LevelButton(LevelButton.BUTTON_NEXT_PAGE));
		
		// Three columns of buttons a fifth of the width wide, a row of stars below each row of
		// buttons; the arrows take the first and the last column of the third row.
		float size = getWidth() / 5f;
		for (LevelButton b : list) {
			// i is a slot from 0 to 8 on a three-wide grid: levels take 0 to 5, prev takes 6 and
			// next takes 8. Slot 8 gives left = size * (0.5 + 2 * 1.5) = 3.5 * size and top = size
			// * (1 + 2 * 2) = 5 * size.
			int i = b.getLevel() - first;
			if (b.getLevel() == LevelButton.BUTTON_PREV_PAGE) i = PER_PAGE;
			else if (b.getLevel() == LevelButton.BUTTON_NEXT_PAGE) i = PER_PAGE + 2;
			float left = size * (0.5f + i % 3 * 1.5f);
			float top = size * (1 + i / 3 * 2);
			b.setPosition(new RectF(left, top, left + size, top + size));
		}
		buttons = list.toArray(new LevelButton[0]);
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The layout depends on getWidth, so the buttons are rebuilt here, keeping the current
		// page.
		setPage(page);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		for (LevelButton b : buttons) {
			b.draw(canvas, p, btn, btnPressed);
			// Only buttons with a positive level get stars, and levels run from 1.
			if (b.getLevel() > 0) b.drawStar(canvas, starOn, starOff, levelStar.getStar(b.getLevel()));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (LevelButton b : buttons) {
			// checkPressed runs first on every event, down and move included; only a lift inside a
			// button acts.
			if (b.checkPressed(event.getX(), event.getY()) && event.getAction() == MotionEvent.ACTION_UP) {
				b.setPressed(false);
				// setPage replaces buttons while this loop goes on over the old array, since
				// for-each reads the array reference once.
				if (b.getLevel() == LevelButton.BUTTON_NEXT_PAGE) setPage(page + 1);
				else if (b.getLevel() == LevelButton.BUTTON_PREV_PAGE) setPage(page - 1);
				else getContext().startActivity(new Intent(getContext(), GameActivity.class)
						.putExtra(GameActivity.NUM_OF_DISC, b.getLevel()));
			}
		}
		invalidate();
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
}
