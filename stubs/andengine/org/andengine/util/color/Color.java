// Stand-in written from this project's calls.
package org.andengine.util.color;

public class Color {
	public static final Color BLACK = new Color();
}
