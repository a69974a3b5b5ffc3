package com.syderio.casino.client.holdem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.api.CMDManager;
import com.syderio.casino.client.api.GameEvent;
import com.syderio.casino.client.api.GameListener;
import com.syderio.casino.client.api.UserData;
import com.syderio.common.PKApplication;
import com.syderio.common.WrapHandler;
import com.syderio.common.http.QAsyncHandler;
import com.syderio.common.http.QHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's client: HTTP calls to the api url (JSON replies, result 1 for ok), and one socket to
 * the current game server carrying one JSON object per line, each request with a seq that its
 * reply carries back. Connects and writes run in order on one background thread; replies arrive
 * on the connection's reader thread.
 */
public class PKHoldemSocketApi {
	private static PKHoldemSocketApi live;

	private UserData userData = new UserData();
	private final QHttpClient httpClient = new QHttpClient();
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final Map<Integer, QAsyncHandler<String>> waiting = new ConcurrentHashMap<Integer, QAsyncHandler<String>>();
	private int seq;
	private volatile Socket socket;
	private volatile String serverId;
	private volatile boolean changeServer;

	protected PKHoldemSocketApi() {
		live = this;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public QHttpClient getHttpClient() {
		return httpClient;
	}

	/** The api url: null here, a subclass gives it. */
	public String getApiurl() {
		return null;
	}

	public String getApiServer() {
		return getApiurl();
	}

	public String getMobileServer() {
		return getApiurl() + "mobile/";
	}

	/** The app's version name. */
	public String getAppVersion() {
		try {
			return PKApplication.app.getPackageManager().getPackageInfo(PKApplication.app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- HTTP: GET api url + path; the session id goes with every call once logged in

	private void get(String path, QAsyncHandler<String> handler, Object... params) {
		Map<String, String> p = new HashMap<String, String>();
		if (userData.getSessid() != null) {
			p.put("sessid", userData.getSessid());
		}
		for (int i = 0; i < params.length; i += 2) {
			p.put((String) params[i], String.valueOf(params[i + 1]));
		}
		httpClient.httpGet(getApiurl() + path, p, handler, null);
	}

	public void login(String email, String pwd, QAsyncHandler<String> handler) {
		get("login", loginHandler(email, pwd, handler), "email", email, "pwd", pwd);
	}

	public void loginFacebook(String token, QAsyncHandler<String> handler) {
		get("fblogin", loginHandler(null, null, handler), "token", token);
	}

	public void register(String email, String pwd, String name, QAsyncHandler<String> handler) {
		get("register", loginHandler(email, pwd, handler), "email", email, "pwd", pwd, "name", name);
	}

	/** Finishes the login before the handler hears of it; a refused login goes to onThrowable. */
	private QAsyncHandler<String> loginHandler(final String email, final String pwd, QAsyncHandler<String> handler) {
		return new WrapHandler<String>(handler) {
			public void doSuccess(String content, Object cookie) throws Exception {
				finishLogin(content, email, pwd);
			}
		};
	}

	/**
	 * Fills the user data from a login reply, keeps the credentials where an email is given, then
	 * connects the socket and logs it in with the session id. Throws the server's message where
	 * the reply's result is not 1.
	 */
	protected void finishLogin(String content, String email, String pwd) throws Exception {
		JSONObject o = JSON.parseObject(content);
		if (o.getIntValue("result") != 1) {
			throw new Exception(o.getJSONObject("errorMsg").getString("msg"));
		}
		userData.fill(o);
		if (email != null) {
			userData.setEmail(email);
			userData.setPasswd(pwd);
		}
		checkAndConnect0(null);
		loginSessid(userData.getSessid(), null);
	}

	public void getUserInfo(long userId, QAsyncHandler<String> handler) {
		get("userinfo", handler, "userId", userId);
	}

	/** Keeps the count in the user data before the handler hears of it. */
	public void getOnlineCount(QAsyncHandler<String> handler) {
		get("online", new WrapHandler<String>(handler) {
			public void doSuccess(String content, Object cookie) {
				userData.setOnlineCount(JSON.parseObject(content).getLongValue("count"));
			}
		});
	}

	public void getNewMessageCount(QAsyncHandler<String> handler) {
		get("msgcount", handler);
	}

	public void getLastMessage(QAsyncHandler<String> handler) {
		get("lastmsg", handler);
	}

	public void readMessage(long id, QAsyncHandler<String> handler) {
		get("readmsg", handler, "id", id);
	}

	public void rejectFriend(long userId) {
		get("rejectfriend", null, "userId", userId);
	}

	public void acceptFriend(long userId, QAsyncHandler<String> handler) {
		get("acceptfriend", handler, "userId", userId);
	}

	public void getFriends(QAsyncHandler<String> handler) {
		get("friends", handler);
	}

	/** type 1 ring tables, 2 tournaments. */
	public void getTables(int type, QAsyncHandler<String> handler) {
		get("tables", handler, "type", type);
	}

	public void quickSeat(QAsyncHandler<String> handler) {
		get("quick", handler);
	}

	public void getGifts(QAsyncHandler<String> handler) {
		get("gifts", handler);
	}

	public void buyGift(long to, int giftId, QAsyncHandler<String> handler) {
		get("buygift", handler, "to", to, "id", giftId);
	}

	public void spinSlots(int bet, int lines, QAsyncHandler<String> handler) {
		get("slots", handler, "bet", bet, "lines", lines);
	}

	public void postGPS(double lat, double lon, QAsyncHandler<String> handler) {
		get("gps", handler, "lat", lat, "lon", lon);
	}

	/** POSTs the image to the user's upload url. */
	public void uploadHead(byte[] data, QAsyncHandler<String> handler) {
		httpClient.httpPost(userData.getUploadHeadUrl() + "?sessid=" + userData.getSessid(), data, handler, null);
	}

	// ---- the socket

	public boolean isConnected() {
		return socket != null;
	}

	/** The current server, "host:port": the first of CMDManager.cmdServers until a change. */
	public String getServerId() {
		return serverId != null ? serverId : CMDManager.cmdServers.get(0);
	}

	public String getIp() {
		return getServerId().split(":")[0];
	}

	public int getPort() {
		return Integer.parseInt(getServerId().split(":")[1]);
	}

	public void setChangeServer(boolean changeServer) {
		this.changeServer = changeServer;
	}

	/** Connects to the current server where not connected; the listener hears once connected. */
	public void checkAndConnect0(final GameListener listener) {
		writer.execute(new Runnable() {
			public void run() {
				if (socket == null) {
					try {
						attach(open(getServerId()), getServerId());
					} catch (IOException e) {
						return;
					}
				}
				if (listener != null) {
					listener.on(new GameEvent(null));
				}
			}
		});
	}

	/** Switches to that entry of CMDManager.cmdServers: ok, or fail where unknown or unreachable. */
	public void changeServer(final String id, final Runnable ok, final Runnable fail) {
		writer.execute(new Runnable() {
			public void run() {
				try {
					if (!CMDManager.cmdServers.contains(id)) {
						throw new IOException("unknown server " + id);
					}
					Socket old = socket;
					attach(open(id), id);
					close(old);
				} catch (IOException e) {
					fail.run();
					return;
				}
				ok.run();
			}
		});
	}

	/** The connection was lost: connects again and logs in, unless a server change is under way. */
	public void netCloseNotify() {
		if (changeServer) {
			return;
		}
		checkAndConnect0(null);
		if (userData.getSessid() != null) {
			loginSessid(userData.getSessid(), null);
		}
	}

	public void loginSessid(String sessid, final GameListener listener) {
		send(new JSONObject().fluentPut("cmd", "login").fluentPut("sessid", sessid), listener == null ? null
				: new QAsyncHandler<String>() {
					public void onCompleted(int statusCode, String content, Object cookie) {
						listener.on(new GameEvent(JSON.parseObject(content)));
					}

					public void onThrowable(Throwable t, Object cookie) {
					}
				});
	}

	/** The table's id, style, max and vip to onCompleted; a refusal to onThrowable. */
	public void getTableInfo(String tableId, final QAsyncHandler<String> handler) {
		send(new JSONObject().fluentPut("cmd", "table").fluentPut("id", tableId), new QAsyncHandler<String>() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				JSONObject o = JSON.parseObject(content);
				if (o.getIntValue("result") != 1) {
					onThrowable(new Exception(o.getJSONObject("errorMsg").getString("msg")), cookie);
				} else {
					handler.onCompleted(statusCode, content, cookie);
				}
			}

			public void onThrowable(Throwable t, Object cookie) {
				handler.onThrowable(t, cookie);
			}
		});
	}

	public void sendScreenSize(int w, int h) {
		send(new JSONObject().fluentPut("cmd", "screen").fluentPut("w", w).fluentPut("h", h), null);
	}

	/** Closes the live client's socket without connecting again. */
	public static void exit() {
		final PKHoldemSocketApi api = live;
		api.writer.execute(new Runnable() {
			public void run() {
				Socket s = api.socket;
				api.socket = null;
				close(s);
			}
		});
	}

	private void send(final JSONObject req, final QAsyncHandler<String> handler) {
		writer.execute(new Runnable() {
			public void run() {
				int n = ++seq;
				req.put("seq", n);
				if (handler != null) {
					waiting.put(n, handler);
				}
				Socket s = socket;
				try {
					if (s == null) {
						throw new IOException("not connected");
					}
					OutputStream out = s.getOutputStream();
					out.write((req.toJSONString() + "\n").getBytes("UTF-8"));
					out.flush();
				} catch (IOException e) {
					if (waiting.remove(n) != null) {
						handler.onThrowable(e, null);
					}
				}
			}
		});
	}

	private static Socket open(String id) throws IOException {
		String[] hp = id.split(":");
		Socket s = new Socket();
		s.connect(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 10000);
		return s;
	}

	/** Makes s the current connection and starts its reader. */
	private void attach(final Socket s, String id) throws IOException {
		final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		serverId = id;
		socket = s;
		new Thread(new Runnable() {
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						QAsyncHandler<String> h = waiting.remove(JSON.parseObject(line).getIntValue("seq"));
						if (h != null) {
							h.onCompleted(200, line, null);
						}
					}
				} catch (IOException e) {
				}
				// A socket closed on purpose is no longer the current one: only a loss reconnects.
				if (socket == s) {
					socket = null;
					close(s);
					netCloseNotify();
				}
			}
		}).start();
	}

	private static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
