/*
 * Drives the main menu's get-chips, invite, friends and options handlers under Robolectric, each
 * time taking the screen the menu starts through next and checking what it shows or sends. Each
 * test first logs a player in on the fresh server from AppCase so the menu has a session. The
 * logout test ends with nothing saved, so the launcher falls through to the login screen.
 */
package com.syderio.pokerking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.syderio.casino.client.holdem.ServerCase;
import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

import gameserver.GameServer;

import java.net.URL;

import org.junit.Test;

/** Job 5: friends and a profile, get chips, invite, and logout, each from the main menu. */
public class MenuScreensTest extends AppCase {

	/**
	 * The screen's own root view, the first child of the platform content frame; the chips and
	 * invite screens are clicked and searched through it.
	 */
	private static View content(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Waits up to five seconds for the list to get an adapter, since its rows arrive after a
	 * server reply; the cast assumes the view is a ListView.
	 */
	private static ListView filled(View list) {
		waitFor(() -> ((ListView) list).getAdapter() != null);
		return (ListView) list;
	}

	@Test
	public void chipsInviteAndAFriendsProfile() throws Exception {
		GameServer.User ann = login("ann");
		MainMenuActivity menu = start(MainMenuActivity.class);
		menu.onClickGetChips(null);
		Activity chips = next(menu);
		// Taps the row at position 1; the dialog it opens holds a WebView whose last loaded URL
		// must be the buy page for c2, and fetching that URL from the server must show it unpaid.
		filled(content(chips)).performItemClick(null, 1, 1);
		WebView web = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.getApiUrl() + "mobile/paypalbuy/c2", page);
		assertTrue(new String(new URL(page).openStream().readAllBytes()).contains("not paid"));

		menu.onInviteFriend(null);
		Activity invite = next(menu);
		content(invite).performClick();
		Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Play poker with me! market://details?id=com.syderio.pokerkingprovip", send.getStringExtra(Intent.EXTRA_TEXT));

		// The friend is created and sends the request directly on the server, and the acceptance
		// goes through the client, which waits for the reply before the friends screen is opened
		// so the list already holds the friend.
		GameServer.User bob = server.addUser("bob@example.com", "pw", "Bob", 2500);
		bob.level = 7;
		server.requestFriend(bob.id, ann.id);
		ServerCase.Reply<String> accepted = new ServerCase.Reply<String>();
		HoldemServerApi.getInstance().acceptFriend(bob.id, accepted);
		accepted.await();
		menu.onFriendsClick(null);
		assertFalse(menu.isFinishing());
		Activity friends = next(menu);
		filled(friends.findViewById(R.id.friend_list)).performItemClick(null, 0, 0);
		Dialog profile = dialog();
		// The profile fills in asynchronously, and the coin count is shown with grouping, 2500
		// becoming 2,500.
		assertTrue(waitFor(() -> texts(profile).equals("Bob\n2,500\nLevel 7\nClose\n")));
		click(profile.getWindow().getDecorView(), "Close");
		assertFalse(profile.isShowing());
	}

	@Test
	public void logoutForgetsTheUserAndGoesToTheStart() throws Exception {
		login("ann");
		MainMenuActivity menu = start(MainMenuActivity.class);
		// The options screen's root click logs out; after it the screen must be finishing and the
		// api's user data must have no email.
		menu.onOpetionClick(null);
		Activity options = next(menu);
		content(options).performClick();
		assertTrue(options.isFinishing());
		assertNull(HoldemServerApi.getInstance().getUserData().getEmail());
		Activity start = next(options);
		assertEquals(PokerKingActivity.class, start.getClass());
		// nothing saved: the start goes on to the login screen
		assertEquals(LoginActivity.class, next(start).getClass());
	}
}
