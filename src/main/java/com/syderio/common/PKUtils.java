package com.syderio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helpers shared by the app and its games: the UI thread, strings, screens and coin amounts.
 */
public class PKUtils {

	/** The screen on top, set by each screen when it resumes. */
	public static Activity currentActivity;

	public static final Runnable nullRun = new Runnable() {
		public void run() {
		}
	};

	public static boolean post(Runnable r) {
		return new Handler(Looper.getMainLooper()).post(r);
	}

	/** Wraps r so that running the result posts r to the UI thread. */
	public static Runnable postToUI(final Runnable r) {
		return new Runnable() {
			public void run() {
				post(r);
			}
		};
	}

	public static String getString(int resId, Object... args) {
		return PKApplication.app.getString(resId, args);
	}

	public static void startActivity(Activity context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Activity context, Intent intent) {
		context.startActivity(intent);
	}

	/** Short form: 999 gives "999", 1500 "1.5K", 2300000 "2.3M", 4000000000 "4B". */
	public static String formatCoin(long coin) {
		DecimalFormat f = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
		long abs = Math.abs(coin);
		if (abs >= 1000000000L) {
			return f.format(coin / 1000000000.0) + "B";
		} else if (abs >= 1000000L) {
			return f.format(coin / 1000000.0) + "M";
		} else if (abs >= 1000L) {
			return f.format(coin / 1000.0) + "K";
		}
		return String.valueOf(coin);
	}

	/** Every digit, in groups of three: 1234567 gives "1,234,567". */
	public static String formatCoinAll(long coin) {
		return NumberFormat.getNumberInstance(Locale.US).format(coin);
	}

	/** The device id, else ANDROID_ID, else a fixed id: never null. */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}
}
