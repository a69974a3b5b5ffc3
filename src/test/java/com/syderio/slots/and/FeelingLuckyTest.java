/*
 * Opens the slot screen from the main menu, takes its AndEngine scene and render view, and taps
 * scene buttons by turning their scene coordinates into view touches. One spin is checked against
 * a seeded server: the balance on screen and on the server, the win shown and each of the 15
 * visible symbols. A spin the player cannot afford must then be refused without a server charge.
 */
package com.syderio.slots.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syderio.pokerking.MainMenuActivity;
import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.HoldemSocketApi;

import gameserver.GameServer;

import java.time.Duration;
import java.util.Random;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 5, feeling lucky: the slot machine from the main menu, each spin charged and paid by the server. */
public class FeelingLuckyTest extends AppCase {
	/**
	 * Set once the game screen is up; on and tap read children from it.
	 */
	private Scene scene;

	/** The scene's i-th child of that type. */
	private <T> T on(Class<T> type, int i) {
		for (int c = 0; c < scene.getChildCount(); c++) {
			// Because of the short-circuit &&, i is decremented only for children of the given
			// type, so it counts among those in the scene's child order.
			if (type.isInstance(scene.getChildByIndex(c)) && i-- == 0) {
				return type.cast(scene.getChildByIndex(c));
			}
		}
		return null;
	}

	/** Buttons: lines, bet, max lines, spin, close. */
	private void tap(View view, int button) {
		ButtonSprite b = on(ButtonSprite.class, button);
		// Scales the button's centre from camera size to view pixels; if the view were twice the
		// camera width, a centre at x 100 would be touched at 200.
		float x = (b.getX() + b.getWidth() / 2) * view.getWidth() / SlotsGame.CAMERA_WIDTH;
		float y = (b.getY() + b.getHeight() / 2) * view.getHeight() / SlotsGame.CAMERA_HEIGHT;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aSpinIsChargedPaidAndShown() throws Exception {
		GameServer.User ann = login("ann");
		// seed 3 deals these reels: on 9 lines, lines 2 and 6 pay 5, line 8 pays 20
		server.random = new Random(3);
		// The expected tile index of each visible cell, row by row: entry i is reel i % 5 in row i
		// / 5.
		int[] reels = { 4, 0, 0, 1, 8, 2, 9, 4, 9, 1, 5, 2, 7, 4, 1 };
		MainMenuActivity menu = start(MainMenuActivity.class);
		menu.onFeelingLucky(null);
		Activity lucky = next(menu);
		SlotsGame game = ReflectionHelpers.getField(lucky, "game");
		scene = game.mEngine.getScene();
		View view = game.getRenderSurfaceView();
		assertEquals("$11,000", on(Text.class, 2).getText());
		// Taps max lines, then spin.
		tap(view, 2);
		tap(view, 3);
		// Each poll advances the main looper by 100 ms so the reels animate; the spin button is
		// awaited as enabled again, marking the end of the spin.
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return on(ButtonSprite.class, 3).isEnabled();
		}));
		// The 9-chip spin costs 9 and the three winning lines pay 5 + 5 + 20 = 30, so 11000
		// becomes 11021.
		assertEquals(11000 - 9 + 30, ann.coin);
		assertEquals("$11,021", on(Text.class, 2).getText());
		assertEquals("$30", on(Text.class, 3).getText());
		for (int i = 0; i < 15; i++) {
			Wheel w = (Wheel) on(WheelLayer.class, 0).getChildByIndex(i % 5);
			boolean shown = false;
			for (int j = 0; j < w.getChildCount(); j++) {
				TiledSprite s = (TiledSprite) w.getChildByIndex(j);
				// A cell counts as shown when some visible sprite of that wheel sits at the row's
				// y, row times item height, with the expected tile.
				shown |= s.isVisible() && s.getY() == i / 5 * w.getItemHeight() && s.getCurrentTileIndex() == reels[i];
			}
			assertTrue("reel " + i % 5 + " row " + i / 5, shown);
		}

		// down to 5 chips: a 9-chip spin is refused here, the server never asked
		HoldemSocketApi.getInst().getUserData().setCoin(5);
		tap(view, 3);
		assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Not enough chips for this spin.")));
		// After the refusal the spin button stays enabled.
		assertTrue(on(ButtonSprite.class, 3).isEnabled());
		assertEquals(11021, ann.coin);
	}
}
