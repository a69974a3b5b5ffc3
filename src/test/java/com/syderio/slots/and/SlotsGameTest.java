/*
 * Runs the slot game inside a Robolectric activity. setUp builds it with a listener:
 * changeLineCount gives 3, changeBet gives 100, and onGameCreated sets 5000 coins. It adds the
 * view at twice the camera's size and idles the main looper. Tests press buttons with down and up
 * touches at doubled sprite centres, move time on with idle, and read the game back from the
 * scene's direct children by type and attach order.
 */
package com.syderio.slots.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The machine as a host activity runs it: touches on its view, time from the main looper. */
@RunWith(RobolectricTestRunner.class)
public class SlotsGameTest {

	private SlotsGame game;
	private View view;
	/**
	 * onSpin reads this on every call; true makes it return false, which is how a test has the
	 * listener decline a spin.
	 */
	private boolean refuse;
	private int asked;
	/**
	 * Stays null until the close listener runs, so a test can tell a call with false from no call
	 * at all.
	 */
	private Boolean closedShowInView;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		game = new SlotsGame(activity);
		game.setListener(new SlotListener() {
			public int changeLineCount() { return 3; }
			public int changeBet() { return 100; }
			public boolean onSpin() { asked++; return !refuse; }
			public void onGameCreated() { game.setCoins(5000); }
		});
		game.setCloseListener(new SlotsGame.CloseListener() {
			public void onClick(boolean showInView) { closedShowInView = showInView; }
		});
		game.onCreate();
		view = game.getRenderSurfaceView();
		// twice the camera's size: touches are scaled back
		activity.addContentView(view, new ViewGroup.LayoutParams(2 * SlotsGame.CAMERA_WIDTH, 2 * SlotsGame.CAMERA_HEIGHT));
		idle(100);
	}

	private void idle(long ms) {
		// Moves the main looper's clock on by ms and runs every message due by then, so engine
		// frames and delays fire in test time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Holds only the scene's direct children, in attach order; button, texts and wheel all index
	 * into that order.
	 */
	private <T> List<T> onScene(Class<T> type) {
		Scene scene = game.mEngine.getScene();
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (type.isInstance(scene.getChildByIndex(i))) {
				found.add(type.cast(scene.getChildByIndex(i)));
			}
		}
		return found;
	}

	/** Lines, bet, max lines, spin, close. */
	private ButtonSprite button(int i) {
		return onScene(ButtonSprite.class).get(i);
	}

	private void tap(ButtonSprite b) {
		// Centres are doubled because the view is twice the camera. The engine's onTouch scales
		// them back, e.g. a centre x of 100 is sent as 200 and becomes 200 × width / (2 × width) =
		// 100.
		float x = 2 * (b.getX() + b.getWidth() / 2), y = 2 * (b.getY() + b.getHeight() / 2);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart; a button clicks only on an up inside it
		// after a down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private List<String> texts() {
		List<String> s = new ArrayList<String>();
		for (Text t : onScene(Text.class)) {
			s.add(t.getText().toString());
		}
		return s;
	}

	private Wheel wheel(int i) {
		return (Wheel) onScene(WheelLayer.class).get(0).getChildByIndex(i);
	}

	/** Every reel sprite's y. */
	private List<Float> reelYs() {
		List<Float> ys = new ArrayList<Float>();
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < wheel(i).getChildCount(); j++) {
				ys.add(((Entity) wheel(i).getChildByIndex(j)).getY());
			}
		}
		return ys;
	}

	private void assertButtonsEnabled(boolean enabled) {
		for (int i = 0; i < 4; i++) {
			assertEquals(enabled, button(i).isEnabled());
		}
	}

	@Test
	public void spinEndsOnTheResult() {
		tap(button(3));
		assertButtonsEnabled(false);
		assertTrue(SlotSound.mReelsStartspin.isPlaying());
		idle(300);
		// middle row 2 2 W 2: line 1 wins
		int[] result = { 3, 4, 5, 6, 7, 2, 2, 0, 2, 9, 8, 1, 3, 5, 6 };
		final boolean[] finished = { false };
		game.spinShowResult(result, new int[] { 1 }, new Runnable() {
			public void run() { finished[0] = true; }
		});
		assertFalse(SlotSound.mReelsStartspin.isPlaying());
		idle(2000);
		assertTrue(finished[0]);
		for (int i = 0; i < 5; i++) {
			int[] rows = { -1, -1, -1 };
			Wheel w = wheel(i);
			for (int j = 0; j < w.getChildCount(); j++) {
				TiledSprite s = (TiledSprite) w.getChildByIndex(j);
				// Rows sit 110 apart. A visible sprite counts only when its y is exactly 0, 110 or
				// 220, e.g. y 220 gives row 2, and each row may be filled just once.
				int row = Math.round(s.getY() / 110);
				if (s.isVisible() && row >= 0 && row < 3 && s.getY() == row * 110f) {
					assertEquals(-1, rows[row]);
					rows[row] = s.getCurrentTileIndex();
				}
			}
			assertArrayEquals(new int[] { result[i], result[i + 5], result[i + 10] }, rows);
		}
		SlotLine lines = onScene(SlotLine.class).get(0);
		for (int l = 0; l < 9; l++) {
			assertEquals(l == 0, ((Entity) lines.getChildByIndex(l)).isVisible());
		}
		assertButtonsEnabled(true);
	}

	@Test
	public void buttonsSetLinesAndBet() {
		// the view's size reached the game
		assertEquals(2f, SlotsGame.CAMERA_RATE, 0);
		// coins, win pot, total bet, lines, bet
		assertEquals("$5,000", texts().get(2));
		tap(button(0));
		assertEquals(List.of("$0", "3", "$0"), texts().subList(4, 7));
		tap(button(1));
		assertEquals(List.of("$300", "3", "$100"), texts().subList(4, 7));
		tap(button(2));
		assertEquals(List.of("$900", "9", "$100"), texts().subList(4, 7));
	}

	@Test
	public void refusedSpinLeavesTheReelsStill() {
		refuse = true;
		List<Float> before = reelYs();
		tap(button(3));
		assertEquals(1, asked);
		idle(500);
		assertEquals(before, reelYs());
		assertButtonsEnabled(true);
		assertFalse(SlotSound.mReelsStartspin.isPlaying());
	}

	@Test
	public void forceStopStopsASpin() {
		List<Float> before = reelYs();
		tap(button(3));
		idle(200);
		// After 200 ms the reels have moved; after forceStop they stay where they stopped.
		assertNotEquals(before, reelYs());
		game.forceStop();
		List<Float> stopped = reelYs();
		idle(500);
		assertEquals(stopped, reelYs());
		assertButtonsEnabled(true);
		assertFalse(SlotSound.mReelsStartspin.isPlaying());
	}

	@Test
	public void closeHidesTheView() {
		tap(button(4));
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(Boolean.FALSE, closedShowInView);
	}
}
