/*
 * Holds the logged-in user's state for the client. fill copies a successful login reply into the
 * fields and marks the user logged in. clearSession drops the session, the messages and the stored
 * credentials, but keeps the profile fields. The socket client reads the session id from here
 * before each HTTP call and again when it reconnects.
 */
package com.syderio.casino.client.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user as the login reply tells it. The credentials are plain fields here; a
 * subclass may override their accessors to keep them.
 */
public class UserData {
	private long userId;
	private String sessid;
	private boolean login;
	private String name;
	private long coin;
	private int level;
	private int playCount;
	private long onlineCount = -1;
	private JSONArray messages;
	private String headImageServer;
	private String giftImageServer;
	private String uploadHeadUrl;
	private String email;
	private String passwd;
	private String accessToken;
	private long accessExpires;

	/** Takes the fields of a successful login reply. */
	public void fill(JSONObject o) {
		// Every listed field is overwritten rather than merged: a missing key gives 0 for the
		// numeric fields and null for the string and array fields.
		userId = o.getLongValue("userId");
		sessid = o.getString("sessid");
		name = o.getString("name");
		coin = o.getLongValue("coin");
		level = o.getIntValue("level");
		playCount = o.getIntValue("playCount");
		messages = o.getJSONArray("messages");
		headImageServer = o.getString("headImageServer");
		giftImageServer = o.getString("giftImageServer");
		uploadHeadUrl = o.getString("uploadHeadUrl");
		// Set without checking the reply; finishLogin only calls fill after it has seen result 1.
		login = true;
	}

	/**
	 * userId, name, coin, level, playCount, the image servers and onlineCount survive this, so
	 * they still hold the last user's values after a logout. The session id is nulled, so later
	 * HTTP calls stop sending sessid and a lost connection no longer logs in again.
	 */
	public void clearSession() {
		login = false;
		sessid = null;
		messages = null;
		email = passwd = accessToken = null;
		accessExpires = 0;
	}

	public long getUserId() {
		return userId;
	}

	public String getSessid() {
		return sessid;
	}

	public boolean isLogin() {
		return login;
	}

	public String getName() {
		return name;
	}

	public long getCoin() {
		return coin;
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public int getLevel() {
		return level;
	}

	public int getPlayCount() {
		return playCount;
	}

	/** -1 until the server has told it. */
	public long getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(long onlineCount) {
		this.onlineCount = onlineCount;
	}

	public JSONArray getMessages() {
		return messages;
	}

	public String getHeadImageServer() {
		return headImageServer;
	}

	public String getGiftImageServer() {
		return giftImageServer;
	}

	public String getUploadHeadUrl() {
		return uploadHeadUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}
}
