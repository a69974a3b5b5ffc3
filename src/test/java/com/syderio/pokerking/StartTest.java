/*
 * Launches PokerKingActivity from several saved states and checks where it goes. Saved
 * credentials, a saved Facebook token or a legacy database must lead to the main menu; with no
 * config at first, a retry dialog appears before the login screen. assertMenu makes config URL A
 * unreachable each time, so the launcher must fall back to URL B, which AppCase points at the
 * server.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.facebook.Session;
import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

import gameserver.GameServer;

import org.junit.Test;

/** The launcher: the config from A, else B; then a login with what was saved, or the login screen. */
public class StartTest extends AppCase {
	/**
	 * Port 1 on the loopback address, so a request for this config fails.
	 */
	static final String DEAD = "http://127.0.0.1:1/poker.pk";

	/** Launches with config A dead; asserts the main menu opens for name. */
	private void assertMenu(String name) throws Exception {
		// Clearing confMap makes the launcher fetch the config again instead of reusing the one
		// that login loaded.
		ConfUtil.confMap = null;
		ConfUtil.confUrlA = DEAD;
		Activity a = next(start(PokerKingActivity.class));
		assertEquals(MainMenuActivity.class, a.getClass());
		assertEquals(name, ((TextView) a.findViewById(R.id.main_user_name)).getText().toString());
	}

	@Test
	public void savedPassword() throws Exception {
		GameServer.User u = login("sam");
		// The saved preferences must not hold the password as plain text.
		assertFalse(app().getSharedPreferences("pokerKing", 0).getAll().toString().contains(u.pwd));
		assertMenu("sam");
	}

	@Test
	public void savedFacebookToken() throws Exception {
		Session.setActiveSession(null);
		// A token expiring 100 seconds from now counts as saved, so the launcher must sign in
		// through it.
		HoldemServerApi.getInstance().getUserData().setAccessToken("old");
		HoldemServerApi.getInstance().getUserData().setAccessExpires(System.currentTimeMillis() + 100000);
		assertMenu("Facebook player");
	}

	@Test
	public void legacyDatabase() throws Exception {
		GameServer.User u = server.addUser("old@example.com", "pw-old", "Oldie", 100);
		// Builds the old tables in the pokerking.db database; one saved email and password row
		// there must be enough to reach the menu.
		SQLiteDatabase db = app().openOrCreateDatabase("pokerking.db", 0, null);
		db.execSQL("CREATE TABLE UserInfo(email TEXT, password TEXT)");
		db.execSQL("CREATE TABLE Setting(name TEXT, value TEXT)");
		db.execSQL("INSERT INTO UserInfo VALUES(?, ?)", new Object[] { u.email, u.pwd });
		db.close();
		assertMenu("Oldie");
	}

	@Test
	public void noConfigThenNothingSaved() throws Exception {
		ConfUtil.confUrlA = ConfUtil.confUrlB = DEAD;
		Activity a = start(PokerKingActivity.class);
		assertTrue(texts(dialog()).contains("Cannot reach the game server."));
		// Once the dialog shows, B is pointed at the server so Retry succeeds; with nothing saved,
		// the launcher goes on to the login screen.
		ConfUtil.confUrlB = server.getConfigUrl();
		click(dialog().getWindow().getDecorView(), "Retry");
		assertEquals(LoginActivity.class, next(a).getClass());
	}

	private static HoldemApplication app() {
		return HoldemApplication.app;
	}
}
