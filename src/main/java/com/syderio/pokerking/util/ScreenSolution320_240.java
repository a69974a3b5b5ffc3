/*
 * Layout designed for a 320 by 240 screen.
 */
package com.syderio.pokerking.util;

public class ScreenSolution320_240 extends ScreenSolution {
	public ScreenSolution320_240() {
		super(320, 240);
	}
}
