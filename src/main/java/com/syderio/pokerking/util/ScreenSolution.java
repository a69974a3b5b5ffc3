package com.syderio.pokerking.util;

/**
 * A table layout designed for one screen size, fitted to the real screen.
 */
public class ScreenSolution {
	private final int designWidth, designHeight;
	private int screenWidth, screenHeight;
	private int maxPlayer;

	public ScreenSolution(int designWidth, int designHeight) {
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}

	public void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	public void setMaxPlayer(int maxPlayer) {
		this.maxPlayer = maxPlayer;
	}

	public int getMaxPlayer() {
		return maxPlayer;
	}
}
