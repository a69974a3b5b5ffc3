package com.syderio.pokerking.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.syderio.common.MD5;
import com.syderio.common.PKApplication;
import com.syderio.common.PKUtils;
import com.syderio.common.ThreadUtil;
import com.syderio.common.http.QAsyncHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Images by url, fetched off the UI thread and kept (where asked) in memory and in the app's
 * cache dir, both shared by every instance.
 */
public class RemoteImageManager {
	private static final long WEEK = 7L * 24 * 3600 * 1000;
	private static final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();

	/** Shows the image in the view, on the UI thread; a failure leaves the view as it is. */
	public void loadImage(final ImageView view, String url, String key, boolean cache) {
		loadImage(new QAsyncHandler<Bitmap>() {
			public void onCompleted(int statusCode, final Bitmap content, Object cookie) {
				PKUtils.post(new Runnable() {
					public void run() {
						view.setImageBitmap(content);
					}
				});
			}

			public void onThrowable(Throwable t, Object cookie) {
			}
		}, url, key, cache);
	}

	/** The bitmap to the handler, on a background thread, with the key as cookie. */
	public void loadImage(final QAsyncHandler<Bitmap> handler, final String url, final String key, final boolean cache) {
		ThreadUtil.execute(new Runnable() {
			public void run() {
				Bitmap b;
				try {
					b = get(url, cache);
				} catch (IOException e) {
					handler.onThrowable(e, key);
					return;
				}
				handler.onCompleted(200, b, key);
			}
		});
	}

	private static Bitmap get(String url, boolean cache) throws IOException {
		synchronized (memory) {
			if (cache && memory.containsKey(url)) {
				return memory.get(url);
			}
		}
		File f = file(url);
		InputStream in = cache && f.exists() ? new FileInputStream(f) : new URL(url).openStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			baos.write(buffer, 0, len);
		}
		in.close();
		byte[] data = baos.toByteArray();
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b == null) {
			throw new IOException("not an image: " + url);
		}
		if (cache) {
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
			}
			synchronized (memory) {
				memory.put(url, b);
			}
		}
		return b;
	}

	private static File dir() {
		return new File(PKApplication.app.getCacheDir(), "images");
	}

	private static File file(String url) {
		return new File(dir(), MD5.crypt(url));
	}

	/** Forgets the url's image, so the next load fetches it again. */
	public void clearCache(String url) {
		synchronized (memory) {
			memory.remove(url);
		}
		file(url).delete();
	}

	/** Deletes cache files older than a week. */
	public void removeExpiredCache() {
		File[] files = dir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.lastModified() < System.currentTimeMillis() - WEEK) {
					f.delete();
				}
			}
		}
	}
}
