// Stand-in for the game server, which cannot be had: written from this project's calls, it serves the config
// files, the HTTP API, the image routes and the two game socket servers, in memory on loopback ports.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syderio.slots.and.SlotLine;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The game server in memory, on free loopback ports: the config files, the HTTP API and the
 * images on one port, and two socket servers on which the tables live. Every answer is computed
 * from its state. The HTTP replies are JSON with result 1 for ok, or 2 with errorMsg {code, msg}.
 */
public class GameServer {
	/** A player; tests and the start runner set the game history fields directly. */
	public static class User {
		public final long id;
		public String email, pwd, name, location = "Unknown", bestHand = "None";
		public long coin, bestPot;
		public int level = 1, played, won, vipDays;
		public double sitAGoRate;
		final Set<Long> friends = new LinkedHashSet<Long>();
		/** Unread messages, oldest first. */
		final List<JSONObject> messages = new ArrayList<JSONObject>();
		byte[] head;
		String bonusDay;

		User(long id) {
			this.id = id;
		}
	}

	static class Table {
		int id, server, style, max;
		String name;
		boolean vip;
	}

	static final long BONUS = 1000, START_COINS = 10000;
	static final String[] GIFT_NAMES = { "Rose", "Beer", "Cake", "Diamond" };
	static final int[] GIFT_PRICES = { 100, 500, 1000, 10000 };
	static final int[] GIFT_COLORS = { 0xe0204a, 0xe0a020, 0xf0d0e0, 0x40c0f0 };
	/** Win for a line, in bets, by the number of alike symbols from the left. */
	static final int[] PAY = { 0, 0, 0, 5, 20, 100 };

	public volatile int androidLast = 1, androidAvailable = 1;
	public volatile String slot = "1";
	public volatile int friendLimit = 50;
	public Random random = new Random();

	private final Map<Long, User> users = new HashMap<Long, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	/** Friend requests waiting, as "from>to". */
	private final Set<String> requests = new HashSet<String>();
	private final List<Table> tables = new ArrayList<Table>();
	private long nextUser = 1000, nextMsg = 1;
	private int nextTable = 1;
	private HttpServer http;
	private ExecutorService pool;
	private final ServerSocket[] cmd = new ServerSocket[2];
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

	/** Seeds the tables: a ring and a tournament table on server 0, a 9-seat and a VIP one on server 1. */
	public GameServer() {
		addTable(0, "Beginners", 1, 5, false);
		addTable(0, "Sit & Go", 2, 5, false);
		addTable(1, "Full Ring", 1, 9, false);
		addTable(1, "VIP Lounge", 1, 5, true);
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		for (int i = 0; i < 2; i++) {
			final int server = i;
			cmd[i] = new ServerSocket(0, 50, lo);
			new Thread(() -> accept(server)).start();
		}
	}

	public void stop() throws IOException {
		http.stop(0);
		pool.shutdown();
		for (ServerSocket s : cmd) {
			s.close();
		}
		dropConnections();
	}

	/** Closes every socket connection from the server's side. */
	public void dropConnections() throws IOException {
		for (Socket s : clients) {
			s.close();
		}
	}

	public String getApiUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public String getConfigUrl() {
		return getApiUrl() + "poker.pk";
	}

	/** The two socket servers, "host:port". */
	public List<String> getCmdServers() {
		return Arrays.asList(server(0), server(1));
	}

	private String server(int i) {
		return "127.0.0.1:" + cmd[i].getLocalPort();
	}

	public synchronized User addUser(String email, String pwd, String name, long coin) {
		User u = new User(nextUser++);
		u.email = email;
		u.pwd = pwd;
		u.name = name;
		u.coin = coin;
		users.put(u.id, u);
		return u;
	}

	/** server 0 or 1; style 1 ring, 2 tournament. Returns the table id. */
	public synchronized int addTable(int server, String name, int style, int max, boolean vip) {
		Table t = new Table();
		t.id = nextTable++;
		t.server = server;
		t.name = name;
		t.style = style;
		t.max = max;
		t.vip = vip;
		tables.add(t);
		return t.id;
	}

	/** Queues a message: type 1 a notice, 3 a friend request, 5 a friend accepted. Returns its id. */
	public synchronized long addMessage(long to, int type, String content, long from) {
		JSONObject m = new JSONObject().fluentPut("id", nextMsg++).fluentPut("type", type)
				.fluentPut("content", content).fluentPut("fromUser", from);
		users.get(to).messages.add(m);
		return m.getLongValue("id");
	}

	public synchronized void requestFriend(long from, long to) {
		requests.add(from + ">" + to);
		addMessage(to, 3, null, from);
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		Object out;
		try {
			synchronized (this) {
				out = route(ex.getRequestURI().getPath().substring(1), q, body);
			}
		} catch (RuntimeException e) {
			out = error(1013, "Bad request: " + e);
		}
		String type = "text/plain; charset=utf-8";
		byte[] data;
		if (out == null) {
			data = "not found".getBytes(StandardCharsets.UTF_8);
		} else if (out instanceof byte[]) {
			data = (byte[]) out;
			type = "image/png";
		} else if (out instanceof JSONObject) {
			data = json((JSONObject) out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			data = out.toString().getBytes(StandardCharsets.UTF_8);
			if (out.toString().startsWith("<")) {
				type = "text/html; charset=utf-8";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private Object route(String path, Map<String, String> q, byte[] body) {
		switch (path) {
		case "poker.pk":
			return "api_url=" + getApiUrl() + "\ncmd_servers=" + server(0) + "," + server(1) + "\nslot=" + slot
					+ "\nandroid_last=" + androidLast + "\nandroid_available=" + androidAvailable + "\n";
		case "chips.pk":
			return "c1=10,000 chips for $0.99\nc2=60,000 chips for $4.99\nc3=150,000 chips for $9.99\n";
		case "login": {
			User u = byEmail(q.get("email"));
			return u == null || !u.pwd.equals(q.get("pwd")) ? error(1001, "Wrong email or password") : login(u);
		}
		case "register": {
			if (byEmail(q.get("email")) != null) {
				return error(1002, "This email is already registered");
			}
			User u = addUser(q.get("email"), q.get("pwd"), q.get("name"), START_COINS);
			addMessage(u.id, 1, "Welcome to the tables, " + u.name + "! Your first chips are in your account.", 0);
			return login(u);
		}
		case "fblogin": {
			User u = byEmail("fb:" + q.get("token"));
			return login(u != null ? u : addUser("fb:" + q.get("token"), null, "Facebook player", START_COINS));
		}
		case "online":
			return ok().fluentPut("count", new HashSet<User>(sessions.values()).size());
		case "gifts": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < GIFT_NAMES.length; i++) {
				a.add(new JSONObject().fluentPut("id", i + 1).fluentPut("name", GIFT_NAMES[i]).fluentPut("price", GIFT_PRICES[i]));
			}
			return ok().fluentPut("gifts", a);
		}
		case "checkout/verify2":
			return ok().fluentPut("paid", false);
		case "mobile/forgotPassword":
			return "<html><body><h3>Forgot your password?</h3><p>Write to support from the email address of your account.</p></body></html>";
		}
		if (path.startsWith("gift/")) {
			int id = Integer.parseInt(path.substring(5).replace(".png", ""));
			return id < 1 || id > GIFT_COLORS.length ? null : png(48, 48, GIFT_COLORS[id - 1]);
		} else if (path.startsWith("head/")) {
			User u = users.get(Long.parseLong(path.substring(5)));
			return u == null ? null : u.head;
		} else if (path.startsWith("report/")) {
			return ok();
		} else if (path.startsWith("mobile/paypalbuy/")) {
			return "<html><body><p>Package " + path.substring(17) + ": not paid.</p></body></html>";
		}
		User me = sessions.get(q.get("sessid"));
		if (me == null) {
			return path.matches("userinfo|msgcount|lastmsg|readmsg|addfriend|rejectfriend|acceptfriend|friends|gps|tables|quick|buygift|slots|upload")
					? error(1000, "Your session has expired, please log in again") : null;
		}
		switch (path) {
		case "userinfo": {
			User u = users.get(Long.parseLong(q.get("userId")));
			if (u == null) {
				return error(1008, "No such player");
			}
			JSONObject o = ok().fluentPut("id", u.id).fluentPut("name", u.name).fluentPut("level", u.level)
					.fluentPut("played", u.played).fluentPut("wined", u.won).fluentPut("bestPotWin", u.bestPot)
					.fluentPut("location", u.location).fluentPut("coin", u.coin).fluentPut("sitAGoRate", u.sitAGoRate)
					.fluentPut("bestHand", u.bestHand);
			if (u.vipDays > 0) {
				o.put("vip", u.vipDays);
			}
			return o;
		}
		case "msgcount":
			return ok().fluentPut("count", me.messages.size());
		case "lastmsg":
			return ok().fluentPut("msg", me.messages.isEmpty() ? null : me.messages.get(0).toJSONString())
					.fluentPut("count", me.messages.size());
		case "readmsg": {
			long id = Long.parseLong(q.get("id"));
			me.messages.removeIf(m -> m.getLongValue("id") == id);
			return ok().fluentPut("count", me.messages.size());
		}
		case "addfriend":
			requestFriend(me.id, Long.parseLong(q.get("userId")));
			return ok();
		case "rejectfriend":
			requests.remove(q.get("userId") + ">" + me.id);
			return ok();
		case "acceptfriend": {
			User from = users.get(Long.parseLong(q.get("userId")));
			if (from == null || !requests.contains(from.id + ">" + me.id)) {
				return error(1005, "No friend request from this player");
			} else if (me.friends.size() >= friendLimit) {
				return error(1006, "Your friend list is full");
			} else if (from.friends.size() >= friendLimit) {
				return error(1007, "That player's friend list is full");
			}
			requests.remove(from.id + ">" + me.id);
			me.friends.add(from.id);
			from.friends.add(me.id);
			addMessage(from.id, 5, null, me.id);
			return ok();
		}
		case "friends": {
			JSONArray a = new JSONArray();
			for (long id : me.friends) {
				User f = users.get(id);
				a.add(new JSONObject().fluentPut("id", f.id).fluentPut("name", f.name).fluentPut("coin", f.coin)
						.fluentPut("level", f.level));
			}
			return ok().fluentPut("friends", a);
		}
		case "gps":
			me.location = String.format(Locale.US, "%.3f, %.3f", Double.parseDouble(q.get("lat")),
					Double.parseDouble(q.get("lon")));
			return ok().fluentPut("location", me.location);
		case "tables": {
			JSONArray a = new JSONArray();
			for (Table t : tables) {
				if (t.style == Integer.parseInt(q.get("type"))) {
					a.add(table(t));
				}
			}
			return ok().fluentPut("tables", a);
		}
		case "quick":
			for (Table t : tables) {
				if (t.style == 1 && !t.vip) {
					return table(t);
				}
			}
			return error(1004, "No table is free");
		case "buygift": {
			int gift = Integer.parseInt(q.get("id"));
			if (!users.containsKey(Long.parseLong(q.get("to"))) || gift < 1 || gift > GIFT_PRICES.length) {
				return error(1009, "No such player or gift");
			} else if (me.coin < GIFT_PRICES[gift - 1]) {
				return error(1003, "Not enough chips");
			}
			me.coin -= GIFT_PRICES[gift - 1];
			return ok().fluentPut("coin", me.coin);
		}
		case "slots":
			return spin(me, Integer.parseInt(q.get("bet")), Integer.parseInt(q.get("lines")));
		case "upload":
			me.head = body;
			return ok();
		}
		return null;
	}

	private User byEmail(String email) {
		for (User u : users.values()) {
			if (u.email != null && u.email.equals(email)) {
				return u;
			}
		}
		return null;
	}

	/** A new session; the day's first login adds the daily bonus and says so in messages. */
	private JSONObject login(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u);
		JSONArray msgs = new JSONArray();
		String today = LocalDate.now().toString();
		if (!today.equals(u.bonusDay)) {
			u.bonusDay = today;
			u.coin += BONUS;
			msgs.add(new JSONObject().fluentPut("title", "Daily bonus").fluentPut("text",
					"You got " + BONUS + " free chips today. Come back tomorrow for more!"));
		}
		String api = getApiUrl();
		return ok().fluentPut("userId", u.id).fluentPut("sessid", sid).fluentPut("name", u.name).fluentPut("coin", u.coin)
				.fluentPut("level", u.level).fluentPut("playCount", u.played).fluentPut("headImageServer", api + "head/")
				.fluentPut("giftImageServer", api + "gift/").fluentPut("uploadHeadUrl", api + "upload")
				.fluentPut("messages", msgs);
	}

	/** 15 symbols 0..9 row by row, 0 wild; a line pays with three or more alike from the left. */
	private JSONObject spin(User me, int bet, int lines) {
		if (bet < 1 || lines < 1 || lines > SlotLine.LINES.length) {
			return error(1010, "Bad bet or line count");
		} else if (me.coin < (long) bet * lines) {
			return error(1003, "Not enough chips");
		}
		int[] symbols = new int[15];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = random.nextInt(10);
		}
		JSONArray won = new JSONArray();
		long win = 0;
		for (int line = 1; line <= lines; line++) {
			int n = 0;
			for (int row : SlotLine.getSelectItemIds(symbols, line)) {
				n += row >= 0 ? 1 : 0;
			}
			if (n >= 3) {
				won.add(line);
				win += (long) bet * PAY[n];
			}
		}
		me.coin += win - (long) bet * lines;
		return ok().fluentPut("symbols", symbols).fluentPut("lines", won).fluentPut("win", win).fluentPut("coin", me.coin);
	}

	private JSONObject table(Table t) {
		return ok().fluentPut("id", t.id).fluentPut("name", t.name).fluentPut("style", t.style).fluentPut("max", t.max)
				.fluentPut("vip", t.vip).fluentPut("server", server(t.server));
	}

	private static JSONObject ok() {
		return new JSONObject().fluentPut("result", 1);
	}

	private static JSONObject error(int code, String msg) {
		return new JSONObject().fluentPut("result", 2).fluentPut("errorMsg",
				new JSONObject().fluentPut("code", code).fluentPut("msg", msg));
	}

	private static String json(JSONObject o) {
		return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
	}

	/** A PNG of one colour. */
	public static byte[] png(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", b);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toByteArray();
	}

	// ---- sockets: one JSON object per line; the reply carries the request's seq

	private void accept(int server) {
		try {
			while (true) {
				Socket s = cmd[server].accept();
				clients.add(s);
				new Thread(() -> serve(server, s)).start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	private void serve(int server, Socket s) {
		User user = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject r = JSON.parseObject(line), a;
				synchronized (this) {
					switch (r.getString("cmd")) {
					case "login":
						user = sessions.get(r.getString("sessid"));
						a = user == null ? error(1000, "Your session has expired") : ok().fluentPut("userId", user.id);
						break;
					case "table":
						Table t = null;
						for (Table it : tables) {
							t = it.id == r.getIntValue("id") && it.server == server ? it : t;
						}
						a = user == null ? error(1000, "Not logged in") : t == null ? error(1011, "No such table here") : table(t);
						break;
					case "screen":
						a = ok();
						break;
					default:
						a = error(1012, "Unknown command");
					}
				}
				out.write(json(a.fluentPut("seq", r.get("seq"))) + "\n");
				out.flush();
			}
		} catch (IOException e) {
			// the connection is gone
		} finally {
			clients.remove(s);
		}
	}
}
