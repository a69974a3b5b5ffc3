/*
 * Gives each test a newly started game server, a client pointed at it and one seeded user. After
 * the test, the client's static exit runs and the server stops. The command server list is copied
 * into CMDManager before the client is built. The client is a subclass whose getApiurl returns the
 * server's address. Answers arrive as callbacks on the main looper, so waitFor and Reply.await run
 * that looper while they poll.
 */
package com.syderio.casino.client.holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.api.CMDManager;
import com.syderio.common.http.QAsyncHandler;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A client (made as the app's subclass makes it) against a fresh stand-in server with one user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected GameServer server;
	protected PKHoldemSocketApi api;
	protected GameServer.User ann;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		server.start();
		CMDManager.cmdServers = new ArrayList<String>(server.getCmdServers());
		api = new PKHoldemSocketApi() {
			public String getApiurl() {
				return server.getApiUrl();
			}
		};
		ann = server.addUser("ann@example.com", "secret", "Ann", 5000);
	}

	@After
	public void stopServer() throws Exception {
		// exit runs while the server is still up, before server.stop.
		PKHoldemSocketApi.exit();
		server.stop();
	}

	protected Reply<String> login(String pwd) {
		Reply<String> r = new Reply<String>();
		api.login("ann@example.com", pwd, r);
		return r.await();
	}

	/** Idles the main looper until the condition holds or ms pass; tells whether it holds. */
	public static boolean waitFor(long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Runs the callbacks posted to the main looper between checks; the 5 ms sleep gives
			// other threads time to make progress.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Checked once more after the deadline, so a success right at the end still counts.
		return condition.getAsBoolean();
	}

	/** Keeps one answer. */
	public static class Reply<T> implements QAsyncHandler<T> {
		public volatile Integer status;
		public volatile T content;
		public volatile Object cookie;
		public volatile Throwable error;

		public void onCompleted(int statusCode, T content, Object cookie) {
			this.content = content;
			this.cookie = cookie;
			// status is written last, and all three fields are volatile, so a waiter that sees
			// status also sees content and cookie.
			status = statusCode;
		}

		public void onThrowable(Throwable t, Object cookie) {
			error = t;
		}

		public Reply<T> await() {
			// Waits up to ten seconds for an answer or an error, and fails the test if neither
			// comes.
			assertTrue("no answer", waitFor(10000, () -> status != null || error != null));
			return this;
		}

		public JSONObject json() {
			// Only a 200 answer is parsed; any other status fails the test here.
			assertEquals(200, (int) status);
			return JSON.parseObject((String) content);
		}
	}
}
