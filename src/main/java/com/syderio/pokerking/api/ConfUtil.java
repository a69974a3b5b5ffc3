/*
 * Fetches a remote key=value configuration file over HTTP and copies its entries into static
 * fields of HoldemServerApi, CMDManager and this class. getConf tries the primary URL through
 * getConfA, falls back to getConfB on a negative result, and on success marks the configuration as
 * loaded. Both fetchers hand the text to parseContent, which replaces confMap and updates version
 * codes, the Facebook id, command servers and display flags. getMapInfo parses another file under
 * payConfiPrefix into a fresh map without touching shared state. getDownNewVersionUrl later reads
 * confMap to build an upgrade link.
 */
package com.syderio.pokerking.api;

import com.syderio.casino.client.api.CMDManager;
import com.syderio.common.PKApplication;
import com.syderio.common.StringUtils;
import com.syderio.pokerking.HoldemApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ConfUtil {
	/**
	 * Null until the first successful parseContent, then replaced whole by each later parse;
	 * getDownNewVersionUrl treats null as "no remote config".
	 */
	public static Map<String, String> confMap;
	public final static String packetToDown = "down_";
	/**
	 * Set only by getConf after a positive fetch result and never cleared in this class.
	 */
	private static boolean conf_ok = false;

	public static boolean isConfOk() {
		return conf_ok;
	}

	public static String confUrlA = "https://cnf.appconfig.example/poker.pk";
	public static String confUrlB = "https://cnf.appconfig-backup.example/poker.pk";
	public static String checkoutUrl = "https://pay.appconfig.example/checkout/verify2";
	/**
	 * getMapInfo appends its relative path argument to this prefix.
	 */
	public static String payConfiPrefix = "https://cnf.appconfig.example/";

	public static boolean checkoutUrlAuto = false;

	/**
	 * Returns null on a non-200 response, a transport error or any exception while reading or
	 * parsing; the User-Agent here carries the API server rather than the app version.
	 */
	public static Map<String, String> getMapInfo(String urlstr) {
		HttpURLConnection urlc = null;
		try {
			URL url = new URL(payConfiPrefix + urlstr);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Android Application:"
					+ HoldemServerApi.getInstance().getApiServer());
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(60 * 1000);
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				try {
					InputStream is = urlc.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					byte[] buffer = new byte[4096];
					while (true) {
						int len = is.read(buffer);
						// Read chunks until the stream reports no more data (-1).
						if (len <= 0) {
							break;
						}
						baos.write(buffer, 0, len);
					}
					baos.close();
					// Decoded with the platform default charset.
					String content = new String(baos.toByteArray());
					Map<String, String> map = new HashMap<String, String>();
					String lines[] = StringUtils.split(content, "\n");
					for (String line : lines) {
						line = line.trim();
						if (StringUtils.isBlank(line)) {
							continue;
						}
						String valueString[] = StringUtils.split(line, "=");
						// A line like "slot=1" gives two pieces and is kept; a line without '=' or
						// with a second '=' in it is skipped.
						if (valueString.length != 2) {
							continue;
						}
						map.put(valueString[0].trim(), valueString[1].trim());
					}
					return map;
				} catch (Exception e) {
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return null;
	}

	/**
	 * Returns elapsed milliseconds when a fetch succeeded, otherwise a negative code; a result of
	 * exactly 0 neither triggers the fallback nor sets conf_ok.
	 */
	public static long getConf() {
		long ret = getConfA();
		if (ret < 0) {
			ret = getConfB();
		}
		if (ret > 0) {
			// Raises lastVersionCode to at least availableVersionCode, e.g. last 40 and available
			// 42 gives 42.
			if (HoldemServerApi.lastVersionCode < HoldemServerApi.availableVersionCode) {
				HoldemServerApi.lastVersionCode = HoldemServerApi.availableVersionCode;
			}
			conf_ok = true;
			// The config counts as loaded, yet with no command servers the caller still gets -2.
			if (CMDManager.cmdServers.size() == 0) {
				ret = -2;
			}
		}
		return ret;
	}

	/**
	 * Returns -3 for a read, parse or transport failure and -2 for a non-200 reply, so the caller
	 * can tell these apart.
	 */
	public static long getConfB() {
		HttpURLConnection urlc = null;
		try {
			URL url = new URL(confUrlB);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Android Application:"
					+ HoldemServerApi.getInstance().getAppVersion());
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(60 * 1000);
			// Timing starts before connect, so the result covers connecting, downloading and
			// parsing.
			long startTime = System.currentTimeMillis();
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				try {
					InputStream is = urlc.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					byte[] buffer = new byte[4096];
					while (true) {
						int len = is.read(buffer);
						if (len <= 0) {
							break;
						}
						baos.write(buffer, 0, len);
					}
					baos.close();
					String content = new String(baos.toByteArray());

					parseContent(content);
				} catch (Exception ex) {
					// A failed parse leaves lastVersionCode at -1.
					HoldemServerApi.lastVersionCode = -1;
					return -3;
				}
				long endTime = System.currentTimeMillis();
				return endTime - startTime;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -3;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return -2;
	}

	/**
	 * Same as getConfB against the primary URL, but every failure returns -2.
	 */
	public static long getConfA() {
		HttpURLConnection urlc = null;
		try {
			URL url = new URL(confUrlA);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Android Application:"
					+ HoldemServerApi.getInstance().getAppVersion());
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(60 * 1000);
			long startTime = System.currentTimeMillis();
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				try {
					InputStream is = urlc.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					byte[] buffer = new byte[4096];
					while (true) {
						int len = is.read(buffer);
						if (len <= 0) {
							break;
						}
						baos.write(buffer, 0, len);
					}
					baos.close();
					String content = new String(baos.toByteArray());
					parseContent(content);
				} catch (Exception ex) {
					HoldemServerApi.lastVersionCode = -1;
					return -2;
				}

				long endTime = System.currentTimeMillis();

				return endTime - startTime;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return -2;
	}

	/**
	 * Applies keys only when present and valid, so most fields keep their previous values when a
	 * key is missing; showSlots is the exception.
	 */
	private static void parseContent(String content) {
		Map<String, String> map = new HashMap<String, String>();
		String lines[] = StringUtils.split(content, "\n");
		for (String line : lines) {
			line = line.trim();
			if (StringUtils.isBlank(line)) {
				continue;
			}
			String valueString[] = StringUtils.split(line, "=");
			if (valueString.length != 2) {
				continue;
			}
			map.put(valueString[0].trim(), valueString[1].trim());
		}
		// Published before any field is read, so confMap holds the new map even when a later step
		// fails.
		ConfUtil.confMap = map;
		String lastCode = map.get("android_last");
		String avCode = map.get("android_available");
		String minPlayCountToShow = map.get("play_min");
		String minLevelToShow = map.get("level_min");
		String slotShow = map.get("slot");
		String facebookId = map.get("facebook_id");

		if (StringUtils.isNotBlank(facebookId)) {
			HoldemServerApi.FACEBOOK_API = facebookId.trim();
		}

		// a per-package Facebook id overrides the shared one
		facebookId = map.get(HoldemApplication.app.getPackageName()
				+ ".facebook.id");
		// Checked after the shared facebook_id, so a non-blank per-package value wins.
		if (StringUtils.isNotBlank(facebookId)) {
			HoldemServerApi.FACEBOOK_API = facebookId.trim();
		}
		// Non-numeric or missing version values leave the old codes untouched.
		if (StringUtils.isNumeric(lastCode)) {
			HoldemServerApi.lastVersionCode = Integer.parseInt(lastCode);
		}
		if (StringUtils.isNumeric(avCode)) {
			HoldemServerApi.availableVersionCode = Integer.parseInt(avCode);
		}
		boolean _showSlot = false;
		if ("1".equals(slotShow)) {
			_showSlot = true;
		}
		// Anything other than "1", including a missing key, turns slots off on every parse.
		HoldemServerApi.showSlots = _showSlot;
		if (map.containsKey("cmd_servers")) {
			String cmds = map.get("cmd_servers");
			String cs[] = StringUtils.split(cmds, ",");
			// The list is cleared only when the key exists, so a config without cmd_servers keeps
			// the earlier servers.
			CMDManager.cmdServers.clear();
			for (String it : cs) {
				CMDManager.cmdServers.add(it.trim());
			}
		}
		if (StringUtils.isNumeric(minPlayCountToShow)) {
			HoldemServerApi.minPlayCountToShowPaypal = Integer
					.parseInt(minPlayCountToShow);
		}
		// A value that fails float parsing is ignored and the previous minimum stays.
		if (StringUtils.isNotBlank(minLevelToShow)) {
			try {
				HoldemServerApi.minLevelToShow = Float
						.parseFloat(minLevelToShow);
			} catch (Exception e) {

			}
		}
		// Tapjoy is initialised when tj_init is absent or equals "0"; any other value skips it.
		if (map.containsKey("tj_init")) {
			String tj = map.get("tj_init");
			if ("0".equals(tj)) {
				HoldemApplication.initTapjoyOnce();
			}
		} else {
			HoldemApplication.initTapjoyOnce();
		}
		// Without an ads key showMainAds keeps its current value.
		if (map.containsKey("ads")) {
			String ads = map.get("ads");
			if ("1".equals(ads)) {
				HoldemServerApi.showMainAds = true;
			} else {
				HoldemServerApi.showMainAds = false;
			}
		}
	}

	public static String getDownNewVersionUrl() {
		String pacPrefix = "market://details?id=";
		String packageName;
		if (confMap == null) {
			packageName = pacPrefix + PKApplication.app.getPackageName();
		} else {
			String toPackageKey = packetToDown
					+ PKApplication.app.getPackageName();
			packageName = PKApplication.app.getPackageName();
			if (confMap.containsKey(toPackageKey)) {
				packageName = confMap.get(toPackageKey);
			}
			if (StringUtils.isBlank(packageName)) {
				packageName = PKApplication.app.getPackageName();
			}
			// Values already starting with "http" are returned as full links without the market
			// prefix.
			if (!StringUtils.startsWith(packageName, "http")) {
				packageName = pacPrefix + packageName;
			}
		}
		return packageName;
	}

}
