// Stand-in for the Facebook SDK 3 sign-in, written from this project's calls: no Facebook service is reached.
// Opening a session signs in a test account at once and hands its token to the callback on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public class Session {
	/** The token every stand-in sign-in opens with. */
	public static final String TEST_ACCOUNT_TOKEN = "test-account-token";
	private static Session active;
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Nothing is kept across processes here, so there is never a session to restore. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (active == null || active.isClosed()) {
			active = new Session(activity);
		}
		active.openForRead(new OpenRequest(activity).setCallback(callback));
		return active;
	}

	public void openForRead(final OpenRequest request) {
		if (state == SessionState.OPENING) {
			return;
		}
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				accessToken = TEST_ACCOUNT_TOKEN;
				expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
				state = SessionState.OPENED;
				if (request.callback != null) {
					request.callback.call(Session.this, state, null);
				}
			}
		});
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		state = SessionState.CLOSED;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}
}
