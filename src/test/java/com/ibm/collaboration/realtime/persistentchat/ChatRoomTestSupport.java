package com.ibm.collaboration.realtime.persistentchat;

import com.example.pchat.ChatRoomServer;
import com.ibm.collaboration.realtime.bcs.BroadcastSuitePlugIn;
import com.ibm.rtc.web.utils.HTTPConnectivityConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;

/**
 * The chat room server replacement on loopback and the persistent chat and server-spaces bundles
 * as the platform starts them, with the server-spaces settings naming that server and user alice.
 */
public final class ChatRoomTestSupport {

	private static ChatRoomServer server;

	private ChatRoomTestSupport() {
	}

	public static synchronized ChatRoomServer start() throws Exception {
		if (server != null)
			return server;
		org.eclipse.swt.widgets.Display.getDefault(); // the client's display belongs to the test thread
		Map<String, String> users = new HashMap<String, String>();
		users.put("alice", "alicepw");
		users.put("bob", "bobpw");
		server = new ChatRoomServer(0, "stadvanced", users);
		server.addRoom("room1", "Team room", "bob", null);
		server.addRoom("room2", "Private room", "bob", "secret");
		server.start();
		attach(new BroadcastSuitePlugIn(), "com.ibm.collaboration.realtime.bcs");
		// the chat windows' images, found in their bundle for the platform's locale
		System.setProperty("osgi.nl", java.util.Locale.getDefault().toString());
		// its preferences (the transcript's time format) in memory: these tests run no preferences service
		final PreferenceStore chatPrefs = new PreferenceStore();
		attach(new com.ibm.collaboration.realtime.chatwindow.ImChatPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return chatPrefs;
			}
		}, "com.ibm.collaboration.realtime.chatwindow");
		ExtPersistentChatPlugin pchat = new ExtPersistentChatPlugin();
		attach(pchat, ExtPersistentChatPlugin.PLUGIN_ID);
		java.io.File dir = java.nio.file.Files.createTempDirectory("alerts").toFile();
		Field alerts = ExtPersistentChatPlugin.class.getDeclaredField("alertMgr");
		alerts.setAccessible(true);
		alerts.set(pchat, new PersistentChatAlertMgr(new java.io.File(dir, "a.xml"), new java.io.File(dir, "d.xml")));
		Preferences prefs = BroadcastSuitePlugIn.getDefault().getPluginPreferences();
		prefs.setValue(HTTPConnectivityConstants.PREF_BCS_HOST, "127.0.0.1");
		prefs.setValue(HTTPConnectivityConstants.PREF_BCS_HOSTPORT, String.valueOf(server.getPort()));
		prefs.setValue(HTTPConnectivityConstants.AUTHENTICATION_CONTEXT, "stadvanced");
		prefs.setValue(HTTPConnectivityConstants.PREF_BCS_USERNAME, "alice");
		prefs.setValue(HTTPConnectivityConstants.PREF_BCS_PASSWORD, "alicepw");
		return server;
	}

	/** Gives the activator the bundle the platform would give it, without starting it. */
	private static void attach(Plugin plugin, String name) throws Exception {
		Bundle bundle = (Bundle) Proxy.newProxyInstance(ChatRoomTestSupport.class.getClassLoader(),
				new Class[] { Bundle.class }, (proxy, m, args) -> m.getName().equals("getSymbolicName") ? name
						: m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 1 : null);
		Field f = Plugin.class.getDeclaredField("bundle");
		f.setAccessible(true);
		f.set(plugin, bundle);
	}

	/** The controls in the composite, at any depth. */
	public static java.util.List<org.eclipse.swt.widgets.Control> all(org.eclipse.swt.widgets.Composite parent) {
		java.util.List<org.eclipse.swt.widgets.Control> list = new java.util.ArrayList<org.eclipse.swt.widgets.Control>();
		for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
			list.add(c);
			if (c instanceof org.eclipse.swt.widgets.Composite)
				list.addAll(all((org.eclipse.swt.widgets.Composite) c));
		}
		return list;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
