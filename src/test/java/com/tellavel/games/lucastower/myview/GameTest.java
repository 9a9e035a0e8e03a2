/*
 * Runs Robolectric tests that drive the real activities with synthetic touches. Each test gets a
 * new LevelActivity, taps a level button and builds GameActivity from the Intent that tap started.
 * A move is made by drag, which presses in the middle of the source third of the game view at y =
 * 200 and then moves and lifts in the target third. hanoi supplies the shortest solution. Screens
 * are drawn into bitmaps and single pixels are compared with the colour constants. The solved
 * dialog's buttons are read from GameView fields by reflection, and frames runs its animation
 * before they are tapped.
 */
package com.tellavel.games.lucastower.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.lucastower.GameActivity;
import com.tellavel.games.lucastower.LevelActivity;
import com.tellavel.games.lucastower.R;
import com.tellavel.games.lucastower.core.LevelStorage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	
	/**
	 * These exact ARGB values must appear at the sampled pixels; star() readings and the other
	 * samples compare against them.
	 */
	private static final int STAR_ON = 0xFFFFC800;
	private static final int STAR_OFF = 0xFF9A9A9A;
	private static final int HEALTH = 0xFF2E9E3A;
	private static final int BUTTON = 0xFF1E7D32;
	
	/**
	 * Built again for every test method, because JUnit makes a new instance per test.
	 */
	private ActivityController<LevelActivity> levels = Robolectric.buildActivity(LevelActivity.class).setup();
	private LevelView levelView = levels.get().findViewById(R.id.levelView);
	
	@Test
	public void levelScreenShowsPagesWithStars() {
		GameView game = startGame(2).get().findViewById(R.id.gameView);
		play(game, hanoi(2, 0, 2, 1));
		// Pausing and resuming makes onResume read the stars stored by the game just solved.
		levels.pause().resume();
		// Page 0 has levels 1 to 6 and a next arrow, but no prev arrow.
		assertLevels(1, 2, 3, 4, 5, 6, LevelButton.BUTTON_NEXT_PAGE);
		Bitmap screen = draw(levelView);
		// Level 1 is unsolved, so its first star is off; level 2, solved in three moves, has its
		// third star on.
		assertEquals(STAR_OFF, star(screen, levelView.buttons[0], 0));
		assertEquals(STAR_ON, star(screen, levelView.buttons[1], 2));
		tapLevel(LevelButton.BUTTON_NEXT_PAGE);
		assertLevels(7, 8, 9, 10, 11, LevelButton.BUTTON_PREV_PAGE);
		tapLevel(LevelButton.BUTTON_PREV_PAGE);
		assertLevels(1, 2, 3, 4, 5, 6, LevelButton.BUTTON_NEXT_PAGE);
	}
	
	@Test
	public void levelOpensGameWithItsDiscs() {
		GameView game = startGame(3).get().findViewById(R.id.gameView);
		assertEquals(3, game.tower0.countCurrentNumOfDisc());
		assertEquals(0, game.move);
		Bitmap screen = draw(game);
		int wInt = game.width / 10;
		assertEquals(HEALTH, screen.getPixel(game.width / 2, wInt + 30));
		assertEquals(STAR_ON, screen.getPixel(wInt * 6 + wInt / 2, wInt / 2));
	}
	
	@Test
	public void playFollowsTheRules() {
		GameView game = startGame(3).get().findViewById(R.id.gameView);
		// The first drag drops a disc back on its own tower, and the second starts from the empty
		// tower 1. The checks after the cancel show that nothing moved.
		drag(game, 0, 0);
		drag(game, 1, 2);
		// A cancelled drag puts the disc back on its tower
		touch(game, MotionEvent.ACTION_DOWN, game.getWidth() / 6f, 200);
		touch(game, MotionEvent.ACTION_MOVE, game.getWidth() / 2f, 200);
		touch(game, MotionEvent.ACTION_CANCEL, game.getWidth() / 2f, 200);
		assertEquals(3, game.tower0.countCurrentNumOfDisc());
		assertEquals(0, game.move);
		drag(game, 0, 1);
		assertEquals(1, game.move);
		// Disc index 2 is the smallest of three, since index 0 is the biggest.
		assertEquals(2, game.tower1.getDiscIndex(0));
		// A bigger disc on a smaller one goes back
		drag(game, 0, 1);
		// Disc 1 onto the smaller disc 2 is refused, so the move count stays at 1.
		assertEquals(1, game.move);
		assertEquals(2, game.tower0.countCurrentNumOfDisc());
		assertEquals(1, game.tower1.countCurrentNumOfDisc());
		drag(game, 0, 2);
		assertEquals(2, game.move);
		assertEquals(1, game.tower2.getDiscIndex(0));
	}
	
	@Test
	public void solvedDialogStoresOnlyBetterStars() {
		GameView game = startGame(2).get().findViewById(R.id.gameView);
		// Solves two discs on tower 1 in four moves against the best of three; the assertion below
		// expects 2 stars for that.
		int[][] fourMoves = {{0, 1}, {1, 2}, {0, 1}, {2, 1}};
		play(game, fourMoves);
		assertEquals(2, new LevelStorage(levels.get()).getLevelStar().getStar(2));
		assertEquals("Total stars: 2", ShadowToast.getTextOfLatestToast());
		RectF replay = button(game, "myReplay");
		// After 12 frames the dialog does not react to a tap yet, so the move count is still 4.
		frames(game, 12);
		tap(game, replay);
		assertEquals(4, game.move);
		frames(game, 1);
		// One more frame brings the button's pixel to BUTTON, and the next tap restarts the level
		// with two discs on tower 0.
		assertEquals(BUTTON, draw(game).getPixel((int)replay.left + 2, (int)replay.top + 2));
		tap(game, replay);
		assertEquals(2, game.tower0.countCurrentNumOfDisc());
		play(game, hanoi(2, 0, 2, 1));
		assertEquals("Total stars: 3", ShadowToast.getTextOfLatestToast());
		frames(game, 14);
		tap(game, replay);
		play(game, fourMoves);
		// The worse replay brings no third toast and the stored stars stay at 3, matching
		// LevelStar.storeStar, which keeps only better counts.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(3, new LevelStorage(levels.get()).getLevelStar().getStar(2));
	}
	
	@Test
	public void nextAddsADiscUpToEleven() {
		GameView game = startGame(10).get().findViewById(R.id.gameView);
		// The first round solves 10 discs and Next gives 11. The second solves 11 discs in 2047
		// moves, and Next stays at 11, LevelStar.MAX_LEVEL.
		for (int discs : new int[] {11, 11}) {
			play(game, hanoi(game.tower0.getNumOfDisc(), 0, 1, 2));
			frames(game, 14);
			tap(game, button(game, "myNext"));
			assertEquals(discs, game.tower0.countCurrentNumOfDisc());
			assertEquals(0, game.move);
		}
	}
	
	@Test
	public void homeClosesGameAndShowsNewStars() {
		ActivityController<GameActivity> controller = startGame(1);
		GameView game = controller.get().findViewById(R.id.gameView);
		// With no listener there is no star toast, yet the home button still finishes the
		// activity.
		game.setOnGameViewListener(null);
		drag(game, 0, 2);
		frames(game, 14);
		tap(game, button(game, "myHome"));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		levels.pause().resume();
		assertEquals(STAR_ON, star(draw(levelView), levelView.buttons[0], 2));
		// A solved and closed game leaves nothing to continue.
		assertEquals(View.GONE, levels.get().findViewById(R.id.continueButton).getVisibility());
	}
	
	@Test
	public void leftGameIsContinued() {
		int[][] moves = hanoi(4, 0, 2, 1);
		ActivityController<GameActivity> controller = startGame(4);
		GameView game = controller.get().findViewById(R.id.gameView);
		// Plays 3 of the 15 moves for four discs, then leaves; the pause stores the game.
		play(game, java.util.Arrays.copyOf(moves, 3));
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		levels.pause().resume();
		View continueButton = levels.get().findViewById(R.id.continueButton);
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		GameView continued = Robolectric.buildActivity(GameActivity.class,
				shadowOf(levels.get()).getNextStartedActivity()).setup().get().findViewById(R.id.gameView);
		assertEquals(3, continued.move);
		for (int i = 0; i < 4; i++) {
			assertEquals(game.tower0.getDiscIndex(i), continued.tower0.getDiscIndex(i));
			assertEquals(game.tower2.getDiscIndex(i), continued.tower2.getDiscIndex(i));
		}
		// The remaining 12 moves finish the game; the total is 3 because nothing else is solved in
		// this test.
		play(continued, java.util.Arrays.copyOfRange(moves, 3, moves.length));
		assertEquals("Total stars: 3", ShadowToast.getTextOfLatestToast());
	}
	
	private ActivityController<GameActivity> startGame(int level) {
		// Levels 7 to 11 are on page 1, so the next arrow is tapped first.
		if (level > 6) tapLevel(LevelButton.BUTTON_NEXT_PAGE);
		tapLevel(level);
		// getNextStartedActivity takes the Intent the level tap started and removes it from the
		// queue.
		return Robolectric.buildActivity(GameActivity.class, shadowOf(levels.get()).getNextStartedActivity()).setup();
	}
	
	private void assertLevels(int... expected) {
		assertEquals(expected.length, levelView.buttons.length);
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], levelView.buttons[i].getLevel());
	}
	
	private void tapLevel(int level) {
		// A level that is not on the current page is simply not tapped.
		for (LevelButton b : levelView.buttons) if (b.getLevel() == level) tap(levelView, b.getPosition());
	}
	
	private int star(Bitmap screen, LevelButton b, int i) {
		RectF r = b.getPosition();
		// Star i is sampled at the button's bottom edge, at 1/6, 3/6 or 5/6 of its width for i =
		// 0, 1 or 2.
		return screen.getPixel((int)(r.left + r.width() * (i * 2 + 1) / 6), (int)r.bottom);
	}
	
	private RectF button(GameView game, String name) {
		// Reads a private GameView field by name, which ties this test to those field names.
		return ((MyButton)ReflectionHelpers.getField(game, name)).getRectF();
	}
	
	private static int[][] hanoi(int n, int from, int to, int via) {
		List<int[]> moves = new ArrayList<int[]>();
		hanoi(n, from, to, via, moves);
		return moves.toArray(new int[0][]);
	}
	
	/**
	 * Moves n - 1 discs out of the way, moves the largest, then stacks the n - 1 discs on it.
	 * hanoi(2, 0, 2, 1) gives {0,1}, {0,2}, {1,2}, and n discs give 2^n - 1 moves.
	 */
	private static void hanoi(int n, int from, int to, int via, List<int[]> moves) {
		if (n == 0) return;
		hanoi(n - 1, from, via, to, moves);
		moves.add(new int[] {from, to});
		hanoi(n - 1, via, to, from, moves);
	}
	
	private void play(GameView game, int[][] moves) {
		for (int[] move : moves) drag(game, move[0], move[1]);
	}
	
	private void drag(GameView game, int from, int to) {
		float column = game.getWidth() / 3f;
		touch(game, MotionEvent.ACTION_DOWN, column * from + column / 2, 200);
		touch(game, MotionEvent.ACTION_MOVE, column * to + column / 2, 200);
		touch(game, MotionEvent.ACTION_UP, column * to + column / 2, 200);
	}
	
	private void tap(View view, RectF r) {
		touch(view, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(view, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
	}
	
	private void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
	
	private Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	/** Draws n frames of the solved dialog's animation, running the work each one posts. */
	private void frames(GameView game, int n) {
		for (int i = 0; i < n; i++) {
			draw(game);
			// Moves the main looper's clock on 500 ms and runs the tasks that fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}
	
}
