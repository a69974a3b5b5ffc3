/*
 * Drives the sign-in, sign-up and login screens by filling their fields and clicking, then reads
 * the dialogs they show and the screen they start next. Each test first loads the server's config
 * in conf, because the login screen builds its forgot link from it.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The login screen and the sign-in and sign-up screens it opens; the launcher has loaded the config. */
public class SignInTest extends AppCase {
	/**
	 * The prompt both forms show for a blank field; a lone space counts as blank in the password.
	 */
	static final String FILL = "Please fill in every field.";

	@Before
	public void conf() {
		ConfUtil.getConf();
	}

	/** Fills email, password (and nickname) and clicks the button. */
	private static void sign(Activity a, String... f) {
		// The ids are in field order, so passing two values fills the email and password and
		// leaves the nickname untouched.
		int[] ids = { R.id.sign_email, R.id.sign_pwd, R.id.sign_name };
		for (int i = 0; i < f.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(f[i]);
		}
		a.findViewById(R.id.sign_btn).performClick();
	}

	/** The newest dialog's texts; then it is closed. */
	private static String said() {
		// dialog waits until the newest dialog is showing; its text is read before OK closes it.
		String s = texts(dialog());
		click(dialog().getWindow().getDecorView(), "OK");
		return s;
	}

	@Test
	public void signIn() throws Exception {
		GameServer.User u = server.addUser("sam@example.com", "pw", "Sam", 500);
		Activity a = start(SignInActivity.class);
		sign(a, u.email, " ");
		assertTrue(said().contains(FILL));
		sign(a, u.email, "nope");
		assertTrue(said().contains("Wrong email or password"));
		sign(a, u.email, u.pwd);
		// A successful sign-in starts the main menu asynchronously, so the test waits for the
		// started intent before counting dialogs.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(2, ShadowDialog.getShownDialogs().size()); // no request for the empty field
		assertEquals(MainMenuActivity.class, next(a).getClass());
	}

	@Test
	public void signUp() throws Exception {
		Activity a = start(SignUpActivity.class);
		sign(a, "new@example.com", "pw", "");
		assertTrue(said().contains(FILL));
		sign(a, "new@example.com", "pw", "Newbie");
		Activity m = next(a);
		TextView tip = m.findViewById(R.id.tip_btn);
		// Once the menu's data arrives the tip button must show 1, and the mail button must then
		// open a dialog whose welcome names the new nickname.
		assertTrue(waitFor(() -> "1".contentEquals(tip.getText())));
		m.findViewById(R.id.mail_btn).performClick();
		assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Welcome to the tables, Newbie")));
	}

	@Test
	public void facebook() throws Exception {
		// With no active Facebook session, the button must still lead to the main menu, with the
		// name the server gives this login.
		Session.setActiveSession(null);
		Activity a = start(LoginActivity.class);
		a.findViewById(R.id.facebook_btn).performClick();
		Activity m = next(a);
		assertEquals(MainMenuActivity.class, m.getClass());
		assertEquals("Facebook player", ((TextView) m.findViewById(R.id.main_user_name)).getText().toString());
	}

	@Test
	public void forgotLink() {
		TextView f = start(LoginActivity.class).findViewById(R.id.forgotTv);
		assertEquals(View.VISIBLE, f.getVisibility());
		URLSpan link = ((Spanned) f.getText()).getSpans(0, f.length(), URLSpan.class)[0];
		assertEquals(server.getApiUrl() + "mobile/forgotPassword", link.getURL());
		// showForgot is static, so finally sets it back and later tests keep seeing the link.
		HoldemServerApi.showForgot = false;
		try {
			assertEquals(View.GONE, start(LoginActivity.class).findViewById(R.id.forgotTv).getVisibility());
		} finally {
			HoldemServerApi.showForgot = true;
		}
	}
}
