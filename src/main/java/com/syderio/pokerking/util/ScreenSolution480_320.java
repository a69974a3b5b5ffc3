/*
 * Layout designed for a 480 by 320 screen.
 */
package com.syderio.pokerking.util;

public class ScreenSolution480_320 extends ScreenSolution {
	public ScreenSolution480_320() {
		super(480, 320);
	}
}
