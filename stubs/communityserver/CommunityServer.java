// Stands in for the community (IM and awareness) server: a small server on loopback with configured users.
package communityserver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.collaboration.realtime.telephony.tcspi.Call;
import com.ibm.collaboration.realtime.telephony.tcspi.Message;
import com.ibm.collaboration.realtime.telephony.tcspi.Property;
import com.lotus.sametime.core.util.connection.Connection;

/**
 * The server a client toolkit session talks to: one line per message, fields separated by tabs,
 * each field URL-encoded. Users are configured as {@code loginId=password|Display Name}, policies
 * for every user as {@code policy.key=value}, media reflectors as {@code reflector.loginId=ip:port}, the settings of
 * the conference providers the telephony service names as {@code conference.providerId/setting=value}.
 * <ul>
 * <li>{@code LOGIN id password} gives {@code LOGGEDIN id name token address} (the client's address as seen here) or {@code LOGINFAILED reason}
 * (reason {@code password} or {@code user}), after a {@code POLICY key value} for each policy.</li>
 * <li>{@code STATUS status text}: the session's status, told to itself and to whoever watches its
 * user as {@code STATUS id status text name}; {@code WATCH id...}/{@code UNWATCH id} start and
 * stop watching (a watcher is told the current status at once; offline users are
 * {@code offline}).</li>
 * <li>{@code ATTR key value}: an attribute of the user, told to watchers as {@code ATTR id key value}; a
 * new watcher is told the attributes the user has (an empty value removes one; they end with the user's last session).</li>
 * <li>{@code RESOLVE req name} gives {@code RESOLVED req name id displayName} or {@code RESOLVEFAILED req name}.</li>
 * <li>{@code STORE key value} and {@code LOAD req key} ({@code LOADED req key value}): data kept per user.</li>
 * <li>{@code IMOPEN im to}, {@code IMTEXT im to text}, {@code IMDATA im to type subtype data},
 * {@code IMCLOSE im to reason}: an IM channel; the partner gets the same with the sender's id in
 * place of {@code to}; opening to a user not logged in gives {@code IMFAILED im to}.</li>
 * <li>{@code ENTER place}, {@code PLACETEXT place text}, {@code LEAVE place}: members of a place are
 * told {@code ENTERED place id name memberId}, {@code PLACETEXT place id text}, {@code LEFT place id}.</li>
 * <li>Every place has the conference activity ({@link #CONFERENCE_ACTIVITY}); its provider here is a plain stand-in of
 * a conference bridge. {@code PLACEATTR place key data} with the conference's information (key
 * {@link #CONFERENCE_INFO}: owner, client id, password, a blank, the conference document) binds the conference: the
 * members are told {@code ACTATTR place activity key data}, the bind state and the conference properties (the
 * document, available); {@code ACTDATA place activity type data} dials a participant (a member of the place, or a
 * phone leg that enters as {@code @E participant}), who is connected at once (the dialer is told
 * {@code MYDATA place type data}, the dial response; the post-dial digits of an address {@code number;postd=digits}
 * are then sent to the leg, which the output shows as {@code DTMF digits to number}), hangs up members, and sets properties of members
 * ({@code MEMBERATTR place memberId key data}) and of the conference. A new member is told the conference's
 * properties and its members'; it ends with the place's last member.</li>
 * <li>At login, just before {@code LOGGEDIN}, {@code REFLECTORS ip:port:loginId...} names the reflectors, when there are any;
 * {@code REFLECTORPATH ip port} gives {@code REFLECTORPATHID ip port id}, the same id for the same address.</li>
 * <li>{@code CHOPEN channel service data}: a channel to a service of the server, answered {@code CHOPENED channel}
 * or {@code CHOPENFAILED channel reason}; {@code CHMSG channel type data} a message on it, {@code CHCLOSE channel
 * reason} closes it. The one service is the telephony service ({@link #TELEPHONY_SERVICE}, hosted when conference
 * providers are configured): a {@link Message} asking for the service providers gets their ids, one asking for a
 * provider's configuration (by default the first provider by id) gets its settings.</li>
 * </ul>
 */
public class CommunityServer {

	private static final String POLICY = "policy.";
	private static final String REFLECTOR = "reflector.";
	/** The reason a channel to a service fails to open when the server has no such service. */
	static final int NO_SUCH_SERVICE = 0x80000001;
	/** The service type of the telephony service's channel. */
	static final int TELEPHONY_SERVICE = 0x951d;
	private static final String CONFERENCE = "conference.";
	/** The conference activity of a place, the place attribute that binds its conference, and the activity's bind state. */
	static final int CONFERENCE_ACTIVITY = 38101, CONFERENCE_INFO = 23127, BIND_STATE = 23132;
	private static final int HANGUP = 504, DIAL_USER_RESPONSE = 506, DIAL = 512, SET_CONFERENCE_PROPERTY = 513,
			SET_USER_PROPERTY = 514, DIAL_EXTENDED = 515;
	/** The first attribute key of a conference property. */
	private static final int PROPERTY_ATTRIBUTE = 0xFF00;

	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, String> policies = new HashMap<String, String>();
	private final List<String> reflectors = new ArrayList<String>();
	private final Map<String, Integer> reflectorPaths = new HashMap<String, Integer>();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Map<String, Map<String, String>> storage = new HashMap<String, Map<String, String>>();
	private final Map<String, Set<Client>> places = new HashMap<String, Set<Client>>();
	private final Map<String, Map<String, String>> attributes = new HashMap<String, Map<String, String>>();
	private final Map<String, Properties> conferenceProviders = new TreeMap<String, Properties>();
	private final Map<String, Integer> lastMemberIds = new HashMap<String, Integer>();
	/** Per place: the phone legs of its conference by member id ({@code @E participant}, name), the conference's properties and its members' (attribute -> data by member id). */
	private final Map<String, Map<Integer, String[]>> legs = new HashMap<String, Map<Integer, String[]>>();
	private final Map<String, Map<String, String>> conferences = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<Integer, Map<String, String>>> memberProperties = new HashMap<String, Map<Integer, Map<String, String>>>();
	private final Map<String, Integer> propertyAttributes = new HashMap<String, Integer>();
	private ServerSocket serverSocket;

	/** Users from properties {@code loginId=password|Display Name}. */
	public CommunityServer(Properties userConfig) {
		for (String id : userConfig.stringPropertyNames()) {
			if (id.startsWith(POLICY)) {
				policies.put(id.substring(POLICY.length()), userConfig.getProperty(id));
				continue;
			}
			if (id.startsWith(REFLECTOR)) {
				reflectors.add(userConfig.getProperty(id) + ':' + id.substring(REFLECTOR.length()));
				continue;
			}
			if (id.startsWith(CONFERENCE)) {
				String[] setting = id.substring(CONFERENCE.length()).split("/", 2);
				conferenceProviders.computeIfAbsent(setting[0], k -> new Properties()).setProperty(setting[1], userConfig.getProperty(id));
				continue;
			}
			String[] v = userConfig.getProperty(id).split("\\|", 2);
			users.put(id, new String[] { v[0], v.length > 1 ? v[1] : id });
		}
	}

	/** Listens on the loopback address; port 0 picks a free port. */
	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread("community server") {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Client c = new Client(serverSocket.accept());
						clients.add(c);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (Client c : clients) {
			c.close();
		}
	}

	/** Starts the server: {@code CommunityServer [port [users file]]} (default 1533 and {@code stubs/communityserver/users.properties}). */
	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/communityserver/users.properties");
		try {
			p.load(in);
		} finally {
			in.close();
		}
		int port = new CommunityServer(p).start(args.length > 0 ? Integer.parseInt(args[0]) : 1533);
		System.out.println("community server on 127.0.0.1:" + port);
		synchronized (CommunityServer.class) {
			try {
				CommunityServer.class.wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private List<Client> sessionsOf(String id) {
		List<Client> list = new ArrayList<Client>();
		for (Client c : clients) {
			if (id.equals(c.user)) {
				list.add(c);
			}
		}
		return list;
	}

	private String[] statusOf(String id) {
		List<Client> s = sessionsOf(id);
		return s.isEmpty() ? new String[] { "offline", "" } : new String[] { s.get(0).status, s.get(0).statusText };
	}

	/** The attribute key a conference or member property is told under. */
	private int propertyAttribute(String key) {
		return propertyAttributes.computeIfAbsent(key, k -> PROPERTY_ATTRIBUTE + propertyAttributes.size());
	}

	/** A property as the conference tells it: key, value, type, persistent, read-only. */
	private static String property(String key, String value) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(buffer)) {
			out.writeUTF(key);
			out.writeUTF(value);
			out.writeUTF(Property.APPLICATION_PUBLIC_PROPERTY_TYPE);
			out.writeBoolean(false);
			out.writeBoolean(false);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(buffer.toByteArray());
	}

	private static String encode(int value) {
		return Base64.getEncoder().encodeToString(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}

	private String nameOf(String id) {
		String[] u = users.get(id);
		return u == null ? id : u[1];
	}

	private class Client extends Thread {
		private final Socket socket;
		private final Writer out;
		String user;
		String status = "active";
		String statusText = "";
		final Set<String> watching = new LinkedHashSet<String>();
		final Set<String> telephonyChannels = new HashSet<String>();
		/** My member id in each place I am in. */
		final Map<String, Integer> memberIds = new HashMap<String, Integer>();

		Client(Socket socket) throws IOException {
			super("community server client");
			setDaemon(true);
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void send(String... fields) {
			try {
				out.write(Connection.encode(fields));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					handle(Connection.decode(line));
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				clients.remove(this);
				close();
				if (user != null) {
					synchronized (places) {
						for (String place : new ArrayList<String>(places.keySet())) {
							leave(place);
						}
					}
					if (sessionsOf(user).isEmpty()) {
						synchronized (attributes) {
							attributes.remove(user);
						}
						tellWatchers("STATUS", user, "offline", "", nameOf(user));
					}
				}
			}
		}

		private void tellWatchers(String... msg) {
			for (Client c : clients) {
				if (c.user != null && c.watching.contains(user)) {
					c.send(msg);
				}
			}
		}

		private void handle(String[] f) {
			String cmd = f[0];
			if (cmd.equals("LOGIN")) {
				String[] u = users.get(f[1]);
				if (u == null) {
					send("LOGINFAILED", "user");
				} else if (!u[0].equals(f[2])) {
					send("LOGINFAILED", "password");
				} else {
					user = f[1];
					for (Map.Entry<String, String> p : policies.entrySet()) {
						send("POLICY", p.getKey(), p.getValue());
					}
					// the reflectors first: the client looks for them once it hears it is logged in
					if (!reflectors.isEmpty()) {
						List<String> msg = new ArrayList<String>(reflectors);
						msg.add(0, "REFLECTORS");
						send(msg.toArray(new String[msg.size()]));
					}
					send("LOGGEDIN", user, u[1], java.util.UUID.randomUUID().toString(), socket.getInetAddress().getHostAddress());
					tellWatchers("STATUS", user, status, statusText, u[1]);
				}
				return;
			}
			if (user == null) {
				send("LOGINFAILED", "user");
				return;
			}
			if (cmd.equals("STATUS")) {
				status = f[1];
				statusText = f[2];
				send("STATUS", user, status, statusText, nameOf(user));
				tellWatchers("STATUS", user, status, statusText, nameOf(user));
			} else if (cmd.equals("WATCH")) {
				for (int i = 1; i < f.length; i++) {
					watching.add(f[i]);
					String[] s = statusOf(f[i]);
					send("STATUS", f[i], s[0], s[1], nameOf(f[i]));
					synchronized (attributes) {
						for (Map.Entry<String, String> a : attributes.getOrDefault(f[i], new HashMap<String, String>()).entrySet()) {
							send("ATTR", f[i], a.getKey(), a.getValue());
						}
					}
				}
			} else if (cmd.equals("UNWATCH")) {
				watching.remove(f[1]);
			} else if (cmd.equals("ATTR")) {
				synchronized (attributes) {
					Map<String, String> mine = attributes.computeIfAbsent(user, k -> new HashMap<String, String>());
					if (f[2].isEmpty()) {
						mine.remove(f[1]);
					} else {
						mine.put(f[1], f[2]);
					}
				}
				tellWatchers("ATTR", user, f[1], f[2]);
			} else if (cmd.equals("RESOLVE")) {
				resolve(f[1], f[2]);
			} else if (cmd.equals("STORE")) {
				synchronized (storage) {
					storage.computeIfAbsent(user, k -> new HashMap<String, String>()).put(f[1], f[2]);
				}
			} else if (cmd.equals("LOAD")) {
				String v;
				synchronized (storage) {
					Map<String, String> m = storage.get(user);
					v = m == null ? null : m.get(f[2]);
				}
				send("LOADED", f[1], f[2], v == null ? "" : v);
			} else if (cmd.startsWith("IM")) {
				List<Client> to = sessionsOf(f[2]);
				if (to.isEmpty()) {
					if (!cmd.equals("IMCLOSE")) {
						send("IMFAILED", f[1], f[2]);
					}
					return;
				}
				String[] msg = f.clone();
				msg[2] = user;
				for (Client c : to) {
					c.send(msg);
				}
			} else if (cmd.equals("ENTER")) {
				synchronized (places) {
					Set<Client> members = places.computeIfAbsent(f[1], k -> new LinkedHashSet<Client>());
					members.add(this);
					memberIds.computeIfAbsent(f[1], k -> lastMemberIds.merge(k, 1, Integer::sum));
					for (Map.Entry<Integer, String[]> leg : legs.getOrDefault(f[1], new HashMap<Integer, String[]>()).entrySet()) {
						send("ENTERED", f[1], leg.getValue()[0], leg.getValue()[1], String.valueOf(leg.getKey()));
					}
					for (Client c : members) {
						c.send("ENTERED", f[1], user, nameOf(user), String.valueOf(memberIds.get(f[1])));
						if (c != this) {
							send("ENTERED", f[1], c.user, nameOf(c.user), String.valueOf(c.memberIds.get(f[1])));
						}
					}
					if (conferences.containsKey(f[1])) {
						send("ACTATTR", f[1], String.valueOf(CONFERENCE_ACTIVITY), String.valueOf(BIND_STATE), encode(0));
						for (Map.Entry<String, String> p : conferences.get(f[1]).entrySet()) {
							send("ACTATTR", f[1], String.valueOf(CONFERENCE_ACTIVITY), String.valueOf(propertyAttribute(p.getKey())), property(p.getKey(), p.getValue()));
						}
						for (Map.Entry<Integer, Map<String, String>> m : memberProperties.getOrDefault(f[1], new HashMap<Integer, Map<String, String>>()).entrySet()) {
							for (Map.Entry<String, String> a : m.getValue().entrySet()) {
								send("MEMBERATTR", f[1], String.valueOf(m.getKey()), a.getKey(), a.getValue());
							}
						}
					}
				}
			} else if (cmd.equals("PLACETEXT")) {
				synchronized (places) {
					for (Client c : places.getOrDefault(f[1], new LinkedHashSet<Client>())) {
						c.send("PLACETEXT", f[1], user, f[2]);
					}
				}
			} else if (cmd.equals("LEAVE")) {
				synchronized (places) {
					leave(f[1]);
				}
			} else if (cmd.equals("REFLECTORPATH")) {
				int id;
				synchronized (reflectorPaths) {
					id = reflectorPaths.computeIfAbsent(f[1] + ':' + f[2], k -> reflectorPaths.size() + 1);
				}
				send("REFLECTORPATHID", f[1], f[2], String.valueOf(id));
			} else if (cmd.equals("PLACEATTR") || cmd.equals("ACTDATA")) {
				synchronized (places) {
					if (memberIds.containsKey(f[1])) {
						conference(f);
					}
				}
			} else if (cmd.equals("CHOPEN")) {
				if (Integer.parseInt(f[2]) == TELEPHONY_SERVICE && !conferenceProviders.isEmpty()) {
					telephonyChannels.add(f[1]);
					send("CHOPENED", f[1]);
				} else {
					send("CHOPENFAILED", f[1], String.valueOf(NO_SUCH_SERVICE));
				}
			} else if (cmd.equals("CHMSG") && telephonyChannels.contains(f[1])) {
				telephonyRequest(f[1], f[2], Base64.getDecoder().decode(f[3]));
			} else if (cmd.equals("CHCLOSE")) {
				telephonyChannels.remove(f[1]);
			}
		}

		/** Answers a request of the telephony service: the conference providers' ids, or one provider's settings. */
		private void telephonyRequest(String channel, String messageType, byte[] data) {
			try {
				Message request = Message.createFromByteArray(data);
				Message reply = new Message(request.getType());
				reply.setRequestId(request.getRequestId());
				if (Message.GET_SERVICE_PROVIDERS.equals(request.getType())) {
					reply.setResponseType(Message.GET_SERVICE_PROVIDERS_EVENT);
					reply.setServiceProviderList(new ArrayList<String>(conferenceProviders.keySet()));
				} else if (Message.GET_CONFIGURATION.equals(request.getType())) {
					String id = request.getProperties().getProperty(Message.SERVICE_PROVIDER_ID_PROPERTY, conferenceProviders.keySet().iterator().next());
					reply.setResponseType(Message.GET_CONFIGURATION_EVENT);
					Properties settings = new Properties();
					if (conferenceProviders.containsKey(id)) {
						settings.putAll(conferenceProviders.get(id));
						settings.setProperty(Message.SERVICE_PROVIDER_ID_PROPERTY, id);
					} else {
						reply.setErrorCode("unknown service provider " + id);
					}
					reply.setConfiguration(settings);
				} else {
					reply.setErrorCode("unknown request " + request.getType());
				}
				send("CHMSG", channel, messageType, Base64.getEncoder().encodeToString(reply.encodeToByteArray()));
			} catch (IOException e) {
				send("CHCLOSED", channel, String.valueOf(NO_SUCH_SERVICE));
				telephonyChannels.remove(channel);
			}
		}

		private void leave(String place) {
			Set<Client> members = places.get(place);
			if (members != null && members.remove(this)) {
				for (Client c : members) {
					c.send("LEFT", place, user);
				}
				send("LEFT", place, user);
				memberProperties.getOrDefault(place, new HashMap<Integer, Map<String, String>>()).remove(memberIds.remove(place));
				if (members.isEmpty()) {
					places.remove(place);
					lastMemberIds.remove(place);
					legs.remove(place);
					conferences.remove(place);
					memberProperties.remove(place);
				}
			}
		}

		/** The conference activity's provider (under the places' lock): binds the conference, dials, hangs up, sets properties. */
		private void conference(String[] f) {
			String place = f[1];
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(f[f.length - 1])));
				if (f[0].equals("PLACEATTR")) {
					if (Integer.parseInt(f[2]) == CONFERENCE_INFO) {
						for (int i = 0; i < 4; i++) {
							in.readUTF(); // owner, client id, password, a blank
						}
						String document = in.readUTF();
						conferences.put(place, new LinkedHashMap<String, String>());
						tellPlace(place, "ACTATTR", place, String.valueOf(CONFERENCE_ACTIVITY), String.valueOf(BIND_STATE), encode(0));
						setConferenceProperty(place, Call.CONFERENCE_DOCUMENT, document);
						setConferenceProperty(place, Call.AVAILABLE_PROPERTY, Boolean.TRUE.toString());
					}
					return;
				}
				int type = Integer.parseInt(f[3]);
				if (Integer.parseInt(f[2]) != CONFERENCE_ACTIVITY || !conferences.containsKey(place)) {
					return;
				}
				if (type == DIAL || type == DIAL_EXTENDED) {
					int count = in.readInt();
					if (type == DIAL_EXTENDED) {
						in.readUTF(); // version
					}
					for (int i = 0; i < count; i++) {
						String participant = in.readUTF();
						String name = in.readUTF();
						String address = in.readUTF();
						String role = in.readUTF();
						in.readUTF(); // dial mode
						int member = dial(place, participant, name);
						setUserProperty(place, member, Call.ROLE_PROPERTY, role);
						setUserProperty(place, member, Call.CONNECTION_PROPERTY, Call.CONNECTING);
						send("MYDATA", place, String.valueOf(DIAL_USER_RESPONSE), "");
						setUserProperty(place, member, Call.CONNECTION_PROPERTY, Call.CONNECTED);
						// post-dial digits (a passcode) go to the leg once it is connected
						int postd = address.indexOf(";postd=");
						if (postd >= 0) {
							System.out.println("conference " + place + ": DTMF " + address.substring(postd + 7) + " to " + address.substring(0, postd));
						}
					}
				} else if (type == HANGUP) {
					for (int i = in.readInt(); i > 0; i--) {
						Integer member = Integer.valueOf(in.readUTF());
						String[] leg = legs.getOrDefault(place, new HashMap<Integer, String[]>()).remove(member);
						if (leg != null) {
							memberProperties.getOrDefault(place, new HashMap<Integer, Map<String, String>>()).remove(member);
							tellPlace(place, "LEFT", place, leg[0]);
						} else {
							setUserProperty(place, member, Call.CONNECTION_PROPERTY, Call.DISCONNECTED);
						}
					}
				} else if (type == SET_USER_PROPERTY) {
					int count = in.readInt();
					String key = in.readUTF();
					String value = in.readUTF();
					in.readUTF(); // type
					in.readBoolean(); // persistent
					in.readBoolean(); // read-only
					for (int i = 0; i < count; i++) {
						setUserProperty(place, Integer.valueOf(in.readUTF()), key, value);
					}
				} else if (type == SET_CONFERENCE_PROPERTY) {
					setConferenceProperty(place, in.readUTF(), in.readUTF());
				}
			} catch (IOException | NumberFormatException e) {
				// a message the conference does not read is ignored
			}
		}

		/** The member id of the participant: his session's in the place, or a phone leg's, which enters the place. */
		private int dial(String place, String participant, String name) {
			for (Client c : places.get(place)) {
				if (participant.equals(c.user)) {
					return c.memberIds.get(place);
				}
			}
			Map<Integer, String[]> placeLegs = legs.computeIfAbsent(place, k -> new HashMap<Integer, String[]>());
			for (Map.Entry<Integer, String[]> leg : placeLegs.entrySet()) {
				if (leg.getValue()[0].equals("@E " + participant)) {
					return leg.getKey();
				}
			}
			int member = lastMemberIds.merge(place, 1, Integer::sum);
			placeLegs.put(member, new String[] { "@E " + participant, name });
			tellPlace(place, "ENTERED", place, "@E " + participant, name, String.valueOf(member));
			return member;
		}

		private void setUserProperty(String place, int member, String key, String value) {
			String attribute = String.valueOf(propertyAttribute(key)), data = property(key, value);
			memberProperties.computeIfAbsent(place, k -> new HashMap<Integer, Map<String, String>>()).computeIfAbsent(member, k -> new LinkedHashMap<String, String>()).put(attribute, data);
			tellPlace(place, "MEMBERATTR", place, String.valueOf(member), attribute, data);
		}

		private void setConferenceProperty(String place, String key, String value) {
			conferences.get(place).put(key, value);
			tellPlace(place, "ACTATTR", place, String.valueOf(CONFERENCE_ACTIVITY), String.valueOf(propertyAttribute(key)), property(key, value));
		}

		private void tellPlace(String place, String... msg) {
			for (Client c : places.get(place)) {
				c.send(msg);
			}
		}

		private void resolve(String req, String name) {
			for (Map.Entry<String, String[]> e : users.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name) || e.getValue()[1].equalsIgnoreCase(name)) {
					send("RESOLVED", req, name, e.getKey(), e.getValue()[1]);
					return;
				}
			}
			send("RESOLVEFAILED", req, name);
		}
	}
}
