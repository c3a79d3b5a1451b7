// Stand-in for the collaboration ("advanced"/meeting) server: form login and tokens, shared spaces with lists, maps, channels and long-poll updates; its licence service always refuses.
package com.ibm.rtccore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Paths (the login's under any web application's context too): POST /j_security_check (j_username, j_password: 302 with an LtpaToken cookie),
 * GET /token_check.jsp?format=json, POST /ibm_security_logout; POST /rtc/RTCServlet/&lt;space&gt;/user
 * (method=put joins, method=delete leaves), /rtc/RTCServlet/&lt;space&gt;/endUpdate,
 * GET /rtc/RTCServlet?format=json (long poll of the session's updates: {"update":[{sid,cn,type,op,key,value,time}]}),
 * POST /rtc/list|map|channel/&lt;space&gt;/&lt;name&gt; (method=put|delete, key, value, keyPrefix);
 * GET /stadvancedapi/api/license/... answers 403.
 * Meeting rooms: POST /stmeetings/rooms (name, permaName) creates a room of the user ({"id","name","permaName","owner"};
 * 409 and the room when the user has one of that permaName), GET /stmeetings/rooms?owner=&amp;permaName= finds rooms
 * ([{...}]), DELETE /stmeetings/rooms/&lt;id&gt; deletes the owner's room. A room's space is named by its id.
 * Meeting rooms are the spaces: GET /stmeetings/rooms/&lt;space&gt;/usage ({"usageDates":[{startTime,endTime}]}, a
 * session lasting from the first join to the last leave, endTime 0 while it runs), /events?startTime=&amp;endTime=
 * (its channel messages: {"roomEvents":[{time,user,channel,text}]}) and /summary?startTime=&amp;endTime= (them as RTF).
 */
public class CollaborationServer {
	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** token -> user */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** token -> pending update entries (JSON objects) */
	private final Map<String, List<String>> queues = new HashMap<String, List<String>>();
	private final Map<String, Space> spaces = new HashMap<String, Space>();
	/** room id -> {id, name, permaName, owner} */
	private final Map<String, String[]> rooms = new LinkedHashMap<String, String[]>();
	private long pollMillis = 20000;
	private long tokenMillis = 2 * 60 * 60 * 1000L;

	private static class Space {
		final List<String> members = new ArrayList<String>();
		final Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
		final Map<String, Map<String, String>> maps = new LinkedHashMap<String, Map<String, String>>();
		/** {start, end} of each session of the room */
		final List<long[]> usage = new ArrayList<long[]>();
		/** {time, user, channel, text} of each channel message */
		final List<String[]> events = new ArrayList<String[]>();
	}

	public CollaborationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Runs the server on loopback: arguments are the port, then user=password pairs. */
	public static void main(String[] args) throws IOException {
		CollaborationServer s = new CollaborationServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			s.addUser(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		System.out.println("collaboration server on 127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void addUser(String user, String password) {
		passwords.put(user, password);
	}

	public synchronized void setPollMillis(long millis) {
		pollMillis = millis;
	}

	public synchronized void setTokenMillis(long millis) {
		tokenMillis = millis;
	}

	public synchronized List<String> getList(String space, String list) {
		Space s = spaces.get(space);
		List<String> l = s == null ? null : s.lists.get(list);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	public synchronized Map<String, String> getMap(String space, String map) {
		Space s = spaces.get(space);
		Map<String, String> m = s == null ? null : s.maps.get(map);
		return m == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(m);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			List<String[]> pairs = new ArrayList<String[]>();
			parse(ex.getRequestURI().getRawQuery(), params, pairs);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params, pairs);
			}
			if (path.startsWith("/stadvancedapi/api/license/")) {
				reply(ex, 403, "{\"licensed\":false}");
			} else if (path.endsWith("/j_security_check")) {
				login(ex, params);
			} else if (path.endsWith("/token_check.jsp") || path.endsWith("/verify.jsp")) {
				String user = user(ex);
				if (user == null) {
					reply(ex, 401, "");
				} else {
					reply(ex, 200, "{\"loginId\":" + quote(user) + ",\"tokenTime\":" + tokenMillis + "}");
				}
			} else if (path.endsWith("/ibm_security_logout")) {
				synchronized (this) {
					tokens.remove(token(ex));
				}
				reply(ex, 200, "");
			} else if (user(ex) == null) {
				reply(ex, 401, "");
			} else if (path.equals("/rtc/RTCServlet")) {
				poll(ex);
			} else if (path.startsWith("/rtc/RTCServlet/")) {
				space(ex, path.substring("/rtc/RTCServlet/".length()), params);
			} else if (path.equals("/stmeetings/rooms") || (path.startsWith("/stmeetings/rooms/")
					&& "DELETE".equals(ex.getRequestMethod()))) {
				rooms(ex, path.substring("/stmeetings/rooms".length()), params);
			} else if (path.startsWith("/stmeetings/rooms/")) {
				room(ex, path.substring("/stmeetings/rooms/".length()), params);
			} else if (path.startsWith("/rtc/")) {
				update(ex, path.substring("/rtc/".length()), params, pairs);
			} else {
				reply(ex, 404, "");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, String.valueOf(e));
		}
	}

	private void login(HttpExchange ex, Map<String, String> params) throws IOException {
		String user = params.get("j_username");
		String token;
		synchronized (this) {
			String pw = passwords.get(user);
			if (pw == null || !pw.equals(params.get("j_password"))) {
				reply(ex, 200, "<html>login failed</html>");
				return;
			}
			token = UUID.randomUUID().toString();
			tokens.put(token, user);
			queues.put(token, new ArrayList<String>());
		}
		ex.getResponseHeaders().add("Set-Cookie", "LtpaToken=" + token + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token.substring(0, 8) + "; Path=/");
		ex.getResponseHeaders().add("Location", "/");
		reply(ex, 302, "");
	}

	private void space(HttpExchange ex, String rest, Map<String, String> params) throws IOException {
		int slash = rest.lastIndexOf('/');
		String spaceName = decode(rest.substring(0, slash));
		String what = rest.substring(slash + 1);
		String token = token(ex);
		synchronized (this) {
			if (what.equals("endUpdate")) {
				notifyAll();
				reply(ex, 200, "");
				return;
			}
			Space space = spaces.get(spaceName);
			if ("delete".equals(params.get("method"))) {
				if (space != null && space.members.remove(token) && space.members.isEmpty()) {
					space.usage.get(space.usage.size() - 1)[1] = System.currentTimeMillis();
				}
				reply(ex, 200, "");
				return;
			}
			if (space == null) {
				space = new Space();
				spaces.put(spaceName, space);
			}
			if (!space.members.contains(token)) {
				if (space.members.isEmpty()) {
					space.usage.add(new long[] { System.currentTimeMillis(), 0 });
				}
				space.members.add(token);
			}
			// the joining session first gets the space's current state
			List<String> queue = queues.get(token);
			long now = System.currentTimeMillis();
			for (Map.Entry<String, List<String>> l : space.lists.entrySet()) {
				for (String v : l.getValue()) {
					queue.add(entry(spaceName, l.getKey(), "list", "add", "", v, now));
				}
			}
			for (Map.Entry<String, Map<String, String>> m : space.maps.entrySet()) {
				for (Map.Entry<String, String> e : m.getValue().entrySet()) {
					queue.add(entry(spaceName, m.getKey(), "map", "change", e.getKey(), e.getValue(), now));
				}
			}
			notifyAll();
		}
		reply(ex, 200, "{\"rtc4webNonce\":" + quote(UUID.randomUUID().toString()) + "}");
	}

	private void update(HttpExchange ex, String rest, Map<String, String> params, List<String[]> pairs)
			throws IOException {
		String[] parts = rest.split("/");
		if (parts.length != 3) {
			reply(ex, 404, "");
			return;
		}
		String type = parts[0];
		String spaceName = decode(parts[1]);
		String name = decode(parts[2]);
		boolean put = !"delete".equals(params.get("method"));
		long now = System.currentTimeMillis();
		synchronized (this) {
			Space space = spaces.get(spaceName);
			if (space == null || !space.members.contains(token(ex))) {
				reply(ex, 403, "{\"sessionId\":" + quote(spaceName) + "}");
				return;
			}
			List<String> out = new ArrayList<String>();
			if (type.equals("channel")) {
				out.add(entry(spaceName, name, "channel", "add", "", params.get("value"), now));
				space.events.add(new String[] { String.valueOf(now), user(ex), name, params.get("value") });
			} else if (type.equals("list")) {
				List<String> list = space.lists.computeIfAbsent(name, k -> new ArrayList<String>());
				String value = params.get("value");
				if (put) {
					list.add(value);
				} else if (!list.remove(value)) {
					value = null;
				}
				if (value != null) {
					out.add(entry(spaceName, name, "list", put ? "add" : "remove", "", value, now));
				}
			} else if (type.equals("map")) {
				Map<String, String> map = space.maps.computeIfAbsent(name, k -> new LinkedHashMap<String, String>());
				String key = null;
				for (String[] p : pairs) {
					if (p[0].equals("key")) {
						key = p[1];
						if (!put) {
							String old = map.remove(key);
							if (old != null) {
								out.add(entry(spaceName, name, "map", "remove", key, old, now));
							}
						}
					} else if (p[0].equals("value") && put && key != null) {
						map.put(key, p[1]);
						out.add(entry(spaceName, name, "map", "change", key, p[1], now));
					} else if (p[0].equals("keyPrefix") && !put) {
						for (String k : new ArrayList<String>(map.keySet())) {
							if (k.startsWith(p[1])) {
								out.add(entry(spaceName, name, "map", "remove", k, map.remove(k), now));
							}
						}
					}
				}
			} else {
				reply(ex, 404, "");
				return;
			}
			for (String member : space.members) {
				queues.get(member).addAll(out);
			}
			notifyAll();
		}
		reply(ex, 200, "");
	}

	private void rooms(HttpExchange ex, String rest, Map<String, String> params) throws IOException {
		String user = user(ex);
		String method = ex.getRequestMethod();
		StringBuilder sb = new StringBuilder();
		int status = 200;
		synchronized (this) {
			if (method.equals("DELETE")) {
				String[] room = rooms.get(decode(rest.substring(1)));
				if (room == null || !room[3].equals(user)) {
					status = room == null ? 404 : 403;
				} else {
					rooms.remove(room[0]);
					spaces.remove(room[0]);
				}
			} else if (method.equals("POST")) {
				String permaName = params.get("permaName");
				for (String[] room : rooms.values()) {
					if (room[3].equals(user) && room[2].equals(permaName)) {
						status = 409;
						sb.append(room(room));
					}
				}
				if (status == 200) {
					String[] room = { UUID.randomUUID().toString(), params.get("name"), permaName, user };
					rooms.put(room[0], room);
					sb.append(room(room));
				}
			} else {
				for (String[] room : rooms.values()) {
					if (room[3].equals(params.get("owner")) && room[2].equals(params.get("permaName"))) {
						sb.append(room(room));
					}
				}
				sb.insert(0, '[').append(']');
			}
		}
		reply(ex, status, sb.toString());
	}

	private static String room(String[] room) {
		return "{\"id\":" + quote(room[0]) + ",\"name\":" + quote(room[1]) + ",\"permaName\":" + quote(room[2])
				+ ",\"owner\":" + quote(room[3]) + "}";
	}

	private void room(HttpExchange ex, String rest, Map<String, String> params) throws IOException {
		int slash = rest.lastIndexOf('/');
		String what = rest.substring(slash + 1);
		StringBuilder sb = new StringBuilder();
		synchronized (this) {
			Space space = spaces.get(decode(rest.substring(0, slash)));
			if (space == null) {
				reply(ex, 404, "");
				return;
			}
			if (what.equals("usage")) {
				for (long[] u : space.usage) {
					sb.append(sb.length() == 0 ? "" : ",").append("{\"startTime\":" + u[0] + ",\"endTime\":" + u[1] + "}");
				}
				reply(ex, 200, "{\"usageDates\":[" + sb + "]}");
				return;
			}
			long start = Long.parseLong(params.get("startTime"));
			long end = Long.parseLong(params.get("endTime"));
			for (String[] e : space.events) {
				long t = Long.parseLong(e[0]);
				if (t < start || (end != 0 && t > end)) {
					continue;
				}
				if (what.equals("events")) {
					sb.append(sb.length() == 0 ? "" : ",").append("{\"time\":" + t + ",\"user\":" + quote(e[1])
							+ ",\"channel\":" + quote(e[2]) + ",\"text\":" + quote(e[3]) + "}");
				} else {
					sb.append(rtf(new java.util.Date(t) + " " + e[1] + ": " + e[3])).append("\\par\n");
				}
			}
		}
		if (what.equals("events")) {
			reply(ex, 200, "{\"roomEvents\":[" + sb + "]}");
		} else if (what.equals("summary")) {
			reply(ex, 200, "{\\rtf1\\ansi\n" + sb + "}");
		} else {
			reply(ex, 404, "");
		}
	}

	/** The text as RTF: its markup characters escaped, other than ASCII as \\uN?. */
	private static String rtf(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == '{' || c == '}') {
				sb.append('\\').append(c);
			} else if (c > 0x7f) {
				sb.append("\\u").append((int) (short) c).append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void poll(HttpExchange ex) throws IOException {
		String token = token(ex);
		StringBuilder sb = new StringBuilder("{\"update\":[");
		synchronized (this) {
			List<String> queue = queues.get(token);
			long end = System.currentTimeMillis() + pollMillis;
			try {
				while (queue.isEmpty() && System.currentTimeMillis() < end) {
					long left = end - System.currentTimeMillis();
					wait(Math.max(left, 1));
					if (!queue.isEmpty()) {
						break;
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			sb.append(String.join(",", queue));
			queue.clear();
		}
		sb.append("]}");
		reply(ex, 200, sb.toString());
	}

	private static String entry(String sid, String cn, String type, String op, String key, String value, long time) {
		return "{\"sid\":" + quote(sid) + ",\"cn\":" + quote(cn) + ",\"type\":" + quote(type) + ",\"op\":" + quote(op)
				+ ",\"key\":" + quote(key) + ",\"value\":" + quote(value) + ",\"time\":" + time + "}";
	}

	private synchronized String user(HttpExchange ex) {
		String t = token(ex);
		return t == null ? null : tokens.get(t);
	}

	private static String token(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith("LtpaToken=")) {
						return c.substring("LtpaToken=".length());
					}
				}
			}
		}
		return null;
	}

	private static void parse(String query, Map<String, String> params, List<String[]> pairs) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String p : query.split("&")) {
			int eq = p.indexOf('=');
			String k = decode(eq < 0 ? p : p.substring(0, eq));
			String v = eq < 0 ? "" : decode(p.substring(eq + 1));
			params.putIfAbsent(k, v);
			pairs.add(new String[] { k, v });
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}
}
