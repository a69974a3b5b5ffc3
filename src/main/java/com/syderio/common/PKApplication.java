/*
 * Publishes itself as the static app on create, lazily builds one shared PokerCard, and sorts the
 * screen into size classes.
 */
package com.syderio.common;

import android.app.Application;
import android.util.DisplayMetrics;

public class PKApplication extends Application {
	public static PKApplication app;
	private PokerCard pokerCard;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	/**
	 * Synchronized so that calls racing at first use share one PokerCard.
	 */
	public synchronized PokerCard getPokerCard() {
		if (pokerCard == null) {
			pokerCard = new PokerCard(this);
		}
		return pokerCard;
	}

	/**
	 * The screen class by its longer side: up to 320 gives 0, 480 gives 1, 800 gives 2, 1280
	 * gives 3, anything larger 4.
	 */
	public int getSolution2() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Taking the longer side gives the same class in portrait and landscape: 480x800 and
		// 800x480 both give 2.
		int w = Math.max(dm.widthPixels, dm.heightPixels);
		if (w <= 320) {
			return 0;
		} else if (w <= 480) {
			return 1;
		} else if (w <= 800) {
			return 2;
		} else if (w <= 1280) {
			return 3;
		}
		return 4;
	}
}
