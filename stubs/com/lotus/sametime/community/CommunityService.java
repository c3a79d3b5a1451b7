// Stands in for the client toolkit's community service: login to and logout from the community server.
package com.lotus.sametime.community;

import com.lotus.sametime.community.kernel.connhandler.ConnectionHandler;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STServer;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.util.ProxyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunityService implements STSession.Component, ChannelService, STBase {

	public static final String COMP_NAME = "com.lotus.sametime.community.STBase";
	private static final int CONNECT_TIMEOUT = 10000;

	private final STSession session;
	private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();
	private volatile Login login;
	private volatile boolean loggingOut;
	private String host;
	private volatile InetAddress serverPovIp;
	private final java.util.Map<String, String> policies = new java.util.HashMap<String, String>();
	private final java.util.Map<String, Channel> channels = new java.util.concurrent.ConcurrentHashMap<String, Channel>();
	private final java.util.concurrent.atomic.AtomicInteger lastChannelId = new java.util.concurrent.atomic.AtomicInteger();

	public CommunityService(STSession session) {
		this.session = session;
	}

	public STSession getSession() {
		return session;
	}

	public void addLoginListener(LoginListener l) {
		listeners.add(l);
	}

	public void removeLoginListener(LoginListener l) {
		listeners.remove(l);
	}

	/** Connects and logs in, in the background; listeners hear loggedIn or loggedOut with the reason. */
	public void loginByPassword(final String host, final int port, final String loginName, final String password) {
		this.host = host;
		loggingOut = false;
		Thread t = new Thread("login " + loginName) {
			public void run() {
				try {
					session.getConnection().connect(host, port, CONNECT_TIMEOUT);
				} catch (IOException e) {
					fire(false, new LoginEvent(CommunityService.this, null, LoginEvent.CONNECT_FAILED));
					return;
				}
				session.getConnection().send("LOGIN", loginName, password);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void logout() {
		loggingOut = true;
		session.getConnection().close();
	}

	public boolean isLoggedIn() {
		return login != null;
	}

	/** The current login; null when not logged in. */
	public Login getLogin() {
		return login;
	}

	public String getHost() {
		return host;
	}

	/** The client's address as the server saw it at login; the local end of the connection before. */
	public InetAddress getServerPovIp() {
		InetAddress a = serverPovIp;
		return a != null ? a : session.getConnection().getLocalAddress();
	}

	public ConnectionHandler getConnectionHandler() {
		return new ConnectionHandler(session.getConnection());
	}

	public ConnectionInfo getConnectionInfo() {
		return new ConnectionInfo(ProxyManager.getProxyManager().getProxyHost());
	}

	public Channel createChannel(int serviceType, int protocolType, int protocolVersion, int encLevel, byte[] createData, STId peer) {
		Channel c = new Channel(session, lastChannelId.incrementAndGet(), serviceType, createData);
		channels.put(String.valueOf(c.getId()), c);
		return c;
	}

	public void received(String[] f) {
		if (f[0].startsWith("CH") && f.length > 1 && channels.containsKey(f[1])) {
			Channel c = f[0].equals("CHOPENFAILED") || f[0].equals("CHCLOSED") ? channels.remove(f[1]) : channels.get(f[1]);
			c.received(f);
		} else if (f[0].equals("POLICY")) {
			policies.put(f[1], f[2]);
		} else if (f[0].equals("LOGGEDIN")) {
			login = new Login(session, new STUser(new STId(f[1], host), f[2], null), new STServer(new STId(host, host), host), f[3],
					new java.util.HashMap<String, String>(policies));
			policies.clear();
			try {
				serverPovIp = f.length > 4 ? InetAddress.getByName(f[4]) : null;
			} catch (UnknownHostException e) {
				serverPovIp = null;
			}
			fire(true, new LoginEvent(this, login, LoginEvent.OK));
		} else if (f[0].equals("LOGINFAILED")) {
			int reason = "password".equals(f[1]) ? LoginEvent.BAD_PASSWORD : LoginEvent.UNKNOWN_USER;
			loggingOut = true;
			session.getConnection().close();
			fire(false, new LoginEvent(this, null, reason));
		}
	}

	public void disconnected() {
		Login old = login;
		login = null;
		if (old != null || !loggingOut) {
			fire(false, new LoginEvent(this, old, loggingOut ? LoginEvent.OK : LoginEvent.CONNECTION_LOST));
		}
	}

	private void fire(boolean in, LoginEvent e) {
		for (LoginListener l : listeners) {
			if (in) {
				l.loggedIn(e);
			} else {
				l.loggedOut(e);
			}
		}
	}
}
