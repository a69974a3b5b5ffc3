/*
 * Runs the main menu against the game server and checks what the player sees. It covers mail for
 * each message type, friend requests with list limits, and the stats panel reloading after a
 * location fix. It also covers the bonus, rate and invite prompts, version prompts with a reminder
 * alarm, avatar upload, reconnecting, screen size classes and leaving. shows finds a dialog by its
 * text, click presses a button in it by label, and badge waits for the unread count on the tip
 * button.
 */
package com.syderio.pokerking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.holdem.ServerCase.Reply;
import com.syderio.pokerking.api.*;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;
import com.syderio.ui.PkResouceMng;

import gameserver.GameServer;

import java.io.File;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The main menu against the stand-in server. */
public class MainMenuTest extends AppCase {

	/** The newest showing dialog with that text. */
	static View shows(String text) {
		// A one-element array lets the lambda keep the match between polls.
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs()) {
				// A later match overwrites an earlier one, so the last showing match in the list
				// is kept.
				d[0] = x.isShowing() && texts(x).contains(text) ? x : d[0];
			}
			return d[0] != null;
		});
		assertNotNull(text, d[0]);
		// Returns the decor view so callers can search every view in the dialog's window.
		return d[0].getWindow().getDecorView();
	}

	static void badge(TextView tip, int n) {
		// Compares the text with n in decimal, then checks that the badge is visible only when the
		// count is positive.
		assertTrue(waitFor(() -> (n + "").contentEquals(tip.getText())));
		assertEquals(n > 0, tip.getVisibility() == View.VISIBLE);
	}

	@Test
	public void mailShowsEachMessageType() throws Exception {
		long ann = login("ann").id, bob = server.addUser("b@x", "b", "Bob", 5).id;
		// Message types 1, 5 and 7; where the text is null the menu supplies its own wording, as
		// the shown array below expects.
		server.addMessage(ann, 1, null, 0);
		server.addMessage(ann, 1, "<b>Jackpot</b> day", 0);
		server.addMessage(ann, 5, null, bob);
		server.addMessage(ann, 7, "<i>Table</i> news", 0);
		MainMenuActivity m = start(MainMenuActivity.class);
		TextView online = m.findViewById(R.id.onlineCountTv), tip = m.findViewById(R.id.tip_btn);
		badge(tip, 4);
		assertTrue(waitFor(() -> "1".contentEquals(online.getText())));
		// Bold and italic tags in a message are expected to show as their plain words.
		String[] shown = { "You got a bonus!", "Jackpot day", "accepted your friend request\nBob", "Table news" };
		for (int i = 0; i < 4; i++) {
			m.findViewById(R.id.mail_btn).performClick();
			click(shows(shown[i]), "OK");
			// Each OK reads one message, so the badge goes 4, 3, 2, 1, 0.
			badge(tip, 3 - i);
		}
		m.findViewById(R.id.mail_btn).performClick();
		// With all four read, the mail button shows the no-messages notice.
		shows("You have no new messages.");
	}

	@Test
	public void friendRequestAcceptRejectAndLimits() throws Exception {
		long carl = login("carl").id, dave = server.addUser("d@x", "d", "Dave", 5).id;
		GameServer.User bob = server.addUser("b@x", "b", "Bob", 5);
		// The user logged in first accepts bob's request, so bob already has one friend before the
		// main user's requests arrive.
		server.requestFriend(bob.id, carl);
		Reply<String> r = new Reply<String>();
		HoldemSocketApi.getInst().acceptFriend(bob.id, r);
		r.await(); // Bob has one friend now
		long ann = login("ann").id;
		// bob.id asks three times and dave once, so four requests are waiting.
		for (long from : new long[] { bob.id, bob.id, dave, bob.id }) {
			server.requestFriend(from, ann);
		}
		MainMenuActivity m = start(MainMenuActivity.class);
		TextView tip = m.findViewById(R.id.tip_btn);
		badge(tip, 4);
		String[] full = { "Your friend list is full.", "This player's friend list is full.", null, null };
		for (int i = 0; i < 4; i++) {
			// With limit 0, the main user, who has no friends yet, is full on the first accept.
			// With limit 1, bob is full on the second, since he already has one friend. From the
			// third request on, the limit is 50.
			server.friendLimit = i < 2 ? i : 50;
			m.findViewById(R.id.mail_btn).performClick();
			// The third request, dave's, is rejected; the others are accepted.
			click(shows("wants to be your friend\n" + (i == 2 ? "Dave" : "Bob")), i == 2 ? "Reject" : "Accept");
			if (full[i] != null) {
				click(shows(full[i]), "OK");
			}
			badge(tip, 3 - i);
		}
		HoldemSocketApi.getInst().getFriends(r = new Reply<String>());
		// Only the fourth accept goes through, so bob is in the friend list.
		assertTrue(r.await().content.contains("Bob"));
		HoldemSocketApi.getInst().acceptFriend(dave, r = new Reply<String>());
		assertTrue(r.await().content.contains("1005")); // rejected: no request left
	}

	@Test
	public void statsScreenReloadsAfterGps() throws Exception {
		GameServer.User ann = login("ann");
		// 0.4567 is expected to show as 45.67%, a percent with two decimals.
		ann.sitAGoRate = 0.4567;
		MainMenuActivity m = start(MainMenuActivity.class);
		View stats = m.findViewById(R.id.mainUser);
		ViewGroup cards = m.findViewById(R.id.card_frame);
		m.onUserFrameClick(null);
		assertTrue(waitFor(() -> texts(stats).contains("45.67%")));
		assertEquals(View.GONE, m.findViewById(R.id.vip_view).getVisibility());
		// hand[0] is the blank card every slot holds before a best hand is known; hand[1] to
		// hand[5] are the best hand's cards, in slot order.
		String[] hand = { "blank", "As", "Kd", "Qh", "Js", "Tc" };
		for (int i = 0; i < 5; i++) {
			assertSame(HoldemApplication.app.getPokerCard().getCard(hand[0]), cards.getChildAt(i).getTag());
		}
		ann.vipDays = 30;
		// Rank, high card, then the five cards, separated by bars; after the reload those cards
		// should fill the five slots in order.
		ann.bestHand = "Straight|A|As|Kd|Qh|Js|Tc";
		LocationManager lm = m.getSystemService(LocationManager.class);
		// Enabling the network provider lets onUpdateGPS ask for a fix, which simulateLocation
		// then delivers.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		m.onUpdateGPS(null);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(48.85);
		l.setLongitude(2.35);
		shadowOf(lm).simulateLocation(l);
		// The fix is expected to show with three decimals, and the reload brings in the VIP days
		// set above.
		assertTrue(waitFor(() -> texts(stats).contains("48.850, 2.350\nVIP: 30 days")));
		for (int i = 0; i < 5; i++) {
			assertSame(HoldemApplication.app.getPokerCard().getCard(hand[i + 1]), cards.getChildAt(i).getTag());
		}
		m.onUserFrameClick(null);
		assertEquals(View.GONE, stats.getVisibility());
	}

	@Test
	public void gpsRequestEndsWithoutProviderOnBackAndOnLeaving() throws Exception {
		login("ann");
		// Built with setup so the controller can drive pause, stop and destroy later.
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
		ShadowLocationManager lm = shadowOf(c.get().getSystemService(LocationManager.class));
		// With location switched off, no dialog is expected to be left showing.
		lm.setLocationEnabled(false);
		c.get().onUpdateGPS(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		c.get().onUpdateGPS(null);
		// Cancelling the waiting dialog must remove the location listener.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		c.get().onUpdateGPS(null);
		assertFalse(lm.getLocationUpdateListeners().isEmpty());
		// Leaving the activity while a request is pending must also remove its listener.
		c.pause().stop().destroy();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void dailyBonusThenRateThenInvite() throws Exception {
		SharedPreferences p = HoldemApplication.app.getSharedPreferences("pokerKing", 0);
		// The seeded count picks what follows the bonus: with 5 the rate prompt, with 8 the invite
		// prompt, after which the stored count is expected to be 9.
		p.edit().putInt("wait_rate_num", 5).commit();
		login("ann");
		// A message added to the user data shows as its own dialog after the bonus.
		HoldemServerApi.getInstance().getUserData().getMessages()
				.add(new JSONObject().fluentPut("title", "Streak").fluentPut("text", "Day 2 of 7"));
		start(MainMenuActivity.class);
		click(shows("You got 1000 free chips"), "OK");
		click(shows("Day 2 of 7"), "OK");
		click(shows("Enjoying the game?"), "No, thanks");
		// Declining stores Never under show_rate_status.
		assertEquals("Never", p.getString("show_rate_status", null));
		p.edit().putInt("wait_rate_num", 8).commit();
		login("bob");
		Activity m = start(MainMenuActivity.class);
		click(shows("You got 1000 free chips"), "OK");
		click(shows("Invite your friends"), "Invite");
		assertEquals(InviteFriendActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals(9, p.getInt("wait_rate_num", 0));
	}

	@Test
	public void versionPromptLaterAndReminder() throws Exception {
		// Only the latest version is raised, which gives an optional prompt; the next test raises
		// the available version too, and the update becomes forced.
		server.androidLast = 2;
		login("ann");
		MainMenuActivity m = start(MainMenuActivity.class);
		View d = shows("A new version is available.");
		click(d, "Later");
		assertFalse(d.isShown() || m.isFinishing());
		ShadowAlarmManager.ScheduledAlarm a = shadowOf(m.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// The reminder must be set at least 22 hours ahead.
		assertTrue(a.triggerAtTime > System.currentTimeMillis() + 22 * 3600000L);
		// Sending the alarm's pending intent runs what the alarm would run; the looper is then
		// idled so the notification gets posted.
		a.operation.send();
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf(m.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Come back for your daily bonus!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PokerKingActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void forcedVersionFinishesMenu() throws Exception {
		server.androidLast = server.androidAvailable = 2;
		login("ann");
		MainMenuActivity m = start(MainMenuActivity.class);
		Dialog d = ShadowDialog.getShownDialogs().get(0);
		assertEquals("Update Required\nThis version is no longer supported. Please update.\nUpdate\n", texts(d));
		// Dismissing the forced prompt, even without pressing Update, still finishes the menu.
		d.dismiss();
		assertTrue(waitFor(m::isFinishing));
	}

	static byte[] jpeg(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of the given size, encoded as JPEG by ImageIO.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** An album picture as a camera takes it: a JPEG whose EXIF block holds a JPEG thumbnail. */
	static byte[] photo() throws IOException {
		byte[] thumb = jpeg(32, 24), main = jpeg(64, 48);
		// A big-endian TIFF block. Its 8-byte header points to a first directory at 8, which holds
		// one entry and links to a second directory at 26 (8 + a 2-byte count + one 12-byte entry
		// + a 4-byte link). The second directory holds two entries, whose values are 56, where the
		// thumbnail starts, and the thumbnail's length. A zero link ends it at 56 bytes.
		ByteBuffer tiff = ByteBuffer.allocate(56 + thumb.length);
		tiff.put("MM".getBytes()).putShort((short) 42).putInt(8).putShort((short) 1);
		tiff.putShort((short) 0x112).putShort((short) 3).putInt(1).putInt(1 << 16).putInt(26).putShort((short) 2);
		tiff.putShort((short) 0x201).putShort((short) 4).putInt(1).putInt(56);
		tiff.putShort((short) 0x202).putShort((short) 4).putInt(1).putInt(thumb.length).putInt(0).put(thumb);
		// The 12 bytes before the TIFF block are two markers, the 2-byte length and the 6-byte
		// Exif header. The length counts itself and that header, hence 8 plus the block. main's
		// first two bytes are dropped because b already begins with the same 0xffd8.
		ByteBuffer b = ByteBuffer.allocate(12 + tiff.capacity() + main.length - 2);
		b.putShort((short) 0xffd8).putShort((short) 0xffe1).putShort((short) (8 + tiff.capacity())).put("Exif\0\0".getBytes());
		return b.put(tiff.array()).put(main, 2, main.length - 2).array();
	}

	@Test
	public void avatarUploadFromAlbumAndCamera() throws Exception {
		login("ann");
		MainMenuActivity m = start(MainMenuActivity.class);
		ImageView head = m.findViewById(R.id.my_user_head);
		File f = new File(m.getCacheDir(), "pic.jpg");
		Files.write(f.toPath(), photo());
		// The album result is passed straight to onActivityResult as a file URI.
		m.onActivityResult(Utils.ACTIVITY_ALBUM_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(waitFor(() -> head.getDrawable() != null));
		assertEquals("Picture uploaded.", ShadowToast.getTextOfLatestToast());
		// a camera that returns neither a URI nor a picture uploads nothing
		m.onActivityResult(Utils.ACTIVITY_CAMERA_REQUEST, Activity.RESULT_OK, new Intent().putExtra("orientation", 0));
		// A bitmap returned under data is uploaded, and the 200 by 150 picture is expected to come
		// out 96 pixels wide.
		m.onActivityResult(Utils.ACTIVITY_CAMERA_REQUEST, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
		assertTrue(waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96));
	}

	@Test
	public void startReconnectResizeAndLeave() throws Exception {
		// Without a login, the menu finishes at once and starts PokerKingActivity.
		MainMenuActivity out = start(MainMenuActivity.class);
		assertTrue(out.isFinishing());
		assertEquals(PokerKingActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		login("ann");
		// The socket is shut before the menu starts, so the table answer shows the menu
		// reconnected and logged in again.
		HoldemSocketApi.exit();
		assertTrue(waitFor(() -> !HoldemSocketApi.getInst().isConnected()));
		MainMenuActivity m = start(MainMenuActivity.class);
		Reply<String> r = new Reply<String>();
		HoldemSocketApi.getInst().getTableInfo("1", r);
		assertEquals("Beginners", r.await().json().getString("name"));
		// Laying out the Splash view at 1000 by 600 is expected to update PkResouceMng: the longer
		// side, 1000, is above 800 and at most 1280, so the class is X_LARGE.
		m.findViewById(R.id.Splash).layout(0, 0, 1000, 600);
		PkResouceMng res = PkResouceMng.getInst();
		assertEquals("1000x600 X_LARGE", res.getScreenWidth() + "x" + res.getScreenHeight() + " " + res.getScreenRes());
		m.onBackPressed();
		// Stay keeps the menu open; Leave below finishes it and is expected to disconnect the
		// socket.
		click(shows("Do you want to leave the game?"), "Stay");
		assertFalse(m.isFinishing());
		m.onBackPressed();
		click(shows("Do you want to leave the game?"), "Leave");
		assertTrue(waitFor(() -> m.isFinishing() && !HoldemSocketApi.getInst().isConnected()));
	}
}
