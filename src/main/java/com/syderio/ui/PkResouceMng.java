package com.syderio.ui;

/**
 * Knows the screen's size and its size class, which picks the layouts a table screen uses.
 */
public class PkResouceMng {

	public enum ScreenRes {
		SMALL, MEDIUM, LARGE, X_LARGE, XX_LARGE, XXX_LARGE
	}

	private static final PkResouceMng inst = new PkResouceMng();
	private int screenWidth;
	private int screenHeight;
	private ScreenRes screenRes;

	public static PkResouceMng getInst() {
		return inst;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/** Null until a size is known. */
	public ScreenRes getScreenRes() {
		return screenRes;
	}

	/**
	 * Takes a new screen size; with pLandscape the longer side counts as the width. The class goes
	 * by the longer side: up to 320 SMALL, 480 MEDIUM, 800 LARGE, 1280 X_LARGE, 1920 XX_LARGE,
	 * above XXX_LARGE. Returns true when the class changed.
	 */
	public synchronized boolean adjustOnSizeChange(int pWidth, int pHeight, boolean pLandscape) {
		screenWidth = pLandscape ? Math.max(pWidth, pHeight) : pWidth;
		screenHeight = pLandscape ? Math.min(pWidth, pHeight) : pHeight;
		int side = Math.max(pWidth, pHeight);
		ScreenRes res = side <= 320 ? ScreenRes.SMALL : side <= 480 ? ScreenRes.MEDIUM
				: side <= 800 ? ScreenRes.LARGE : side <= 1280 ? ScreenRes.X_LARGE
						: side <= 1920 ? ScreenRes.XX_LARGE : ScreenRes.XXX_LARGE;
		boolean changed = res != screenRes;
		screenRes = res;
		return changed;
	}
}
