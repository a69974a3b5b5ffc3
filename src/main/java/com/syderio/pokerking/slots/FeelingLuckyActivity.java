/*
 * Wraps a SlotsGame surface in an activity, forwards the lifecycle calls to it and acts as its
 * listener. The game asks this class for the next line count and bet, and calls onSpin before
 * spinning. onSpin checks the local coin balance, then asks the server for the outcome. A good
 * reply goes to spinShowResult with a Runnable that stores the server's coin total and the win. A
 * bad reply or failure stops the reels through forceStop.
 */
package com.syderio.pokerking.slots;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.PKActivity;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;
import com.syderio.slots.and.SlotListener;
import com.syderio.slots.and.SlotsGame;

/**
 * Hosts the slot machine: each spin is charged and paid by the server, and its reels are shown.
 */
public class FeelingLuckyActivity extends PKActivity implements SlotListener {
	/**
	 * Bet steps cycled by changeBet; betIndex points into this array and starts at the first step,
	 * 1.
	 */
	private static final int[] BETS = { 1, 5, 10, 50, 100 };
	private SlotsGame game;
	private int betIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new SlotsGame(this);
		game.setListener(this);
		game.setCloseListener(new SlotsGame.CloseListener() {
			public void onClick(boolean showInView) {
				finish();
			}
		});
		game.onCreate();
		setContentView(game.getRenderSurfaceView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.onResume();
	}

	@Override
	protected void onPause() {
		// The game is paused before the activity, and destroyed before super.onDestroy.
		game.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		game.onDestroy();
		super.onDestroy();
	}

	public void onGameCreated() {
		game.setBet(BETS[betIndex]);
		game.setCoins(HoldemSocketApi.getInst().getUserData().getCoin());
		game.updateShow();
	}

	public int changeLineCount() {
		// Cycles the line count through 1 to 9: 4 gives 5, and 9 gives 9 % 9 + 1 = 1.
		return game.getLineCount() % 9 + 1;
	}

	public int changeBet() {
		// Wraps around after the last step: from index 4 (bet 100) back to index 0 (bet 1).
		betIndex = (betIndex + 1) % BETS.length;
		return BETS[betIndex];
	}

	/** Refused, with a message, when the chips don't cover bet times lines. */
	public boolean onSpin() {
		// The long cast keeps the product out of int arithmetic. Example: bet 100 with 9 lines
		// needs at least 900 chips.
		if (HoldemSocketApi.getInst().getUserData().getCoin() < (long) game.getBet() * game.getLineCount()) {
			Utils.showMessage(this, getString(R.string.not_enough_chips), null, null);
			return false;
		}
		HoldemSocketApi.getInst().spinSlots(game.getBet(), game.getLineCount(), new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				final JSONObject spin = statusCode == 200 ? JSONObject.parseObject(content) : null;
				if (spin == null || spin.getIntValue("result") != 1) {
					// A bad status or a result other than 1 is sent to onThrowable, so both
					// failure paths end in forceStop.
					onThrowable(null, cookie);
					return;
				}
				Utils.post(new Runnable() {
					public void run() {
						game.spinShowResult(spin.getObject("symbols", int[].class), spin.getObject("lines", int[].class),
								new Runnable() {
									public void run() {
										// The coin total from the server replaces the local value;
										// nothing is added or subtracted locally.
										HoldemSocketApi.getInst().getUserData().setCoin(spin.getLongValue("coin"));
										game.setCoins(spin.getLongValue("coin"));
										game.setWinPot(spin.getIntValue("win"));
									}
								});
					}
				});
			}

			public void onThrowable(Throwable t, Object cookie) {
				Utils.post(new Runnable() {
					public void run() {
						game.forceStop();
					}
				});
			}
		});
		// true tells the game the spin was accepted while the request is still running.
		return true;
	}
}
