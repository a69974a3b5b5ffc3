/*
 * Calls public helpers of Utils, ConfUtil, HoldemServerApi and PkResouceMng directly, mostly
 * without a screen around them. The calls covered are the gift dialog, avatar reports and lobby
 * preferences, the rule that sets the payment flags, config lookups, formatting and encoding
 * rules, and the dialogs and the choice of game screen. Tests that change static flags or the
 * screen size put them back in finally or at the end, because AppCase's setup does not reset
 * those.
 */
package com.syderio.pokerking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.holdem.ServerCase.Reply;
import com.syderio.pokerking.api.AppCase;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.ui.PkResouceMng;

import gameserver.GameServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class PublicCallsTest extends AppCase {

	/**
	 * ListView creates child views only for rows that fit, so the tall qualifier lets all four
	 * gift rows become children for the count of 4.
	 */
	@Test
	@Config(qualifiers = "h800dp")
	public void giftListSendsTheTappedGift() {
		GameServer.User me = login("gina"), to = server.addUser("tom@example.com", "x", "Tom", 0);
		long coin = me.coin;
		AtomicInteger told = new AtomicInteger();
		// The callback receives the tapped gift's id: tapping the row at position 1 must report 2
		// and charge that row's price, 500.
		Utils.showGift(start(Activity.class), to.id, told::set);
		ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
		// The wait also covers the last row's icon, since icons load asynchronously; a loaded icon
		// must be 48 pixels wide.
		assertTrue(waitFor(() -> list.getChildCount() == 4 && find(list.getChildAt(3), ImageView.class).getDrawable() != null));
		assertEquals("Rose\n100\nBeer\n500\nCake\n1,000\nDiamond\n10,000\n", texts(list));
		assertEquals(48, ((BitmapDrawable) find(list.getChildAt(1), ImageView.class).getDrawable()).getBitmap().getWidth());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(waitFor(() -> told.get() == 2));
		// The charge is checked on the server's user and on the client's cached user data, so the
		// client must take over the server's new balance.
		assertEquals(coin - 500, me.coin);
		assertEquals(me.coin, HoldemServerApi.getInstance().getUserData().getCoin());
	}

	@Test
	public void reportAvatarAndLobbyPreferencesUntilLogout() {
		HoldemServerApi api = HoldemServerApi.getInstance();
		// Before any login reportAvatar must throw IllegalStateException; fail is reached only if
		// it returns.
		try {
			api.reportAvatar(1, new Reply<String>());
			fail();
		} catch (IllegalStateException e) {
		}
		GameServer.User u = login("rita");
		// The anonymous Reply subclass passes itself as the callback from its initializer, so
		// await waits on that same request and status 200 is read from it.
		assertEquals(200, (int) new Reply<String>() {{ api.reportAvatar(u.id, this); }}.await().status);

		api.setSelectTourType(2);
		api.setHideFull(true);
		api.setSelectTableType(3);
		assertEquals("2 true 3", api.getSelectTourType() + " " + api.isHideFull() + " " + api.getSelectTableType());
		// Logout must reset the three lobby choices to 0, false and 0.
		api.logout(start(Activity.class), null);
		assertEquals("0 false 0", api.getSelectTourType() + " " + api.isHideFull() + " " + api.getSelectTableType());
	}

	@Test
	public void calShowPaypalByLevelAndPlayCount() {
		// The three static flags are saved so finally can restore them, since cal overwrites all
		// three and calShowPaypal writes back the other two.
		boolean p = HoldemServerApi.showPaypal, m = HoldemServerApi.showMyCard, c = HoldemServerApi.enablePlayCountToShowPaypal;
		try {
			// PayPal off, count off: MyCard stays on only past the level or the play count, never turns on
			assertEquals("M", cal(false, true, false, 4, 0));
			// At level 3, 21 games keep the card flag on while 20 turn it off, so the play-count
			// threshold lies between the two.
			assertEquals("M", cal(false, true, false, 3, 21));
			assertEquals("", cal(false, true, false, 3, 20));
			assertEquals("", cal(false, false, false, 9, 99));
			// otherwise PayPal goes by the level (then the count where enabled), MyCard follows it
			assertEquals("PM", cal(true, true, false, 4, 0));
			assertEquals("", cal(true, true, false, 3, 99));
			// With the count rule enabled, a level-2 player with 21 games gets showPaypal, and
			// showMyCard stays on or off as it was given.
			assertEquals("PM", cal(false, true, true, 2, 21));
			assertEquals("P", cal(false, false, true, 2, 21));
		} finally {
			HoldemServerApi.showPaypal = p;
			HoldemServerApi.showMyCard = m;
			HoldemServerApi.enablePlayCountToShowPaypal = c;
		}
	}

	/**
	 * Sets the flags, fills level and playCount through UserData.fill as a server JSON would, runs
	 * calShowPaypal and returns the resulting flags as the letters P and M, empty when both are
	 * off.
	 */
	private static String cal(boolean paypal, boolean myCard, boolean byCount, int level, int played) {
		HoldemServerApi.showPaypal = paypal;
		HoldemServerApi.showMyCard = myCard;
		HoldemServerApi.enablePlayCountToShowPaypal = byCount;
		HoldemServerApi.getInstance().getUserData().fill(new JSONObject().fluentPut("level", level).fluentPut("playCount", played));
		HoldemServerApi.getInstance().calShowPaypal();
		return (HoldemServerApi.showPaypal ? "P" : "") + (HoldemServerApi.showMyCard ? "M" : "");
	}

	@Test
	public void configReadingCalls() {
		// Before getConf loads the config, the link is built from a value that is not the
		// server's; after it, the loaded config points the link at the server's API URL.
		assertEquals("http://pay.example/mobile/forgotPassword", forgotLink());
		ConfUtil.getConf();
		assertEquals(server.getApiUrl() + "mobile/forgotPassword", forgotLink());
		// The map is copied into a TreeMap so its toString lists the keys in sorted order whatever
		// the returned map's order; a name with no entry gives null.
		assertEquals("{c1=10,000 chips for $0.99, c2=60,000 chips for $4.99, c3=150,000 chips for $9.99}",
				new java.util.TreeMap<String, String>(ConfUtil.getMapInfo("chips.pk")).toString());
		assertNull(ConfUtil.getMapInfo("none.pk"));
	}

	/**
	 * Parses the HTML from getForgotHtml and returns the URL of its first link span; HTML with no
	 * link would throw ArrayIndexOutOfBoundsException.
	 */
	private static String forgotLink() {
		Spanned s = Html.fromHtml(Utils.getForgotHtml());
		return s.getSpans(0, s.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void plainRules() {
		assertTrue(Utils.isEmail("ann.lee+x@mail.example.com"));
		// By the rejected inputs, isEmail needs a dot in the domain, an @ sign and no spaces.
		assertFalse(Utils.isEmail("ann@example") || Utils.isEmail("ann.example.com") || Utils.isEmail("a n@x.com"));
		// formatLeaderBoardCoin uses K with one decimal and changes to M only above a million:
		// 1,000,000 stays 1,000K, while 3,600,000 rounds to 4M.
		assertEquals("999 1.5K 1,000K 4M", Utils.formatLeaderBoardCoin(999) + " " + Utils.formatLeaderBoardCoin(1500) + " "
				+ Utils.formatLeaderBoardCoin(1000000) + " " + Utils.formatLeaderBoardCoin(3600000));
		assertEquals("999 1.5K 2.3M 4B -1.5K 1,234,567", Utils.formatCoin(999) + " " + Utils.formatCoin(1500) + " "
				+ Utils.formatCoin(2300000) + " " + Utils.formatCoin(4000000000L) + " " + Utils.formatCoin(-1500) + " "
				+ Utils.formatCoinAll(1234567));
		// decode reverses encode, and it returns null instead of throwing for text that is not
		// Base64 and for AES data encrypted under the MD5 of a different string.
		assertEquals("pw 1", Utils.decode(Utils.encode("pw 1")));
		assertNull(Utils.decode("not Base64 ***"));
		assertNull(Utils.decode(new String(org.apache.commons.codec.binary.Base64.encodeBase64(
				com.syderio.casino.client.api.AES.encrypt("pw 1", com.syderio.common.MD5.crypt("another device"))))));
	}

	@Test
	public void dialogsAndTheGameScreen() {
		Activity a = start(Activity.class);
		// A 401 shows the session dialog; a later 500 must not open another one, so the latest
		// dialog stays the same.
		Utils.validateHttpCode(a, 401);
		Dialog d = dialog();
		assertTrue(texts(d).contains("Session Invalidate!"));
		Utils.validateHttpCode(a, 500);
		assertSame(d, ShadowDialog.getLatestDialog());
		TextView v = new TextView(a);
		v.setText("inside");
		// popup shows the given view inside a dialog and returns that dialog.
		assertEquals("inside\n", texts(Utils.popup(a, v)));
		assertTrue(v.isShown());

		PkResouceMng res = PkResouceMng.getInst();
		int w = res.getScreenWidth(), h = res.getScreenHeight();
		// At 800 by 480 the old game screen is chosen and at 1280 by 720 the new one; startGame
		// uses the current choice and passes the intent's extras along, here tableID 7.
		res.adjustOnSizeChange(800, 480, true);
		assertEquals(GameActivityOld.class, Utils.getGameClass());
		res.adjustOnSizeChange(1280, 720, true);
		assertEquals(GameActivity.class, Utils.getGameClass());
		Utils.startGame(a, new Intent().putExtra("tableID", 7));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivity.class.getName() + " 7", it.getComponent().getClassName() + " " + it.getIntExtra("tableID", 0));
		// Restores the size read above so later tests see the original screen.
		res.adjustOnSizeChange(w, h, false);
	}

	/**
	 * Depth-first search that returns the first view of type c, v itself included, or null when
	 * there is none.
	 */
	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
