/*
 * Overrides UserData's credential accessors so that every call reads or writes the shared
 * preferences named by HoldemServerApi.SHARED_KEY. The values therefore persist across launches
 * instead of living in fields. Each setter commits synchronously, and missing entries read as
 * null, or 0 for the expiry.
 */
package com.syderio.pokerking.api;

import android.content.SharedPreferences;

import com.syderio.casino.client.api.UserData;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.util.Utils;

/**
 * The user data, with the credentials kept in the "pokerKing" preferences (the password
 * encrypted), so a logout's clear() forgets them.
 */
public class HoldemUserData extends UserData {

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return HoldemApplication.app.getSharedPreferences(HoldemServerApi.SHARED_KEY, 0);
	}

	@Override
	public String getEmail() {
		return prefs().getString("email", null);
	}

	@Override
	public void setEmail(String email) {
		prefs().edit().putString("email", email).commit();
	}

	@Override
	public String getPasswd() {
		String p = prefs().getString("passwd", null);
		// Only a stored value is passed to Utils.decode; an absent one stays null.
		return p == null ? null : Utils.decode(p);
	}

	@Override
	public void setPasswd(String passwd) {
		// The password is passed through Utils.encode before it is written; getPasswd reverses it.
		prefs().edit().putString("passwd", Utils.encode(passwd)).commit();
	}

	@Override
	public String getAccessToken() {
		return prefs().getString("access_token", null);
	}

	@Override
	public void setAccessToken(String accessToken) {
		prefs().edit().putString("access_token", accessToken).commit();
	}

	@Override
	public long getAccessExpires() {
		return prefs().getLong("access_expires", 0);
	}

	@Override
	public void setAccessExpires(long accessExpires) {
		prefs().edit().putLong("access_expires", accessExpires).commit();
	}
}
