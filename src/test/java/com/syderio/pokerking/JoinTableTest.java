/*
 * Checks how the app joins a table from Play now, the table list and the tournament list, using
 * the login, start, next, texts and waitFor helpers of AppCase. Each screen is read back as the
 * text of its views, so a game screen's text names the table, its kind and its server. The default
 * small screen opens GameActivityOld, and a large configured screen opens GameActivity.
 * Unsupported tables, bad server ids and unknown tables each end in a dialog, and none of them
 * starts an activity.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: Play now, the table list and the tournament list join tables through Utils.startGame. */
public class JoinTableTest extends AppCase {

	/** Taps row i of a table list once the server's tables fill it. */
	private static void tap(Activity tables, int i) {
		// The list is the first child of the content frame; the row is clicked only after its
		// adapter is set.
		ListView lv = (ListView) ((ViewGroup) tables.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, i, i);
	}

	private static String shown(Activity a) {
		return texts(a.findViewById(android.R.id.content));
	}

	private static boolean told(String s) {
		// Checks only the newest dialog and waits until its text contains s.
		return waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(s));
	}

	@Test
	public void playNowAndTheListsJoinTables() throws Exception {
		login("ann");
		List<String> cmd = server.getCmdServers();
		MainMenuActivity menu = start(MainMenuActivity.class);
		menu.onPlayNow(null);
		// the default screen (320x470) is small: a ring table on the current server
		Activity game = next(menu);
		assertEquals(GameActivityOld.class, game.getClass());
		assertEquals("Table 1 (normal) on " + cmd.get(0) + "\n", shown(game));

		menu.onClickTable(null);
		Activity tables = next(menu);
		// VIP Lounge, on the other server
		tap(tables, 2);
		assertEquals("Table 4 (normal) on " + cmd.get(1) + "\n", shown(next(tables)));
		// Full Ring has 9 seats
		tap(tables, 1);
		// A 9-seat table is refused with a dialog instead of being opened.
		assertTrue(told(Utils.getString(R.string.not_support_talbe)));
		// Starting directly on a bad server id, and then on an unknown table id, both end in the
		// join-failure dialog.
		Utils.startGame(tables, "127.0.0.1:1", "1");
		assertTrue(told(Utils.getString(R.string.join_fail)));
		Utils.startGame(tables, HoldemSocketApi.getInstance().getServerId(), "99");
		assertTrue(told(Utils.getString(R.string.join_fail)));
		// None of the refused joins started an activity.
		assertNull(shadowOf(tables).peekNextStartedActivity());

		menu.onClickTournament(null);
		tables = next(menu);
		tap(tables, 0);
		game = next(tables);
		assertEquals(GameActivityOld.class, game.getClass());
		assertEquals("Table 2 (tour) on " + cmd.get(0) + "\nView only\n", shown(game));
	}

	/**
	 * The qualifiers give a 1280 by 800 dp screen, which is expected to open GameActivity instead
	 * of GameActivityOld.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void aLargeScreenWatchesInGameActivity() throws Exception {
		login("bob");
		MainMenuActivity menu = start(MainMenuActivity.class);
		menu.onClickTournament(null);
		Activity tables = next(menu);
		tap(tables, 0);
		Activity game = next(tables);
		assertEquals(GameActivity.class, game.getClass());
		assertTrue(shown(game).endsWith("View only\n"));
	}
}
