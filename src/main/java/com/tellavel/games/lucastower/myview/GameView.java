/*
 * Draws and runs a three-tower disc-stacking puzzle. setNumOfDisc or continueGames builds the
 * discs and towers, onSizeChanged derives the layout from the view size, and onDraw paints the
 * move bar, towers, stacked discs, the disc in flight, a move-budget bar and, once solved, an
 * animated result dialog. A press lifts the top disc of the touched screen third, dragging moves
 * it between towers, and release drops it, counting a move only when it lands on a different
 * tower. Solving earns one to three stars measured against 2^n − 1 moves, saved through
 * LevelStorage and reported to the listener.
 */
package com.tellavel.games.lucastower.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.lucastower.GameActivity;
import com.tellavel.games.lucastower.R;
import com.tellavel.games.lucastower.core.LevelPlaying;
import com.tellavel.games.lucastower.core.LevelStar;
import com.tellavel.games.lucastower.core.LevelStorage;

public class GameView extends View {
	
	/**
	 * Disc fill colours; a disc's color field indexes both this array and DISC_TEXT_COLORS, so the
	 * two must keep the same length and order, each text colour chosen to read against its fill.
	 */
	private final int[] DISC_COLORS = {
		Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
		Color.MAGENTA, Color.WHITE, Color.BLACK};
	private final int[] DISC_TEXT_COLORS = {
		Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK,
		Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE};
	
	/**
	 * Disc widths as fractions of the tower width: the bottom disc spans the whole tower, the top
	 * one a fifth of it.
	 */
	private final float BIGGEST = 1.0f;
	private final float SMALLEST = 0.2f;
	/**
	 * Height of the bottom move bar, three times the height of an "M" at the bar font size; the
	 * towers stand on its top edge.
	 */
	int barHeight;
	Disc[] discs;
	FlyingDisc flyingDisc;
	Tower tower0;
	Tower tower1;
	Tower tower2;
	NinePatchDrawable disc; 
	private Bitmap health;
	private Bitmap starOn;
	private Bitmap starOff;
	private Bitmap startFlag;
	int discHeight;
	private int discFontSize;
	private Bitmap puzzleSolved;
	private MyButton myHome;
	private MyButton myReplay;
	private MyButton myNext;
	private Typeface typeface;
	private Typeface discTypeface;
	
	/**
	 * Moves made this game; only drops onto a different tower add one.
	 */
	int move;
	/**
	 * Progress of the solved dialog: steps 0 to 9 slide the box in, 10 to 13 reveal banner, text,
	 * stars and buttons in turn, and counting stops at 15.
	 */
	private int animStep;
	boolean exiting;
	private boolean solved;
	int width;
	int height;
	/**
	 * Fewest moves for the current disc count, 2^n − 1; the star thresholds and the move-budget
	 * bar are both measured against it.
	 */
	int minMove;
	private OnGameViewListener listener;
	/**
	 * Loads the bitmaps, the nine-patch disc image and both fonts here so drawing can reuse them;
	 * towers and discs are not created yet.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		disc = (NinePatchDrawable)getResources().getDrawable(R.drawable.disc);
		
		health = BitmapFactory.decodeResource(getResources(), R.drawable.health);
		starOn = BitmapFactory.decodeResource(getResources(), R.drawable.star_on);
		starOff = BitmapFactory.decodeResource(getResources(), R.drawable.star_off);
		startFlag = BitmapFactory.decodeResource(getResources(), R.drawable.start_flag);
		puzzleSolved = BitmapFactory.decodeResource(getResources(), R.drawable.puzzle_solved);
		
		Bitmap btnHome = BitmapFactory.decodeResource(getResources(), R.drawable.button_home);
		Bitmap btnReplay = BitmapFactory.decodeResource(getResources(), R.drawable.button_replay);
		Bitmap btnNext = BitmapFactory.decodeResource(getResources(), R.drawable.button_next);
		
		// Create MyButton
		myHome = new MyButton(btnHome);
		myReplay = new MyButton(btnReplay);
		myNext = new MyButton(btnNext);
		
		// Create Font
		typeface = Typeface.createFromAsset(context.getAssets(), "stroke.ttf");
		discTypeface = Typeface.createFromAsset(context.getAssets(), "corbel.ttf");
	}
	
	public void setOnGameViewListener(OnGameViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Resets to an empty new game: fresh towers, no disc in flight, zero moves and the dialog
	 * hidden. setNumOfDisc calls this itself before sizing the towers.
	 */
	public void initGames() {
		tower0 = new Tower (0);
		tower1 = new Tower (1);
		tower2 = new Tower (2);
		solved = false;
		animStep = 0;
		move = 0;
		flyingDisc = new FlyingDisc(-1);
	}
	
	/**
	 * setNumOfDisc runs first because it calls initGames, which replaces the towers; assigning the
	 * saved towers afterwards keeps them, while the disc array and minMove are rebuilt from
	 * tower0's disc count.
	 */
	public void continueGames(int move, Tower tower0, Tower tower1, Tower tower2) {
		setNumOfDisc(tower0.getNumOfDisc());
		this.move = move;
		flyingDisc = new FlyingDisc(-1);
		this.tower0 = tower0;
		this.tower1 = tower1;
		this.tower2 = tower2;
		solved = false;
		animStep = 0;
	}
	
	/**
	 * Builds discs from biggest (index 0) to smallest (index n−1) in equal width steps. For n = 5,
	 * delta = 0.8 / 4 = 0.2, so widths are 1.0, 0.8, 0.6, 0.4, 0.2, colours are the index mod 8,
	 * labels run 1 to 5, and minMove = 31.
	 */
	public void setNumOfDisc(int numOfDisc) {
		initGames();
		minMove = (int)(Math.pow(2, numOfDisc) - 1);
		
		tower0.setNumOfDisc(numOfDisc);
		tower1.setNumOfDisc(numOfDisc);
		tower2.setNumOfDisc(numOfDisc);
		
		discs = new Disc[numOfDisc];
		discs[0] = new Disc(BIGGEST, 0, 1); // Biggest
		
		final int smallestIndex = numOfDisc - 1;
		final float delta = (BIGGEST - SMALLEST) / (numOfDisc - 1);
		
		for (int i=1; i<smallestIndex; i++) {
			int color = i % DISC_COLORS.length;
			discs[i] = new Disc((smallestIndex - i) * delta + SMALLEST, color, i+1);
		}
		
		discs[numOfDisc - 1] = new Disc(SMALLEST, (numOfDisc - 1) % DISC_COLORS.length, numOfDisc); // Smallest
	}
	
	/**
	 * Recomputes all layout from the size; it is also called directly after replay or next level
	 * because new towers need dimensions and the font depends on the disc count. It reads discs
	 * and tower0, so those must already exist.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("Beka", "W: "+w+", H: "+h);
		width = w;
		height = h;
		
		// Three tower columns with four equal gaps: for w = 1080, wPad = 18 and each column is
		// (1080 − 72) / 3 = 336 wide.
		int wPad = w / 60; 
		int wInt = (w - wPad * 4) / 3;
		
		// MPaint
		Paint p = new Paint();
		p.setTypeface(typeface);
		float size = height / 20;
		// More than ten discs shrink the bar font to 60%, which also lowers barHeight and so the
		// tower base.
		if(discs.length > 10) size *= 0.6f;
		p.setTextSize(size);
		
		Rect bound = new Rect();
		p.getTextBounds("M", 0, 1, bound);
		barHeight = bound.height() * 3;
		Log.i("Beka", "Bar Height: "+barHeight);
		
		int y1 = h - barHeight;
		
		final int h1 = h / 20; 
		tower0.setDimension(wInt, wPad, y1, h1);
		tower1.setDimension(wInt, wPad, y1, h1);
		tower2.setDimension(wInt, wPad, y1, h1);
		
		// Each disc slot is four fifths of the tower height set by setDimension, and its number
		// label 80% of that.
		discHeight = tower0.getHeight() * 4 / 5;
		discFontSize = discHeight * 8 / 10;
		
		wPad = w / 10;
		float wDialog = w - wPad * 4;
		// Dialog buttons are squares of w/7 placed 1.5 widths apart, so the row spans 4 widths
		// centred on w/2: for w = 700 they sit at 150–250, 300–400 and 450–550. drawSolved takes
		// the dialog's bottom from myHome's rectangle.
		float wBtn = w / 7;
		float hBtn = wBtn;
		float top = bound.height() + wBtn * 2 + wPad * 3.5f;
		float left = w / 2 - wBtn * 2;
		float right = left + wBtn;
		float bottom = top + hBtn;
		myHome.setRectF(new RectF(left, top, right, bottom));
		left += wBtn * 1.5f;
		right = left + wBtn;
		myReplay.setRectF(new RectF(left, top, right, bottom));
		left += wBtn * 1.5f;
		right = left + wBtn;
		myNext.setRectF(new RectF(left, top, right, bottom));
		
	}
	
	/**
	 * Paints back to front so later layers cover earlier ones: background, move bar, towers,
	 * resting discs, the dragged disc, the move-budget bar, and the solved dialog on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		canvas.drawColor(Color.WHITE);
			
		p.setStyle(Paint.Style.FILL);
		if(typeface != null) p.setTypeface(typeface);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(height / 20);
		
		String strInfo = String.format("Move : %d", move);
		Rect bound = new Rect();
		p.getTextBounds(strInfo, 0, strInfo.length(), bound);
		
		int y = height - barHeight;
		
		p.setColor(Color.DKGRAY);
		// Draw Information Bar
		Rect r = new Rect(0,y,canvas.getWidth(),y+barHeight);
		canvas.drawRect(r, p);
		p.setColor(Color.WHITE);
		// A baseline at y plus half of barHeight plus half the text height centres the text
		// vertically in the bar.
		canvas.drawText(strInfo, r.width()/2, ((r.height()+bound.height())/2)+y, p);
		
		tower0.draw(canvas);
		tower1.draw(canvas);
		tower2.draw(canvas);
		
		if (disc != null) {
			// Draw the discs of each tower
			for (int t=0; t<3; t++) {
				// Tower
				Tower twr = tower0;
				if (t == 1) twr = tower1;
				else if (t == 2) twr = tower2;
				
				// Draw
				for (int i=0; i < twr.getNumOfDisc(); i++) {
					
					// Slot i counts up from the tower base and a negative index means it is empty;
					// an occupied slot sits (i+1) disc heights above the tower top, so slot 0
					// rests directly on it.
					int ix = twr.getDiscIndex(i);
					if (ix >= 0) {
						// Mengatur posisi x
						int w = (int)(discs[ix].width * twr.getWidth());
						int hpad = discs[ix].getOffsetLeft(twr.getWidth());
						
						int left = twr.getLeft() + hpad;
						// Mengatur posisi y
						int top = twr.getTop() - (i+1)*discHeight;
						int right = left + w;
						int bottom = top + discHeight;
						disc.setBounds(left,top,right,bottom);
						// Mengatur warna disc
						ColorFilter cF = new LightingColorFilter(DISC_COLORS[discs[ix].color], 1);
						// The one nine-patch drawable is shared by every disc, so its bounds and
						// tint filter are set again before each draw; the filter multiplies its
						// colours by the disc colour.
						disc.setColorFilter(cF);
						// Draw disc
						disc.draw(canvas);
						
						// Draw Text
						p.setColor(DISC_TEXT_COLORS[discs[ix].color]);
						p.setTypeface(discTypeface);
						p.setTextSize(discFontSize);
						p.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(
							Integer.toString(discs[ix].no),
							twr.getLeft() + twr.getWidth() / 2,
							bottom - discFontSize / 2,
							p);
					}
				}
			}
			
			// Draw FlyingDisc
			if (flyingDisc.discIndex >= 0) {
				// The dragged disc is drawn over whichever tower the finger is above, lifted by
				// the tower's tall value so it floats clear of the stack; its width uses tower0's
				// width.
				Tower twr = tower0;
				if (flyingDisc.currentTower == 1) twr = tower1;
				else if (flyingDisc.currentTower == 2) twr = tower2;
				// Mengatur posisi x
				final int w = (int)(discs[flyingDisc.discIndex].width * tower0.getWidth());
				int hpad = discs[flyingDisc.discIndex].getOffsetLeft(tower0.getWidth());
				int left = twr.getLeft() + hpad;
				// Mengatur posisi y: the disc floats above the tower
				int bottom = twr.getTop() - twr.getTall();
				int right = left + w;
				int top = bottom - discHeight;
				disc.setBounds(left,top,right,bottom);
						
				// Mengatur warna disc
				ColorFilter cF = new LightingColorFilter(DISC_COLORS[discs[flyingDisc.discIndex].color], 1);
				disc.setColorFilter(cF);
				// Draw disc
				disc.draw(canvas);
				// Draw Text
				p.setColor(DISC_TEXT_COLORS[discs[flyingDisc.discIndex].color]);
				p.setTypeface(discTypeface);
				p.setTextSize(discFontSize);
				p.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(
					Integer.toString(discs[flyingDisc.discIndex].no),
					twr.getLeft() + twr.getWidth() / 2,
					bottom - discHeight / 2,
					p);
				
			}
		}
		
		// Draw Health
		drawHealth(canvas);
		
		// Draw Solved
		if (solved) {
			drawSolved(canvas);
		}

	}
	
	/**
	 * Draws one frame of the result dialog and posts a delayed invalidate for the next, so the
	 * animation advances one step per onDraw while solved is true.
	 */
	private void drawSolved(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// Transparent layer
		int color = Color.argb(80, 0, 0, 0);
		canvas.drawColor(color);
		
		// Draw Dialog
		p.setColor(Color.rgb(80, 98, 166));
		// Padding
		int wPad = width / 10;
		// The box spans the width less a tenth on each side and ends one padding below the buttons
		// laid out in onSizeChanged.
		RectF r = new RectF(wPad, wPad * 2f, width - wPad, myHome.getRectF().bottom + wPad);
		
		// At step 0 the offset equals the box bottom, so the box ends exactly at the top of the
		// screen; each step moves it down a tenth of that until step 10 shows it in place.
		if (animStep < 10) {
			// Animation step : 10 - 0
			// From top of window
			float offsetY = r.top +r.height();
			// Dialog moves upper when animation reach smaller
			offsetY = offsetY * (10 - animStep) / 10;
			Log.i("Beka", "Offset (" + System.currentTimeMillis() + ") : " + animStep + ", offset: " + offsetY);
			r.top -= offsetY;
			r.bottom -= offsetY;
		}
		
		// Background
		canvas.drawRoundRect(r, wPad, wPad, p);
		
		// Border
		r.left += 5;
		r.right -= 5;
		r.top += 5;
		r.bottom -= 5;
		
		// Bitmap Area
		RectF rDst = new RectF(r.left + wPad, r.top + wPad, r.right - wPad, r.top + wPad);
		if (animStep >= 10) {
			// Height = Scaled to width (Aspect Ratio)
			rDst.bottom += rDst.width() / 7.0f;
			// Draw puzzle solved
			canvas.drawBitmap(puzzleSolved, null, rDst, p);
		}
		
		// Draw Information and Star
		if (animStep >= 11) {
			// Draw Information
			String strInfo = String.format("%d Disks", tower0.getNumOfDisc());
			Log.i("Beka", "Info: " + strInfo);
			
			p.setTypeface(typeface);
			p.setTextSize(height / 20);
			p.setColor(Color.WHITE);
			p.setTextAlign(Paint.Align.CENTER);
			Rect bound = new Rect();
			p.getTextBounds(strInfo, 0, strInfo.length(), bound);
			canvas.drawText(strInfo, rDst.left + rDst.width()/2, rDst.bottom + wPad, p);
			
			// Draw Stars
			if (animStep >=12) {
				// Three stars of the banner height, each followed by a gap of the same size, span
				// five heights centred on the view: with left = width/2 − 2.5h, stars sit at left,
				// left + 2h and left + 4h.
				RectF rStar = new RectF(
						width / 2 - rDst.height() * 2.5f,
						rDst.bottom + bound.height() + wPad,
						0,0);
				rStar.right = rStar.left + rDst.height();
				rStar.bottom = rStar.top + rDst.height();
				canvas.drawBitmap(starOn, null, rStar, p);
				rStar.left = rStar.right + rStar.height();
				rStar.right = rStar.left + rDst.height();
				
				// The first star is always lit; the second needs at most 2 × minMove moves and the
				// third at most minMove, the same rule used when the count is stored in
				// onTouchEvent.
				if (move <= (minMove*2)) canvas.drawBitmap(starOn, null, rStar, p);
				else canvas.drawBitmap(starOff, null, rStar, p);
				rStar.left = rStar.right + rStar.height();
				rStar.right = rStar.left + rDst.height();
				
				if (move <= (minMove)) canvas.drawBitmap(starOn, null, rStar, p);
				else canvas.drawBitmap(starOff, null, rStar, p);
				
				
				if (animStep >= 13) {
					// Draw Buttons, darkened while pressed
					int mul = 0x80508050;
					
					LightingColorFilter cF = new LightingColorFilter(
							mul,
							0x000000);
					
					Paint p2 = new Paint();
					p2.setColorFilter(cF);
					
					// Pressed state comes from the checkPressed calls in onTouchEvent, so a held
					// button is drawn through p2's filter.
					if (myHome.isPressed()) canvas.drawBitmap(myHome.getBitmap(), null, myHome.getRectF(), p2);
					else canvas.drawBitmap(myHome.getBitmap(), null, myHome.getRectF(), p);
					
					if (myReplay.isPressed()) canvas.drawBitmap(myReplay.getBitmap(), null, myReplay.getRectF(), p2);
					else canvas.drawBitmap(myReplay.getBitmap(), null, myReplay.getRectF(), p);
					
					if (myNext.isPressed()) canvas.drawBitmap(myNext.getBitmap(), null, myNext.getRectF(), p2);
					else canvas.drawBitmap(myNext.getBitmap(), null, myNext.getRectF(), p);
				}
				
			}
			
			
		}
		
		// Border
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(3.0f);
		canvas.drawRoundRect(r, wPad, wPad, p);
		
		// Check Animation
		if (animStep < 10) {
			// Update Animation
			animStep++;
			// Refresh canvas
			getHandler().postDelayed(new Runnable() {
				
				// Steps below 10 redraw every 50 ms to slide the box; steps 10 to 14 redraw every
				// 500 ms; once animStep reaches 15 nothing more is posted and the dialog stays
				// still.
				@Override
				public void run() {
					refreshCanvas();
				}
			}, 50);
		} else if (animStep < 15) {
			// Update Animation
			animStep++;
			// Refresh canvas
			getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshCanvas();
				}
			}, 500);
		}
		
	}

	private void refreshCanvas() {
		invalidate();
	}
	
	/**
	 * Draws a strip of nine tenths of the width whose image shrinks from the right by a third for
	 * every minMove moves, with red markers and star icons at its thirds.
	 */
	private void drawHealth(Canvas c) {
		Paint p = new Paint();
		
		// Padding
		int wInt = width / 10;
		int left = wInt / 2;
		int right = width - left;
		int health_height = 65;
		int top = wInt;
		int bottom = top + health_height;
		
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setColor(Color.DKGRAY);
		p.setStrokeWidth(1.0f);
		Rect r = new Rect(left - 5,top,right + 5,bottom);
		c.drawRect(r, p);
		
		// Draw Image, shrinking with the number of moves
		r.left += 5;
		r.right -= 5;
		r.top += 5;
		r.bottom -= 5;
		// For minMove = 7 and move = 7 the image keeps two thirds of its width and ends at the
		// second red marker; at 14 moves it ends at the first marker; at 21 it is empty.
		int rw = r.width() -  r.width() * move / (minMove * 3);
		r.right = r.left + rw;
		c.drawBitmap(health, null, r, p);
		
		// Draw Border
		p.setColor(Color.RED);
		r.left = wInt * 3 + left;
		r.right = r.left + 5;
		c.drawRect(r, p);
		r.left += wInt * 3;
		r.right = r.left + 5;
		c.drawRect(r, p);
		
		// Draw Finish
		// Compute Star Position
		// 1
		r.left = 0;
		// Icons of width/10 sit at 0, 3, 6 and 9 tenths of the width: the first star always lit,
		// the next lit up to 2 × minMove moves, the third up to minMove, and the last cell shows
		// the flag.
		r.top = 0;
		r.right = wInt;
		r.bottom = wInt;
		c.drawBitmap(starOn, null, r, p);
		r.left += wInt * 3;
		r.right = r.left + wInt;
		if(move > (minMove * 2)) c.drawBitmap(starOff, null, r, p);
		else c.drawBitmap(starOn, null, r, p);
				
		// 2
		r.left += wInt * 3;
		r.right = r.left + wInt;
		if(move > minMove) c.drawBitmap(starOff, null, r, p);
		else c.drawBitmap(starOn, null, r, p);
		
		// 3
		// The Last
		r.left += wInt * 3;
		r.right = r.left + wInt;
		c.drawBitmap(startFlag, null, r, p);
			
	}
	
	/**
	 * Callbacks to the host: the total star count after storeStar reports a change, the start of a
	 * replay or next level, and every solve.
	 */
	public interface OnGameViewListener {
		public void OnSubmitStar(int totalStar);
		public void OnGameRestart();
		public void OnGameCompleted();
	}
	
	/**
	 * Solved when tower0 is empty and the drop tower holds every disc; a drop on tower 2 checks
	 * tower2, and any other tower value checks tower1.
	 */
	private boolean checkCompletion(int originTower, int currentTower) {
		
		// Tower 0 has no disc
		if (tower0.countCurrentNumOfDisc() == 0) {
			Tower twr = tower1;
			if (currentTower == 2) twr = tower2;
			
			if (twr.countCurrentNumOfDisc() == twr.getNumOfDisc()) return true;
		}
		
		return false;
	}
	
	/**
	 * Before solving, a press picks up the top disc of the touched column, moves carry it between
	 * columns, and release drops it. After solving, touches fall through until the buttons appear
	 * at animStep 13.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		super.onTouchEvent(event);
		int action = event.getAction();
		
		boolean update = false;
		
		float x = event.getX();
		float y = event.getY();
		
		if (!solved) {
			// Get selected tower
			int selTower = getSelectedTower((int)x);
			
			if (action == MotionEvent.ACTION_MOVE) {
				
				// Check is it flying disc?
				if (flyingDisc.discIndex >= 0) {
					// Redraw only when the finger crosses into another column, not on every move
					// within one.
					if (flyingDisc.currentTower != selTower) update = true;
					// Change flying disc
					flyingDisc.currentTower = selTower;
				}
					
			} else if (action == MotionEvent.ACTION_DOWN) {
				// set Flying disc
				update = true;
				// Touching a tower picks up its top disc. The disc is put back on ACTION_UP or ACTION_CANCEL, so
				// the tower's top index call must already have removed it.
				if(selTower == 0) flyingDisc.discIndex = tower0.getTopDiscIndex();
				else if(selTower == 1) flyingDisc.discIndex = tower1.getTopDiscIndex();
				else if(selTower == 2) flyingDisc.discIndex = tower2.getTopDiscIndex();
				
				// A negative index leaves no disc in flight, so origin and current towers are left
				// unset.
				if (flyingDisc.discIndex >= 0) {
					flyingDisc.originTower = selTower;
					flyingDisc.currentTower = selTower;
				}
				
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				update = true;
				// A cancelled gesture drops the disc back on its origin tower
				if (action == MotionEvent.ACTION_CANCEL) flyingDisc.currentTower = flyingDisc.originTower;
				Tower twr = tower0;
				if (flyingDisc.currentTower == 1) twr = tower1;
				else if (flyingDisc.currentTower == 2) twr = tower2;
				
				// When the target tower rejects the disc, the else branch puts it back on its
				// origin; either way the flying disc is cleared to -1 so the next press starts
				// fresh.
				if (twr.putDisc(flyingDisc.discIndex)) {
					if (flyingDisc.originTower != flyingDisc.currentTower) {
						move ++;
						solved = checkCompletion(flyingDisc.originTower, flyingDisc.currentTower);
						if (solved) {
							// 3 stars for at most minMove moves, 2 for at most twice that, else 1;
							// with 3 discs (minMove 7), 10 moves earn 2.
							int countStar = 1;
							if (move <= minMove)
								countStar = 3;
							else if (move <= minMove * 2)
								countStar = 2;
							LevelStorage ls = new LevelStorage(context);
							LevelStar lstar = ls.getLevelStar();
							// Stars are saved and the total announced only when storeStar returns
							// true, while OnGameCompleted fires on every solve.
							if (lstar.storeStar(tower0.getNumOfDisc(), countStar)) {
								ls.putLevelStar(lstar);
								if (listener != null)
									listener.OnSubmitStar(lstar.countTotalStar());
							}
							if (listener != null)
								listener.OnGameCompleted();
						}
					}
					flyingDisc.discIndex = -1;
					flyingDisc.originTower = -1;
					flyingDisc.currentTower = -1;
					
				} else {
					// Return the disc to its origin tower
					twr = tower0;
					if (flyingDisc.originTower == 1) twr = tower1;
					else if (flyingDisc.originTower == 2) twr = tower2;
					
					twr.putDisc(flyingDisc.discIndex);
					flyingDisc.discIndex = -1;
					flyingDisc.originTower = -1;
					flyingDisc.currentTower = -1;
				}
				
			}
		} else /* solved */ {
			if (animStep < 13) return super.onTouchEvent(event);
			// Every later event redraws, and each redraw also advances animStep toward 15 in
			// drawSolved.
			update = true;
			// On release a button acts only if the finger is still on it; other events just
			// refresh which button shows as pressed.
			if (action == MotionEvent.ACTION_UP) {
				if (myHome.checkPressed(x, y)) {
					myHome.setPressed(false);
					// Close Activity
					storeLevelState();
					((GameActivity)context).finishActivity();
				}
				if (myNext.checkPressed(x, y)) {
					myNext.setPressed(false);
					// The count is read before initGames replaces tower0; next level adds one
					// disc, capped at 11, and onSizeChanged reruns at the current size to lay out
					// the new towers.
					int numOfDisc = tower0.getNumOfDisc();
					initGames();
					if(listener != null) listener.OnGameRestart();
					if(++numOfDisc > 11) numOfDisc = 11;
					setNumOfDisc(numOfDisc);
					// Kalkulasi ulang
					onSizeChanged(width, height, width, height);
				}
				if (myReplay.checkPressed(x, y)) {
					myReplay.setPressed(false);
					int numOfDisc = tower0.getNumOfDisc();
					initGames();
					if(listener != null) listener.OnGameRestart();
					setNumOfDisc(numOfDisc);
					// Kalkulasi ulang
					onSizeChanged(width, height, width, height);
				}
			} else {
				// My Button
				myHome.checkPressed(x, y);
				myNext.checkPressed(x, y);
				myReplay.checkPressed(x, y);
			}
		}
		
		if (update){
			invalidate();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
		
	}
	
	/**
	 * Splits the view into three equal columns: for width 900, x below 300 is tower 0, below 600
	 * tower 1, and anything else tower 2, including the pixels left over by integer division.
	 */
	private int getSelectedTower(int x) {
		// Selected Tower
		int factor = width  / 3;
		int selected = 2;
		if (x < factor) selected = 0;
		else if (x < 2*factor) selected = 1;
		
		return selected;
	}
	
	private Context context;
	
	/**
	 * A solved game is saved as a LevelPlaying on which init was never called, so its moves and
	 * towers are not recorded.
	 */
	public void storeLevelState() {
		Log.i("Beka", "Level State STORED");
		LevelPlaying lp = new LevelPlaying();
		if (!solved) lp.init(move, tower0, tower1, tower2);
		LevelStorage ls = new LevelStorage(context);
		ls.putLevelPlaying(lp);
	}
	
}
