package com.syderio.pokerking.util;

/**
 * The screen that table positions are laid out for.
 */
public class PositionUtil {
	private static int screenWidth, screenHeight;
	private static ScreenSolution screen;
	private static String fileSystemTag;

	public static void setScreenWidth(int w) {
		screenWidth = w;
	}

	public static void setScreenheight(int h) {
		screenHeight = h;
	}

	public static void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	public static void setScreen(ScreenSolution solution, String tag) {
		screen = solution;
		fileSystemTag = tag;
	}

	/** The most seats a table may have on this screen; 0 before a screen is set. */
	public static int getMaxSupportPlayer() {
		return screen == null ? 0 : screen.getMaxPlayer();
	}
}
