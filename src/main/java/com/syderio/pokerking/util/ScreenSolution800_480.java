/*
 * Layout designed for an 800 by 480 screen.
 */
package com.syderio.pokerking.util;

public class ScreenSolution800_480 extends ScreenSolution {
	public ScreenSolution800_480() {
		super(800, 480);
	}
}
