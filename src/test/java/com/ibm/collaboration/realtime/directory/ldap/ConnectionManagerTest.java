/*
 * Tests how ConnectionManager caches one DirContext per server name. Repeated getLdapContext calls
 * return the same context. A cleanup job leaves that context alone while the connection is marked
 * as searching, and closes it when the connection is idle, so the next call builds a new one. The
 * directory server lives for the whole class.
 */
package com.ibm.collaboration.realtime.directory.ldap;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.example.directory.DirectoryServer;

import java.util.Properties;

import javax.naming.directory.DirContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionManagerTest {

	private static DirectoryServer server;

	@BeforeClass
	public static void startDirectory() throws Exception {
		server = new DirectoryServer(0, new String[0]);
		server.start();
	}

	@AfterClass
	public static void stopDirectory() {
		server.stop();
	}

	/**
	 * The provider URL carries the port, so port 1 gives a connection to a server that cannot be
	 * reached.
	 */
	private static LdapConnection connection(int port) {
		Properties p = new Properties();
		p.setProperty(DirContext.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		p.setProperty(DirContext.PROVIDER_URL, "ldap://127.0.0.1:" + port + "/ou=groups,o=corp.example");
		return new LdapConnection(p);
	}

	@Test
	public void contextIsKeptWhileSearchingAndClosedWhenIdle() throws Exception {
		LdapConnection c = connection(server.getPort());
		ConnectionManager.manage(c);
		DirContext ctx = ConnectionManager.getLdapContext(c.getServerName());
		// The same server name returns the same cached instance.
		assertSame(ctx, ConnectionManager.getLdapContext(c.getServerName()));

		c.setSearching(true);
		// The sleep below gives the job time to run. Because setSearching(true) was called, the
		// cached context must survive it.
		ConnectionManager.startCleanupJob(c.getServerName(), 10, false);
		Thread.sleep(200);
		assertSame(ctx, ConnectionManager.getLdapContext(c.getServerName()));

		c.setSearching(false);
		ConnectionManager.startCleanupJob(c.getServerName(), 10, false);
		Thread.sleep(200);
		DirContext fresh = ConnectionManager.getLdapContext(c.getServerName());
		// After the idle cleanup, getLdapContext builds a new context on demand.
		assertNotSame(ctx, fresh);
		// An empty-name getAttributes shows the new context is connected.
		fresh.getAttributes(""); // the new context works
	}

	@Test
	public void unreachableOrUnmanagedServersGiveNoContext() {
		// Both a server name that was never managed and a managed server that cannot be reached
		// give null, not an exception.
		assertNull(ConnectionManager.getLdapContext("ldap://127.0.0.1:1/unmanaged"));
		LdapConnection down = connection(1);
		ConnectionManager.manage(down);
		// The connection is managed first, so the null here comes from the failed connect, not
		// from a missing entry.
		assertNull(ConnectionManager.getLdapContext(down.getServerName()));
	}
}
