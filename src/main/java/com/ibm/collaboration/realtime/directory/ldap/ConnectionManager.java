/*
 * Shares one JNDI directory context per LDAP server among callers and closes it on a timer.
 * Connections are registered with manage, and getLdapContext opens and caches a context on demand.
 * startCleanupJob schedules closeIdle, which drops the cached context unless a search is running,
 * so the next getLdapContext opens a fresh one. The class lock guards all three maps.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Keeps one open context for each managed LDAP connection, keyed by server name, and closes it
 * again when a cleanup job finds the connection idle.
 */
public class ConnectionManager {

	/** Delay after which an idle context is closed, unless a caller names another. */
	public static final long CLEANUP_DELAY = 5 * 60 * 1000L;

	private static final Logger logger = Logger.getLogger(ConnectionManager.class.getName());

	private static final Map connections = new HashMap(); // server name -> LdapConnection

	private static final Map contexts = new HashMap(); // server name -> DirContext

	private static final Map cleanupTasks = new HashMap(); // server name -> TimerTask

	/**
	 * Created by the first cleanup job and shared by every server; its daemon thread does not keep
	 * the JVM running.
	 */
	private static Timer timer;

	public static synchronized void manage(LdapConnection connection) {
		// A later connection with the same server name replaces the earlier one, while a context
		// already cached under that name stays in use.
		connections.put(connection.getServerName(), connection);
	}

	/**
	 * The open context of the named server, opened now if it is not; null when the server is not
	 * managed or cannot be reached.
	 */
	public static synchronized DirContext getLdapContext(String serverName) {
		DirContext ctx = (DirContext) contexts.get(serverName);
		LdapConnection connection = (LdapConnection) connections.get(serverName);
		// A failed open is logged and nothing is cached, so null is returned and the next call
		// tries again.
		if (ctx == null && connection != null) {
			try {
				ctx = connection.createContext();
				contexts.put(serverName, ctx);
			} catch (NamingException e) {
				logger.log(Level.WARNING, "Cannot connect to " + serverName, e);
			}
		}
		return ctx;
	}

	public static void startCleanupJob(String serverName) {
		// Runs one check after five minutes, 300000 ms, with no repeat.
		startCleanupJob(serverName, CLEANUP_DELAY, false);
	}

	/**
	 * Closes the server's context after the given time if no search is running on it then; with
	 * fixedRate the check repeats at that period. A new call replaces the previous job.
	 */
	public static synchronized void startCleanupJob(final String serverName, long millisecs, boolean fixedRate) {
		// Cancelling the old task keeps at most one job per server.
		TimerTask old = (TimerTask) cleanupTasks.remove(serverName);
		if (old != null)
			old.cancel();
		if (timer == null)
			timer = new Timer("LDAP connection cleanup", true);
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs on the timer thread; closeIdle takes the class lock, so it waits for any
				// running getLdapContext.
				closeIdle(serverName);
			}
		};
		cleanupTasks.put(serverName, task);
		if (fixedRate)
			timer.scheduleAtFixedRate(task, millisecs, millisecs);
		else
			timer.schedule(task, millisecs);
	}

	static synchronized void closeIdle(String serverName) {
		LdapConnection connection = (LdapConnection) connections.get(serverName);
		// A running search keeps the context open. A one-shot job that meets one does not check
		// again, while a fixed-rate job tries again next period.
		if (connection != null && connection.isSearching())
			return;
		DirContext ctx = (DirContext) contexts.remove(serverName);
		if (ctx != null) {
			try {
				// The context leaves the cache before close, so even after a failed close, logged
				// at FINE, it is not reused.
				ctx.close();
			} catch (NamingException e) {
				logger.log(Level.FINE, e.getMessage(), e);
			}
		}
	}
}
