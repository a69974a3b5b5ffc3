// Stand-in written from this project's calls.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A typeface at a size; load() measures its line height. Nothing is drawn, so the colour is not kept. */
public class Font {
	private final Paint mPaint = new Paint();
	private float mLineHeight;

	Font(Typeface pTypeface, float pSize) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
	}

	public void load() {
		Paint.FontMetrics m = mPaint.getFontMetrics();
		mLineHeight = m.descent - m.ascent;
	}

	public float getLineHeight() {
		return mLineHeight;
	}
}
