/*
 * Base class for the Robolectric tests. Before each test it starts a new GameServer, points
 * ConfUtil's config and payment URLs at it, and clears the cached config, the HoldemServerApi
 * instance, the version state and two static flags of MainMenuActivity. After each test it closes
 * the socket client and stops the server. Subclasses use login, start and next to walk from screen
 * to screen, and dialog, texts and click to read and press what the screens show.
 */
package com.syderio.pokerking.api;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syderio.casino.client.holdem.PKHoldemSocketApi;
import com.syderio.casino.client.holdem.ServerCase;
import com.syderio.pokerking.MainMenuActivity;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app against a fresh stand-in server that ConfUtil points at, with the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		server.start();
		ConfUtil.confUrlA = ConfUtil.confUrlB = server.getConfigUrl();
		ConfUtil.payConfiPrefix = server.getApiUrl();
		ConfUtil.checkoutUrl = server.getApiUrl() + "checkout/verify2";
		// With confMap null, the next getConf loads from this server rather than reusing a config
		// from an earlier test.
		ConfUtil.confMap = null;
		HoldemServerApi.inst = null;
		HoldemServerApi.needShowUpdate = true;
		HoldemServerApi.lastVersionCode = HoldemServerApi.availableVersionCode = -1;
		// The two private static flags of MainMenuActivity are set back to false through
		// reflection, so a value set by an earlier test's menu does not carry over.
		for (String once : new String[] { "checkVersion", "chartBoostShowed" }) {
			java.lang.reflect.Field f = MainMenuActivity.class.getDeclaredField(once);
			f.setAccessible(true);
			f.set(null, false);
		}
	}

	@After
	public void stopServer() throws Exception {
		// The socket client is shut down only when an api instance was created during the test.
		if (HoldemServerApi.inst != null) {
			PKHoldemSocketApi.exit();
		}
		server.stop();
	}

	/**
	 * Polls the condition for up to 5000 milliseconds through ServerCase.waitFor; callers that
	 * ignore the result, like next, rely on a later assertion to catch a timeout.
	 */
	protected static boolean waitFor(BooleanSupplier condition) {
		return ServerCase.waitFor(5000, condition);
	}

	/** A new player on the server, logged in through the app's client with the config loaded. */
	protected GameServer.User login(String name) {
		// Each player starts with 10000 chips and a password built from the name; the config is
		// loaded before the login call, which then also waits up to five seconds for the socket to
		// connect.
		GameServer.User u = server.addUser(name + "@example.com", "pw-" + name, name, 10000);
		ConfUtil.getConf();
		ServerCase.Reply<String> r = new ServerCase.Reply<String>();
		HoldemServerApi.getInstance().login(u.email, u.pwd, r);
		r.await();
		waitFor(() -> HoldemSocketApi.getInst().isConnected());
		return u;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Waits for the screen that from starts next, and starts it. */
	protected static Activity next(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// Only the class name is taken from the intent, but the intent itself goes to build, so
		// the new screen sees its extras.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", it);
		return build(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
	}

	private static <T extends Activity> T build(Class<T> screen, Intent it) {
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/** The newest dialog once it is showing. */
	protected static Dialog dialog() {
		// Returns the latest dialog even if the wait ran out, which can be null.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of the views shown under v, one a line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Invisible and gone views are skipped along with their children; a TextView with empty
		// text adds nothing.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('\n');
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	protected static String texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** Clicks the view under v that shows label. */
	protected static void click(View v, String label) {
		// Every matching view is clicked, not only the first, and unlike texts this search ignores
		// visibility.
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				click(((ViewGroup) v).getChildAt(i), label);
			}
		}
	}
}
