// Stand-in for the persistent chat ("advanced") server: login, the rooms REST service, room spaces with their updates, and the room pages, on loopback.
package com.example.pchat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small chat room server. Users log in with name and password (form login at
 * /&lt;context&gt;/j_security_check, which sets the LtpaToken cookie) or bring the community's token
 * as that cookie. Each user has a list of rooms sorted into folders (REST at
 * /&lt;context&gt;/persistentChat?action=...). A joined room is a space (/rtc/...) whose "CHAT" list
 * holds the transcript; every change is queued for the members' next update request. Room files
 * are uploaded to and deleted from /DocumentShare/&lt;room&gt; and fetched from
 * /DocumentShare/&lt;room&gt;/&lt;file id&gt;/&lt;name&gt;. As the client's advanced server it is
 * asked for the sharing licence (/stadvancedapi/api/license/...), which it always refuses (403).
 */
public class ChatRoomServer {

	public static final int DEFAULT_PORT = 10380;

	public static final String ROOT = "userRootFolderId";

	static final class Room {
		final String id, title, description, owner;
		String password;
		final List<String> transcript = new ArrayList<>(); // JSON objects of the lines
		final List<String> members = new ArrayList<>();
		final List<String> files = new ArrayList<>(); // JSON objects of the files
		final Map<String, byte[]> contents = new HashMap<>(); // file id -> its bytes

		Room(String id, String title, String description, String owner) {
			this.id = id;
			this.title = title;
			this.description = description;
			this.owner = owner;
		}
	}

	private final HttpServer http;

	private final String context;

	private final Map<String, String> passwords;

	private final Map<String, Room> rooms = new LinkedHashMap<>();

	private final Map<String, Map<String, String[]>> folders = new HashMap<>(); // user -> id -> {title, parent}

	private final Map<String, Map<String, String>> lists = new HashMap<>(); // user -> chat id -> folder id

	private final Map<String, List<String>> pending = new HashMap<>(); // user -> queued update entries

	private int nextId = 1;

	/**
	 * @param port 0 for a free port
	 * @param context the authentication context of the server's URLs
	 * @param passwords user name -> password
	 */
	public ChatRoomServer(int port, String context, Map<String, String> passwords) throws IOException {
		this.context = "/" + context;
		this.passwords = passwords;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "chat room server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
	}

	/** A room the server offers; the owner has it in the root of their list. */
	public synchronized Room addRoom(String id, String title, String owner, String password) {
		Room room = new Room(id, title, title, owner);
		room.password = password;
		rooms.put(id, room);
		list(owner).put(id, ROOT);
		return room;
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/DocumentShare/") && user(ex) != null) {
				files(ex, user(ex), path.substring("/DocumentShare/".length()));
				return;
			}
			Map<String, String> params = params(ex);
			if (path.equals(context + "/j_security_check")) { // form login: back to the start page, with the token on success
				String user = params.get("j_username");
				if (user != null && params.get("j_password") != null && params.get("j_password").equals(passwords.get(user)))
					ex.getResponseHeaders().add("Set-Cookie", "LtpaToken=" + user + "; Path=/");
				ex.getResponseHeaders().add("Location", context + "/");
				reply(ex, 302, "text/html", "");
				return;
			}
			if (path.startsWith("/stadvancedapi/api/license/")) { // a licence server's stand-in: always refuses
				reply(ex, 403, "application/json", "{\"licensed\":false}");
				return;
			}
			String user = user(ex);
			if (user == null) {
				reply(ex, 401, "text/plain", "not logged in");
			} else if (path.equals(context + "/token_check.jsp")) {
				reply(ex, 200, "application/json", "{\"tokenTime\":7200000}");
			} else if (path.startsWith(context + "/persistentChat")) {
				rest(ex, user, path.substring(context.length() + "/persistentChat".length()), params);
			} else if (path.startsWith("/rtc/")) {
				spaces(ex, user, path.substring(5), params);
			} else if (path.startsWith(context + "/")) {
				page(ex, user, path.substring(context.length() + 1), params);
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	// ---- room files -----------------------------------------------------------------------------

	/**
	 * POST /DocumentShare/room (a multipart form of one file) adds a file; GET
	 * /DocumentShare/room/id/name gives its bytes; DELETE /DocumentShare/room/id removes it.
	 */
	private synchronized void files(HttpExchange ex, String user, String sub) throws IOException {
		String[] ids = sub.split("/");
		Room room = rooms.get(ids[0]);
		if (room == null) {
			reply(ex, 404, "text/plain", "no such room");
		} else if ("DELETE".equals(ex.getRequestMethod()) && ids.length > 1) {
			if (room.files.removeIf(f -> jsonString(f, "id").equals(ids[1])))
				publish(room, "docMap", "map", "remove", ids[1], "\"\"");
			room.contents.remove(ids[1]);
			reply(ex, 200, "application/json", "{}");
		} else if ("GET".equals(ex.getRequestMethod())) {
			byte[] bytes = ids.length > 1 ? room.contents.get(ids[1]) : null;
			if (bytes == null) {
				reply(ex, 404, "text/plain", "no such file");
				return;
			}
			ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} else {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			int at = body.indexOf("filename=\"") + "filename=\"".length();
			String name = body.substring(at, body.indexOf('"', at));
			if (String.valueOf(ex.getRequestURI().getQuery()).contains("encodedFilename=true"))
				name = URLDecoder.decode(name, StandardCharsets.UTF_8);
			int start = body.indexOf("\r\n\r\n", at) + 4;
			byte[] bytes = body.substring(start, Math.max(start, body.lastIndexOf("\r\n--"))).getBytes(StandardCharsets.ISO_8859_1);
			String id = "file" + nextId++;
			String file = "{\"id\":" + q(id) + ",\"name\":" + q(name) + ",\"owner\":" + q(user) + ",\"time\":"
					+ System.currentTimeMillis() + ",\"size\":" + bytes.length + "}";
			room.files.add(file);
			room.contents.put(id, bytes);
			// the room's members learn of it, with where it is fetched from
			publish(room, "docMap", "map", "put", id, listed(file));
			reply(ex, 200, "application/json", "{\"received\":[" + file + "]}");
		}
	}

	/** A file as the room's docMap holds it: with where it is fetched from. */
	private static String listed(String file) {
		return file.substring(0, file.length() - 1) + ",\"url\":\"/DocumentShare\"}";
	}

	// ---- rooms REST service --------------------------------------------------------------------

	private synchronized void rest(HttpExchange ex, String user, String sub, Map<String, String> p) throws IOException {
		String action = p.get("action");
		String roomId = sub.startsWith("/") ? sub.substring(1) : p.get("meetingId");
		Room room = roomId == null ? null : rooms.get(roomId);
		if ("getServerVersion".equals(action)) {
			reply(ex, 200, "application/json", "{\"version\":8.52}");
		} else if ("getUserPersistentChatTree".equals(action)) {
			reply(ex, 200, "text/xml", tree(user));
		} else if ("createFolder".equals(action)) {
			String id = "folder" + (nextId++);
			folders(user).put(id, new String[] { p.get("displayName"), p.get("parentFolderId") });
			status(ex, 0, id);
		} else if ("editFolder".equals(action)) {
			String[] f = folders(user).get(p.get("id"));
			if (f == null) {
				status(ex, 2, "no such folder");
				return;
			}
			f[0] = p.get("displayName");
			if (p.get("parentFolderId") != null)
				f[1] = p.get("parentFolderId");
			status(ex, 0, "");
		} else if ("deleteFolder".equals(action)) {
			deleteFolder(user, p.get("id"));
			status(ex, 0, "");
		} else if ("moveChat".equals(action) || "addPersistentChatToUserList".equals(action)) {
			String folder = p.containsKey("newFolderId") ? p.get("newFolderId") : p.get("userFolderId");
			if (!rooms.containsKey(p.get("chatId")) || !(ROOT.equals(folder) || folders(user).containsKey(folder))) {
				status(ex, 2, "no such room or folder");
				return;
			}
			list(user).put(p.get("chatId"), folder);
			status(ex, 0, "");
		} else if ("removePersistentChatFromUserList".equals(action)) {
			list(user).remove(p.get("chatId"));
			status(ex, 0, "");
		} else if ("getChatDetails".equals(action) && room != null) {
			reply(ex, 200, "application/json", details(room, user));
		} else if ("getUnreadCount".equals(action)) {
			StringBuilder sb = new StringBuilder("{");
			for (String id : list(user).keySet())
				if (roomId == null || roomId.length() == 0 || roomId.equals(id))
					sb.append(sb.length() > 1 ? "," : "").append(q(id)).append(":0");
			reply(ex, 200, "application/json", sb.append("}").toString());
		} else if ("getGlobalFolderContents".equals(action)) {
			StringBuilder sb = new StringBuilder("{\"content\":[");
			for (Room r : rooms.values())
				sb.append(sb.length() > 12 ? "," : "").append("{\"id\":").append(q(r.id)).append(",\"displayName\":")
						.append(q(r.title)).append(",\"description\":").append(q(r.description))
						.append(",\"creatorId\":").append(q(r.owner)).append("}");
			reply(ex, 200, "application/json", sb.append("]}").toString());
		} else if ("getChatText".equals(action) && room != null) {
			int size = p.get("size") == null ? -1 : Integer.parseInt(p.get("size"));
			List<String> lines = room.transcript;
			if ("count".equals(p.get("type")) && size >= 0 && lines.size() > size)
				lines = lines.subList(lines.size() - size, lines.size());
			reply(ex, 200, "application/json", "[" + String.join(",", lines) + "]");
		} else if ("getFiles".equals(action) && room != null) {
			reply(ex, 200, "application/json", "[" + String.join(",", room.files) + "]");
		} else if ("getInviteMembers".equals(action)) {
			reply(ex, 200, "application/json", "{\"inviteMembers\":true}");
		} else if ("getPastParticipants".equals(action) && room != null) {
			reply(ex, 200, "application/json", "[" + quoteAll(room.members) + "]");
		} else {
			status(ex, 1, "unknown action or room");
		}
	}

	private void deleteFolder(String user, String id) {
		folders(user).remove(id);
		for (Iterator<Map.Entry<String, String>> it = list(user).entrySet().iterator(); it.hasNext();)
			if (it.next().getValue().equals(id))
				it.remove();
		for (String child : new ArrayList<>(folders(user).keySet()))
			if (id.equals(folders(user).get(child)[1]))
				deleteFolder(user, child);
	}

	private String tree(String user) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");
		for (Map.Entry<String, String[]> f : folders(user).entrySet())
			sb.append("<folder id=").append(xa(f.getKey())).append(" displayName=").append(xa(f.getValue()[0]))
					.append(" parentFolderId=").append(xa(f.getValue()[1])).append("/>");
		for (Map.Entry<String, String> c : list(user).entrySet()) {
			Room r = rooms.get(c.getKey());
			sb.append("<chat id=").append(xa(r.id)).append(" displayName=").append(xa(r.title))
					.append(" description=").append(xa(r.description)).append(" parentFolderId=").append(xa(c.getValue()))
					.append(" owner=").append(xa(r.owner)).append(" unreadLines=\"0\" active_count=\"")
					.append(r.members.size()).append("\" hasWriteAccess=").append(xa(String.valueOf(r.owner.equals(user))))
					.append(" accessLevel=\"").append(r.owner.equals(user) ? 3 : 1)
					.append("\" allowInvite=\"true\" archived=\"0\" enabled=\"1\" type=\"0\" showFilePanel=\"1\"/>");
		}
		return sb.append("</tree>").toString();
	}

	private String details(Room r, String user) {
		return "{\"id\":" + q(r.id) + ",\"displayName\":" + q(r.title) + ",\"description\":" + q(r.description)
				+ ",\"parentFolderId\":" + q(list(user).getOrDefault(r.id, ROOT)) + ",\"unreadLines\":0,\"active\":"
				+ r.members.size() + ",\"owner\":[{\"email\":" + q(r.owner) + "}],\"hasWriteAccess\":"
				+ r.owner.equals(user) + ",\"isShowFilesPanel\":true}";
	}

	// ---- spaces ----------------------------------------------------------------------------------

	private void spaces(HttpExchange ex, String user, String sub, Map<String, String> p) throws IOException {
		String[] parts = sub.split("/");
		if (sub.equals("RTCServlet")) { // the member's next update: waits up to 20 s for one
			String body;
			synchronized (this) {
				long end = System.currentTimeMillis() + 20000;
				while (pending(user).isEmpty() && System.currentTimeMillis() < end) {
					try {
						wait(end - System.currentTimeMillis());
					} catch (InterruptedException e) {
						break;
					}
				}
				body = "{\"update\":[" + String.join(",", pending(user)) + "]}";
				pending(user).clear();
			}
			reply(ex, 200, "application/json", body);
			return;
		}
		synchronized (this) {
			Room room = parts.length > 1 ? rooms.get(URLDecoder.decode(parts[1], StandardCharsets.UTF_8)) : null;
			if (room == null) {
				reply(ex, 404, "application/json", "{}");
			} else if (parts[0].equals("RTCServlet") && parts.length > 2 && parts[2].equals("user")
					&& !"delete".equals(p.get("method"))) { // a join; the client leaves with method=delete
				if (room.password != null && !room.password.equals(p.get("password"))) {
					reply(ex, 409, "application/json", "{\"sessionId\":" + q(room.id) + "}");
					return;
				}
				if (!room.members.contains(user)) {
					// the new member learns who is in the room and the room's files, then all learn of it
					for (String member : room.members)
						pending(user).add(entry(room, "UserMap", "map", "put", member, q(member)));
					for (String file : room.files)
						pending(user).add(entry(room, "docMap", "map", "put", jsonString(file, "id"), listed(file)));
					room.members.add(user);
					// a member is its login id under its own name, and its details under name.userInfo
					publish(room, "UserMap", "map", "put", user, q(user));
					publish(room, "UserMap", "map", "put", user + ".userInfo", "{\"loginId\":" + q(user) + ",\"displayName\":" + q(user) + "}");
				}
				reply(ex, 200, "application/json", "{}");
			} else if (parts[0].equals("RTCServlet") && parts.length > 2 && parts[2].equals("endUpdate")) {
				notifyAll();
				reply(ex, 200, "application/json", "{}");
			} else if (parts[0].equals("RTCServlet") || !room.members.contains(user)) { // leave, or not joined
				if (room.members.remove(user))
					publish(room, "UserMap", "map", "remove", user, q(user));
				reply(ex, 200, "application/json", "{}");
			} else if (parts[0].equals("list") && parts.length > 2 && parts[2].equals("CHAT")) {
				String line = "{\"richText\":" + q(jsonString(p.get("value"), "richText")) + ",\"memberLoginId\":" + q(user)
						+ ",\"memberDisplayName\":" + q(user) + ",\"textEnteredTime\":" + System.currentTimeMillis()
						+ ",\"sysText\":false}";
				room.transcript.add(line);
				publish(room, "CHAT", "list", "put", null, line);
				reply(ex, 200, "application/json", "{}");
			} else {
				publish(room, parts.length > 2 ? parts[2] : "", parts[0], p.getOrDefault("method", "put"), null,
						p.getOrDefault("value", "\"\""));
				reply(ex, 200, "application/json", "{}");
			}
		}
	}

	private static String entry(Room room, String container, String type, String op, String key, String value) {
		return "{\"sid\":" + q(room.id) + ",\"cn\":" + q(container) + ",\"type\":" + q(type) + ",\"op\":" + q(op)
				+ ",\"key\":" + q(key == null ? "" : key) + ",\"time\":" + System.currentTimeMillis() + ",\"value\":"
				+ value + "}";
	}

	private void publish(Room room, String container, String type, String op, String key, String value) {
		String entry = entry(room, container, type, op, key, value);
		for (String member : room.members)
			pending(member).add(entry);
		notifyAll();
	}

	// ---- pages -----------------------------------------------------------------------------------

	private synchronized void page(HttpExchange ex, String user, String name, Map<String, String> p) throws IOException {
		if (name.equals("redirect.jsp")) { // the client's windows open the server's pages through it
			ex.getResponseHeaders().add("Location", p.getOrDefault("url", context + "/"));
			reply(ex, 302, "text/html", "");
			return;
		}
		Room room = rooms.get(p.containsKey("mid") ? p.get("mid") : p.getOrDefault("meetingId", ""));
		StringBuilder sb = new StringBuilder("<html><head><title>");
		if (name.length() == 0) {
			sb.append("Chat rooms</title></head><body><h1>Chat rooms</h1><ul>");
			for (Room r : rooms.values())
				sb.append("<li>").append(x(r.title)).append(" (").append(x(r.owner)).append(")</li>");
			sb.append("</ul>");
		} else if (room == null) {
			reply(ex, 404, "text/html", "<html><body>No such chat room</body></html>");
			return;
		} else if (name.equals("chatHistory.jsp")) {
			sb.append(x(room.title)).append("</title></head><body><h1>").append(x(room.title)).append("</h1>");
			for (String line : room.transcript)
				sb.append("<p><b>").append(x(jsonString(line, "memberDisplayName"))).append(":</b> ")
						.append(x(jsonString(line, "richText"))).append("</p>");
		} else if (name.equals("chatDetails.jsp") || name.startsWith("standAlone") || name.equals("faqWindow.jsp")) {
			sb.append(x(room.title)).append("</title></head><body><h1>").append(x(room.title)).append("</h1><p>")
					.append(x(room.description)).append("</p><p>Owner: ").append(x(room.owner)).append("</p><p>In the room: ")
					.append(x(String.join(", ", room.members))).append("</p>");
		} else {
			reply(ex, 404, "text/html", "<html><body>No such page</body></html>");
			return;
		}
		reply(ex, 200, "text/html", sb.append("</body></html>").toString());
	}

	// ---- helpers ---------------------------------------------------------------------------------

	private String user(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null)
			for (String c : cookies.split(";\\s*"))
				if (c.startsWith("LtpaToken="))
					return c.substring("LtpaToken=".length());
		return null;
	}

	private Map<String, String[]> folders(String user) {
		return folders.computeIfAbsent(user, u -> new LinkedHashMap<>());
	}

	private Map<String, String> list(String user) {
		return lists.computeIfAbsent(user, u -> new LinkedHashMap<>());
	}

	private List<String> pending(String user) {
		return pending.computeIfAbsent(user, u -> new ArrayList<>());
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		String form = body.toString(StandardCharsets.UTF_8);
		for (String s : new String[] { query, form })
			if (s != null && s.length() > 0)
				for (String pair : s.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
		return params;
	}

	private static void status(HttpExchange ex, int code, String message) throws IOException {
		ex.getResponseHeaders().add("Status-Code", String.valueOf(code));
		ex.getResponseHeaders().add("Status-Message", message);
		reply(ex, 200, "text/plain", "");
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The string value of a key of a flat JSON object, or "" when it has none. */
	static String jsonString(String json, String key) {
		int i = json == null ? -1 : json.indexOf("\"" + key + "\"");
		if (i < 0)
			return "";
		i = json.indexOf('"', json.indexOf(':', i) + 1);
		StringBuilder sb = new StringBuilder();
		for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
			char c = json.charAt(i);
			if (c == '\\') {
				c = json.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n') {
					c = '\n';
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c == '<' || c == '>')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static String quoteAll(List<String> values) {
		List<String> quoted = new ArrayList<>();
		for (String v : values)
			quoted.add(q(v));
		return String.join(",", quoted);
	}

	private static String x(String s) {
		return (s == null ? "" : s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String xa(String s) {
		return "\"" + x(s) + "\"";
	}

	/**
	 * Serves on 127.0.0.1: arguments port (default 10380), authentication context (default
	 * "stadvanced") and user=password pairs (default two users); two rooms are offered, the second
	 * with the password "secret".
	 */
	public static void main(String[] args) throws IOException {
		Map<String, String> users = new HashMap<>();
		for (int i = 2; i < args.length; i++)
			users.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		if (users.isEmpty()) {
			users.put("alice", "alicepw"); // the users of the community server replacement
			users.put("bob", "bobpw");
		}
		ChatRoomServer server = new ChatRoomServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				args.length > 1 ? args[1] : "stadvanced", users);
		String first = users.keySet().iterator().next();
		server.addRoom("room1", "Team room", first, null);
		server.addRoom("room2", "Private room", first, "secret");
		for (String u : users.keySet())
			server.list(u).put("room1", ROOT);
		server.start();
		System.out.println("Chat room server on http://127.0.0.1:" + server.getPort() + "/");
	}
}
