// Stand-in written from this project's calls.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/** Not applied: nothing is drawn. */
public class TextOptions {
	public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign) {
	}
}
