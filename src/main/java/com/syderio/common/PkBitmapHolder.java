/*
 * Keeps an asset path and decodes its bitmap on first request. A failed open or decode leaves the
 * cache empty, so the next call tries again.
 */
package com.syderio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * One asset image, decoded on first use.
 */
public class PkBitmapHolder {
	private final Context context;
	private final String path;
	private Bitmap bitmap;

	public PkBitmapHolder(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	public void requested() {
	}

	public synchronized Bitmap getBitmap() {
		if (bitmap == null) {
			try {
				InputStream in = context.getAssets().open(path);
				try {
					// decodeStream can yield null for unreadable data; the field then stays null
					// and the decode is retried.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return bitmap;
	}
}
