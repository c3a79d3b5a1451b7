/*
 * Prepares the instant share activator without an OSGi framework. It first logs the client's user
 * in through CommunityTestSupport. On the first call it builds InstantSharePlugin and writes a
 * proxy Bundle, an in-memory preference store and an image registry into the framework's private
 * fields, then sets the plug-in's logged-in flag. loginBob opens the second user's RtcSession
 * against the same server port. waitFor runs the display's event loop until a condition holds and
 * the queue is empty.
 */
package com.ibm.collaboration.realtime.instantshare;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;


import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * The client logged in as alice on the community server replacement, the instant share activator
 * as the platform makes it (without the platform its licence is not checked) and told of
 * the login, a second
 * user's session for bob.
 */
public final class InstantShareTestSupport {
	private InstantShareTestSupport() {
	}

	public static synchronized InstantSharePlugin start() throws Exception {
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		// the capture device this system has (its stand-in), not one a test chose
		System.clearProperty("appshare.class.capturer");
		// Skipped once a default plug-in exists, so repeated calls do no further setup.
		if (InstantSharePlugin.getDefault() == null) {
			InstantSharePlugin plugin = new InstantSharePlugin();
			// The proxy answers only getSymbolicName, equals (by identity) and hashCode. Any other
			// method returns null, which throws for a primitive return type.
			Bundle bundle = (Bundle) Proxy.newProxyInstance(InstantShareTestSupport.class.getClassLoader(),
					new Class[] { Bundle.class }, (proxy, m, args) -> m.getName().equals("getSymbolicName")
							? InstantSharePlugin.PLUGIN_ID : m.getName().equals("equals") ? proxy == args[0]
							: m.getName().equals("hashCode") ? 1 : null);
			// Fields are looked up on the class that declares them, Plugin or AbstractUIPlugin,
			// since getDeclaredField does not search superclasses.
			Field f = Plugin.class.getDeclaredField("bundle");
			f.setAccessible(true);
			f.set(plugin, bundle);
			// the platform's preference store of the bundle; without the platform, one in memory
			f = AbstractUIPlugin.class.getDeclaredField("preferenceStore");
			f.setAccessible(true);
			f.set(plugin, new MemoryPreferenceStore());
			// images come from the workbench's theme, which a test has not: an empty registry
			f = AbstractUIPlugin.class.getDeclaredField("imageRegistry");
			f.setAccessible(true);
			ImageRegistry images = new ImageRegistry(Display.getDefault());
			// Every public field named IMAGE_* is read as a static String key and given the
			// missing-image descriptor, so lookups by those keys find an image rather than null.
			for (Field key : InstantSharePlugin.class.getFields()) {
				if (key.getName().startsWith("IMAGE_")) {
					images.put((String) key.get(null), ImageDescriptor.getMissingImageDescriptor());
				}
			}
			f.set(plugin, images);
			// what the plug-in's community listener records at alice's login
			InstantSharePlugin.setIsLoggedIn(true);
		}
		return InstantSharePlugin.getDefault();
	}

	/** Bob's own client session, logged in. */
	public static RtcSession loginBob() throws Exception {
		// Reads CommunityTestSupport's private port so the session joins the same server. start
		// must have run first, or the port is 0.
		Field f = CommunityTestSupport.class.getDeclaredField("port");
		f.setAccessible(true);
		RtcSession s = new RtcSession("bob");
		((CommunityService) ((STSession) s.getProtocolSession()).getCompApi(CommunityService.COMP_NAME))
				.loginByPassword("127.0.0.1", f.getInt(null), "bob", "bobpw");
		// getSelf becomes non-null once the session has logged in.
		waitFor(() -> s.getSelf() != null);
		return s;
	}

	/** Runs the display's events until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// readAndDispatch works only on the display's own thread, so this must be called from that
		// thread.
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 15000;
		boolean busy = true;
		// The loop keeps going while the condition is false or the last dispatch did work. For
		// example, once the condition holds and one more event runs, the next empty dispatch sets
		// busy to false and the loop ends.
		while (!condition.getAsBoolean() || busy) {
			// The 15 s deadline is checked before every dispatch, including the dispatches that
			// only drain the queue.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// once the condition holds, the events it left are run too
				busy = display.readAndDispatch();
				if (!busy) {
					// Sleeps only when no event was waiting.
					Thread.sleep(10);
				}
			} catch (SWTException e) {
				// a runnable another test left on the display
				e.printStackTrace();
			}
		}
	}

}
