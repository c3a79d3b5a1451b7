/*
 * Builds and owns the pluggable parts of a host. getBestClassConfiguration fills in
 * role-to-class-name entries by operating system. It lets system properties, then host properties,
 * override them, and it loads the native library when a loader role is set. get creates each
 * role's instance by reflection on first request and caches it, so later getters return the same
 * object until destroy. createConnections wraps the supplied server connection in a
 * HybridConnection, and getHostAvailability uses a trial configuration to decide whether hosting
 * is possible.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.connection.Connection;
import com.ibm.collaboration.realtime.appshare.connection.HybridConnection;
import com.ibm.collaboration.realtime.appshare.spi.ASToolbar;
import com.ibm.collaboration.realtime.appshare.spi.MouseCapturer;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;
import com.ibm.sametime.appshare.model.LightweightCapturer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The classes a host uses on this platform, by role (key) and class name (value); each is created
 * on first use. On Windows the native capture classes are chosen, elsewhere the capture stand-ins; a role can be set to another
 * class with the host property or system property "appshare.class.&lt;role&gt;".
 */
public class ClassConfiguration extends Properties {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(ClassConfiguration.class.getName());

	public static final String GRABBER = "grabber";
	public static final String CAPTURER = "capturer";
	public static final String MOUSE_CAPTURER = "mouseCapturer";
	public static final String TOOLBAR = "toolbar";
	public static final String APP_TRACKER = "appTracker";
	public static final String SELECTION_SERVICES = "selectionServices";
	public static final String NATIVE_LIB_LOADER = "nativeLibLoader";
	public static final String SERVER_CONNECTION = "serverConnection";

	/**
	 * Only these roles can be overridden; SERVER_CONNECTION is left out because its value is an
	 * object, not a class name.
	 */
	private static final String[] ROLES = { GRABBER, CAPTURER, MOUSE_CAPTURER, TOOLBAR, APP_TRACKER,
			SELECTION_SERVICES, NATIVE_LIB_LOADER };
	private static final String WINDOWS = "com.ibm.sametime.appshare.host.windows.";
	/** the capture devices' stand-ins, chosen on other systems */
	private static final String STANDIN = "com.ibm.sametime.appshare.host.standin.";

	/** host availability: [0] 1 = can host, 0 = cannot; [1] the reason (0 none, 1 no capture, 2 VM) */
	public static final int REASON_NO_CAPTURE = 1;
	public static final int REASON_VM = 2;

	/**
	 * Transient like connection, so neither is written when this Properties object is serialized.
	 */
	private final transient Map<String, Object> instances = new HashMap<String, Object>();
	private final RegionSelector regionSelector = new RegionSelector();
	private final EffectiveNetworkBandwidth bandwidthTracker = new EffectiveNetworkBandwidth();
	private transient Connection connection;

	public static ClassConfiguration getBestClassConfiguration(Properties hostProperties) {
		ClassConfiguration c = new ClassConfiguration();
		// The grabber class is the same on every system.
		c.put(GRABBER, "com.ibm.collaboration.realtime.appshare.host.grabbers.DefaultRegionGrabber");
		if (System.getProperty("os.name", "").startsWith("Windows")) {
			c.put(CAPTURER, WINDOWS + "NativeCapturer");
			c.put(MOUSE_CAPTURER, WINDOWS + "NativeMouseCapturer");
			c.put(TOOLBAR, WINDOWS + "NativeToolbar");
			c.put(SELECTION_SERVICES, WINDOWS + "NativeSelectionService");
			c.put(NATIVE_LIB_LOADER, WINDOWS + "WindowsLibLoader");
		} else {
			c.put(CAPTURER, STANDIN + "VirtualScreenCapturer");
			c.put(SELECTION_SERVICES, STANDIN + "VirtualSelectionServices");
		}
		for (String role : ROLES) {
			String name = System.getProperty("appshare.class." + role);
			// The host property wins over the system property of the same key; with both set, the
			// host value is stored.
			if (hostProperties != null && hostProperties.getProperty("appshare.class." + role) != null) {
				name = hostProperties.getProperty("appshare.class." + role);
			}
			if (name != null) {
				c.put(role, name);
			}
		}
		// Creating the loader here also caches it in instances.
		NativeLibLoader loader = (NativeLibLoader) c.get(NATIVE_LIB_LOADER, NativeLibLoader.class);
		if (loader != null) {
			// A LinkageError raised here or while creating capture classes propagates to the
			// caller; getHostAvailability catches it.
			loader.loadNativeLib("Native");
		}
		return c;
	}

	public static boolean isValidVM() {
		String version = System.getProperty("java.specification.version", "0");
		// Versions without the "1." form, such as "17", pass; 1.x versions pass when they sort at
		// or after "1.5", so "1.4" fails and "1.6" passes.
		return !version.startsWith("1.") || version.compareTo("1.5") >= 0;
	}

	public static Object[] getHostAvailability(Properties hostProperties) {
		if (!isValidVM()) {
			return new Object[] { Integer.valueOf(0), Integer.valueOf(REASON_VM) };
		}
		try {
			ClassConfiguration c = getBestClassConfiguration(hostProperties);
			// Creating the capturer is the test: a class that cannot be created is logged and
			// gives null, which leads to {0, REASON_NO_CAPTURE}.
			if (c.getCapturer() != null) {
				return new Object[] { Integer.valueOf(1), Integer.valueOf(0) };
			}
		} catch (LinkageError e) {
			logger.log(Level.FINE, "native capture library not available", e);
		}
		return new Object[] { Integer.valueOf(0), Integer.valueOf(REASON_NO_CAPTURE) };
	}

	/** The server connection is handed in by the host properties; peers are added to it here. */
	public void createConnections(Properties hostProperties) throws IOException {
		// The caller must put a Connection under SERVER_CONNECTION; the cast fails for any other
		// object.
		Connection server = (Connection) hostProperties.get(SERVER_CONNECTION);
		if (server == null) {
			throw new IOException("no server connection for the share");
		}
		// The server connection is initialised before its wrapper, and only the wrapper is kept as
		// connection.
		server.init();
		HybridConnection hybrid = new HybridConnection(server);
		hybrid.init();
		connection = hybrid;
	}

	/** The instance for a role, created from its class name on first use; null if none is set. */
	public synchronized Object get(String role, Class<?> type) {
		// A cached instance is returned even if the role's class name has changed since it was
		// created.
		Object o = instances.get(role);
		String name = getProperty(role);
		if (o == null && name != null) {
			try {
				// Needs an accessible no-argument constructor; reflective failures are logged and
				// leave nothing cached, so the next call tries again.
				o = type.cast(Class.forName(name).getDeclaredConstructor().newInstance());
				instances.put(role, o);
			} catch (ReflectiveOperationException e) {
				logger.log(Level.SEVERE, "cannot create " + role + " " + name, e);
			}
		}
		return o;
	}

	public Grabber getGrabber() {
		return (Grabber) get(GRABBER, Grabber.class);
	}

	public LightweightCapturer getCapturer() {
		return (LightweightCapturer) get(CAPTURER, LightweightCapturer.class);
	}

	public MouseCapturer getMouseCapturer() {
		return (MouseCapturer) get(MOUSE_CAPTURER, MouseCapturer.class);
	}

	public ASToolbar getToolbar() {
		return (ASToolbar) get(TOOLBAR, ASToolbar.class);
	}

	public AppTracker getAppTracker() {
		return (AppTracker) get(APP_TRACKER, AppTracker.class);
	}

	public SelectionServices getSelectionServices() {
		return (SelectionServices) get(SELECTION_SERVICES, SelectionServices.class);
	}

	public RegionSelector getRegionSelector() {
		return regionSelector;
	}

	public EffectiveNetworkBandwidth getBandwidthTracker() {
		return bandwidthTracker;
	}

	public Connection getConnection() {
		return connection;
	}

	public synchronized void destroy() {
		// Only the toolbar and the grabber get destroy called; other instances are just dropped
		// from the cache.
		ASToolbar toolbar = (ASToolbar) instances.get(TOOLBAR);
		if (toolbar != null) {
			toolbar.destroy();
		}
		Grabber grabber = (Grabber) instances.get(GRABBER);
		if (grabber != null) {
			grabber.destroy();
		}
		instances.clear();
		// Afterwards the getters create fresh instances from the same names, and getConnection
		// returns null until createConnections runs again.
		connection = null;
	}
}
