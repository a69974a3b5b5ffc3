/*
 * Drives the socket and HTTP client against the server that ServerCase starts fresh for each test.
 * The tests cover login, session login on the socket, table lookups, moving between command
 * servers, reconnecting after dropped connections, and the message count, read and last-message
 * calls. Each call gets a Reply and waits for it through await or waitFor. Both of these run the
 * main looper, so callbacks posted there get delivered.
 */
package com.syderio.casino.client.holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.api.GameEvent;
import com.syderio.casino.client.api.UserData;
import com.syderio.common.WrapHandler;
import com.syderio.pokerking.api.dto.MessageInfo;

import gameserver.GameServer;

import org.junit.Test;

public class PKHoldemSocketApiTest extends ServerCase {

	@Test
	public void loginFillsTheUserDataOrGivesTheServersMessage() {
		// A wrong password gives an error carrying the server's message and leaves the user data
		// logged out.
		assertEquals("Wrong email or password", login("wrong").error.getMessage());
		assertFalse(api.getUserData().isLogin());

		assertEquals(200, (int) login("secret").status);
		UserData d = api.getUserData();
		assertTrue(d.isLogin());
		assertEquals(ann.id, d.getUserId());
		assertNotNull(d.getSessid());
		assertEquals("Ann", d.getName());
		assertEquals(ann.coin, d.getCoin());
		assertEquals("Daily bonus", d.getMessages().getJSONObject(0).getString("title"));
		// Both URLs are expected to be built from the API address the client was given.
		assertEquals(server.getApiUrl() + "head/", d.getHeadImageServer());
		assertEquals(server.getApiUrl() + "upload", d.getUploadHeadUrl());
		assertEquals("secret", d.getPasswd());
		// finishLogin connects the socket
		assertTrue(waitFor(10000, api::isConnected));
	}

	@Test
	public void socketLoginTableInfoAndServerChange() {
		login("secret");
		String a = server.getCmdServers().get(0), b = server.getCmdServers().get(1);
		// Right after login the client is expected to be on the first command server.
		assertEquals(a, api.getServerId());
		// One-element arrays let the lambdas store results that the test reads afterwards.
		GameEvent[] ev = new GameEvent[1];
		api.loginSessid(api.getUserData().getSessid(), e -> ev[0] = e);
		assertTrue(waitFor(10000, () -> ev[0] != null));
		// the table answers only a connection that is logged in
		JSONObject t = table("1").json();
		assertEquals(1, t.getIntValue("style"));
		assertEquals(5, t.getIntValue("max"));
		assertFalse(t.getBooleanValue("vip"));
		// table 3 (9 seats) lives on the other server
		assertNotNull(table("3").error);

		boolean[] done = new boolean[2];
		// The change flag is set around changeServer and cleared afterwards; the expected port is
		// the part of the id after the colon.
		api.setChangeServer(true);
		api.changeServer(b, () -> done[0] = true, () -> done[1] = true);
		assertTrue(waitFor(10000, () -> done[0] || done[1]));
		assertTrue(done[0]);
		api.setChangeServer(false);
		assertEquals(b, api.getServerId());
		assertEquals(Integer.parseInt(b.split(":")[1]), api.getPort());
		// A fresh session login on the new server is needed before its table answers.
		api.loginSessid(api.getUserData().getSessid(), null);
		assertEquals(9, table("3").json().getIntValue("max"));

		done[0] = false;
		// A change that fails runs only the failure callback and leaves the client on the server
		// it already had.
		api.changeServer("127.0.0.1:1", () -> done[0] = true, () -> done[1] = true);
		assertTrue(waitFor(10000, () -> done[1]));
		assertFalse(done[0]);
		assertEquals(b, api.getServerId());
	}

	@Test
	public void lostConnectionReconnectsAndLogsInAgain() throws Exception {
		login("secret");
		table("1").json();
		server.dropConnections();
		// the table is only told to a logged-in connection
		assertTrue(waitFor(10000, () -> {
			// Each attempt waits at most 500 ms for one answer; the outer wait keeps retrying
			// until a reconnect and a new login let an answer through.
			Reply<String> r = new Reply<String>();
			api.getTableInfo("1", r);
			return waitFor(500, () -> r.status != null);
		}));
	}

	@Test
	public void messagesCountLastAndRead() {
		login("secret");
		GameServer.User bob = server.addUser("bob@example.com", "pw", "Bob", 100);
		server.addMessage(ann.id, 1, "Hello", 0);
		server.requestFriend(bob.id, ann.id);
		Reply<String> count = new Reply<String>();
		api.getNewMessageCount(count);
		// Two unread items: the plain message and the friend request.
		assertEquals(2, count.await().json().getIntValue("count"));

		// WrapHandler, as showLastMessage uses it: its work, then the completion passed on
		MessageInfo[] msg = new MessageInfo[1];
		Reply<String> last = new Reply<String>();
		api.getLastMessage(new WrapHandler<String>(last) {
			public void doSuccess(String content, Object cookie) {
				msg[0] = JSON.parseObject(JSON.parseObject(content).getString("msg"), MessageInfo.class);
			}
		});
		assertEquals(200, (int) last.await().status);
		// The first last-message is the plain one, type 1, with its text.
		assertEquals(1, msg[0].getType());
		assertEquals("Hello", msg[0].getContent());

		Reply<String> read = new Reply<String>();
		api.readMessage(msg[0].getId(), read);
		// Reading it is expected to report a count of one; the next last-message is then the
		// friend request, type 3, from the second user.
		assertEquals(1, read.await().json().getIntValue("count"));
		Reply<String> next = new Reply<String>();
		api.getLastMessage(next);
		MessageInfo request = JSON.parseObject(next.await().json().getString("msg"), MessageInfo.class);
		assertEquals(3, request.getType());
		assertEquals(bob.id, request.getFromUser());

		// a non-200 reaches the wrapped handler's onThrowable, doSuccess not run
		Reply<String> missing = new Reply<String>();
		// A direct GET to a path that does not exist, to show how a failed answer is handled.
		api.getHttpClient().httpGet(api.getApiServer() + "nosuch", null, new WrapHandler<String>(missing) {
			public void doSuccess(String content, Object cookie) {
				fail();
			}
		}, null);
		assertNotNull(missing.await().error);
	}

	/**
	 * Asks for one table and waits for its answer or error.
	 */
	private Reply<String> table(String id) {
		Reply<String> r = new Reply<String>();
		api.getTableInfo(id, r);
		return r.await();
	}
}
