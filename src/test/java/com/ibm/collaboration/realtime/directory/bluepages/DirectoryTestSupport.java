/*
 * Starts one loopback directory server per JVM and prepares the directory bundle's activator and
 * service statics the way the platform would, so lookup code can run without OSGi. start creates
 * the server on a free port and builds a proxy Bundle that reads entries from the bundles folder.
 * It then injects that Bundle into the plug-in's private Plugin.bundle field. Last, it loads the
 * two LDAP property files into BluePagesService's static fields, with each provider URL moved to
 * the server's real port. All state is static and shared by every test that calls start.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.example.directory.DirectoryServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * The test directory on loopback, and the directory bundle as the platform would start it: its
 * activator, its bundle entries (read from the bundle folder) and its LDAP property files, pointed
 * at the test directory's port.
 */
public final class DirectoryTestSupport {

	public static final String BUNDLE = "com.ibm.collaboration.realtime.directory.bluepages";

	/**
	 * Null until the first start, so it is both the once-only guard and the source of the real
	 * port that load writes into the URLs.
	 */
	private static DirectoryServer server;

	private DirectoryTestSupport() {
	}

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		Display.getDefault(); // the directory's windows and images live on this thread's display
		// Port 0 lets the server bind any free port, and getPort reports it later.
		server = new DirectoryServer(0, new String[0]);
		server.start();
		final File root = new File("bundles/" + BUNDLE);
		// Any other Bundle method returns null from the handler, which makes the proxy throw for a
		// primitive return type.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(DirectoryTestSupport.class.getClassLoader(),
				new Class[] { Bundle.class }, (proxy, m, args) -> {
					if (m.getName().equals("getEntry")) {
						File f = new File(root, (String) args[0]);
						// Resolves the entry path against the bundle folder and gives null for a
						// missing file, so callers see an absent entry rather than an error.
						return f.exists() ? f.toURI().toURL() : null;
					}
					if (m.getName().equals("getSymbolicName"))
						return BUNDLE;
					if (m.getName().equals("equals"))
						return proxy == args[0];
					return m.getName().equals("hashCode") ? Integer.valueOf(1) : null;
				});
		BluePagesPlugin plugin = new BluePagesPlugin();
		set(Plugin.class, plugin, "bundle", bundle);
		set(BluePagesService.class, null, "ldapProperties", load(new File(root, "ldap.properties")));
		set(BluePagesService.class, null, "bgProperties", load(new File(root, "bluegroups.properties")));
	}

	private static Properties load(File file) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		String url = p.getProperty("java.naming.provider.url");
		p.setProperty("java.naming.provider.url", url.replace(":" + DirectoryServer.DEFAULT_PORT, ":" + server.getPort()));
		return p;
	}

	private static void set(Class<?> c, Object target, String field, Object value) throws Exception {
		// getDeclaredField searches only c itself, so c must be the class that declares the field,
		// such as Plugin rather than BluePagesPlugin.
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}
}
