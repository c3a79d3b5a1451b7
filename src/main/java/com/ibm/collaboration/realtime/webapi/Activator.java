/*
 * Plug-in activator that, once a start is requested, reads port, domain and allowed-domain
 * preferences, loads Web API function contributions from the extension registry into a path-keyed
 * map, and opens a tracker that binds a loopback server socket and hands it to the socket
 * configuration service. startSocketServiceTracker does that work in a background job, and
 * stopSocketServiceTracker closes the tracker in another job. The startedSocketService flag keeps
 * a second start from running while the first is active. Other code looks up functions by path and
 * checks referer hosts against the allowed-domain set. A set of partner IDs drives a callback that
 * forces focus on a chat window once its text connection opens.
 */
package com.ibm.collaboration.realtime.webapi;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventPostCallback;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.messages.im.ImChatWindowForceFocusMessage;
import com.ibm.collaboration.realtime.util.PerformanceMgr;
import com.ibm.collaboration.realtime.webapi.strings.LogMessages;
import com.ibm.pvc.webcontainer.service.SocketConfigService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.webapi"; //$NON-NLS-1$

	/**
	 * Preference name to control whether to validate requests from browser.
	 * This preference can be used to turn off this validation feature
	 */
	public static final String PREF_VALIDATE_REQUESTS = "validateRequests";

	/**
	 * Preference name to control whether to enabled active content filter
	 */
	public static final String PREF_USEACTIVECONTENTFILTER = "useActiveContentFilter";

	/** Preference name of domains allowed to access the webapi */
	public static final String PREF_ALLOWED_DOMAINS = "allowedDomains";

	/**
	 * Preference name to control whether to check if the browser's domain is
	 * allowed to access the webapi
	 */
	public static final String PREF_CHECK_ALLOWED = "checkAllowed";

	/**
	 * Named after this class and used only at FINE level, for socket creation and close failures.
	 */
	private static final Logger logger = Logger.getLogger(Activator.class.getName());

	// The shared instance
	private static Activator plugin;
	// Whether extension points are loaded
	private boolean loaded = false;
	// The extension functions
	private Map extFunctions = Collections.synchronizedMap(new HashMap(10));
	// Domains allowed to access web api
	private Set allowedDomains = Collections.synchronizedSet(new HashSet());
	/**
	 * Defaults to true, so referer checks apply until loadWebapiExtensions reads the checkAllowed
	 * preference.
	 */
	private boolean checkAllowed = true;

	/**
	 * Partner IDs added by addID and removed once the open-success callback has focused their chat
	 * window; adding an ID twice keeps one entry.
	 */
	private HashSet openChats = new HashSet(10);
	/**
	 * Set on the first addID, so the open-success callback is registered with the message
	 * processor at most once per instance.
	 */
	private boolean registered = false;

	/**
	 * Set inside the start job only when it actually starts the tracker, and cleared by
	 * stopSocketServiceTracker; while true, start requests return without scheduling a job.
	 */
	private boolean startedSocketService = false;
	// default port
	private static int PORT = 59449;
	// default ssl port
	private static int SSLPORT = 59669;
	// default domain
	private static String DOMAIN = "localhost";
	// protocol
	private static String PROTOCOL = "https";
	// keys into plugin preference store
	private static final String webapiPort = "webapiPort";
	private static final String webapiSSLPort = "webapiSSLPort";
	private static final String webAPIDomain = "webAPIDomain";
	/**
	 * When this preference is false, the start job does nothing unless the caller passed force as
	 * true.
	 */
	private static final String startWebContainer = "startWebContainer";

	public static final String getStatusPauseSingle = "getStatusPauseSingle";
	public static final String getStatusPauseMulti = "getStatusPauseMulti";

	/**
	 * System property holding a comma-separated list of port numbers that isSecurePortEnabled
	 * compares with the SSL port.
	 */
	public static final String PROP_WEBCONTAINER_PORT_SECURE = "com.ibm.pvc.webcontainer.port.secure";

	/**
	 * Kept from the first start call and used by the tracker job to build the tracker; stop resets
	 * it to null.
	 */
	private static BundleContext _context = null;

	/**
	 * Registered on the first addID and filtered to the text connection open-success event only.
	 */
	private MessageEventPostCallback openSuccessCallback = new MessageEventPostCallback() {

		private MessageEvent[] events = new MessageEvent[] {new MessageEvent(MessageEventConstants.ImTextConnectionOpenSuccess) };

		public MessageEvent[] getMessageEventFilter() {
			return events;
		}

		public String getSource() {
			return PLUGIN_ID;
		}

		// When the partner of a newly opened connection is in openChats, posts a force-focus
		// message for that conversation, then removes the partner so its later connections are not
		// refocused.
		public void afterProcessing(MessageEvent event) {
			if (event.matches(MessageEventConstants.ImTextConnectionOpenSuccess)) {
				String id = (String) event.getProperty("partnerID");
				if (id != null) {
					if (openChats.contains(id)) {
						ImChatWindowForceFocusMessage msg = new ImChatWindowForceFocusMessage();
						msg.setProperty("conversationID", (String) event.getProperty("conversationID"));
						msg.post();
						removeID(id);
					}
				}
			}
		}

	};

	/**
	 * Tracker for SocketConfigService
	 */
	private class SocketServiceTracker extends ServiceTracker {
		BundleContext context;

		/**
		 * Created in addingService; it stays null if creation failed, in which case removedService
		 * neither stops a transport nor closes anything.
		 */
		ServerSocket socket;

		SocketServiceTracker(BundleContext context) {
			super(context, SocketConfigService.class.getName(), null /*
																	 * customizer
																	 */);
			this.context = context;
		}

		/**
		 * Runs when a SocketConfigService is tracked: binds a server socket on the configured
		 * port, with a backlog of 500, and starts the service's transport on it. A failure is only
		 * logged at FINE, and the service is still tracked.
		 */
		public Object addingService(ServiceReference reference) {
			Object obj = context.getService(reference);

			if (obj instanceof SocketConfigService) {
				SocketConfigService service = (SocketConfigService) obj;

				try {
					if (Activator.logger.isLoggable(Level.FINE)) {
						Activator.logger.fine(NLS.bind(LogMessages.creatingWebApiSocket, new Integer(getPort())));
					}
					int portnumber = getPort();
					byte[] addr = new byte[] {127, 0, 0, 1};// bind to loopback
															// only, no remote
															// access
					socket = new ServerSocket(portnumber, 500, InetAddress.getByAddress(addr));
					service.startTransport(socket);
				} catch (Exception e) {
					if (Activator.logger.isLoggable(Level.FINE)) {
						Activator.logger.log(Level.FINE, LogMessages.cantCreateWebApiSocket, e);
					}
				}
			}

			// Returning the superclass result keeps the service tracked; a null return would make
			// the tracker drop it.
			return super.addingService(reference);
		}

		/**
		 * Stops the transport and closes the socket this tracker opened, ignoring close errors,
		 * before the superclass releases the service.
		 */
		public void removedService(ServiceReference reference, Object service) {
			if (service instanceof SocketConfigService && socket != null) {
				((SocketConfigService) service).stopTransport(socket);
				try {
					socket.close();
				} catch (IOException ioe) {
					// ignored
				}
			}
			super.removedService(reference, service);
		}
	}

	private SocketServiceTracker serviceTracker = null;

	/**
	 * The constructor
	 */
	public Activator() {
		// Read through getDefault by the event handlers and by loadWebapiExtensions; stop clears
		// it.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Only the first context is kept; a later start while one is stored does not replace it.
		if (_context == null)
			_context = context;
	}

	/*
	 * Start the socket service tracker for WebAPI
	 */
	synchronized void startSocketServiceTracker(long delay) {
		// Without force, the job starts the tracker only if the startWebContainer preference is
		// true.
		startSocketServiceTracker(delay, false /* dont force start */);
	}

	/**
	 * Schedules a system job that runs after delay milliseconds. It returns at once if an earlier
	 * job already started the service. The lock covers only this check and the scheduling, not the
	 * job body.
	 */
	synchronized void startSocketServiceTracker(long delay, final boolean force) {
		if (startedSocketService)
			return;

		Job job = new Job("startSocketServiceTrackerJob") {
			protected IStatus run(IProgressMonitor monitor) {
				if (getPluginPreferences().getBoolean(startWebContainer) || force) {
					if (PerformanceMgr.trackPerformanceEvents()) {
						PerformanceMgr.trackPerformanceEvent("webapi.start.svc.begin", System
								.currentTimeMillis());
					}
					// Set before the work, so a start request made after this point does not
					// schedule another job.
					startedSocketService = true;
					// Extensions and allowed domains load once; the loaded flag makes later starts
					// skip this step.
					loadWebapiExtensions();
					// The port and domain are read once from the preferences
					// and kept in static fields; later preference changes are
					// not picked up.
					int newport = getPluginPreferences().getInt(webapiPort);
					// A preference value of 0 keeps the current port, so an unset webapiPort
					// leaves the default of 59449.
					if (newport != 0) {
						PORT = newport;
					}

					// SSL port keeps its default of 59669 if not specified
					newport = getPluginPreferences().getInt(webapiSSLPort);
					if (newport != 0) {
						SSLPORT = newport;
					}

					String newdomain = getPluginPreferences().getString(webAPIDomain);
					// A value of localhost leaves DOMAIN unchanged; any other value replaces it.
					if (!newdomain.equals("localhost")) {
						DOMAIN = newdomain;
					}

					serviceTracker = new SocketServiceTracker(_context);
					// Opening the tracker calls addingService for each socket config service
					// already registered, so the socket can be bound right here.
					serviceTracker.open();
					if (PerformanceMgr.trackPerformanceEvents()) {
						PerformanceMgr.trackPerformanceEvent("webapi.start.svc.end", System
								.currentTimeMillis());
					}
				}
				return Status.OK_STATUS;
			}
		};
		// System jobs are not shown to the user in progress views.
		job.setSystem(true);
		job.schedule(delay);
	}

	/**
	 * Closes the tracker in a background job; closing calls removedService for each tracked
	 * service, which stops the transport and closes the socket. The flag is cleared right away, so
	 * a new start can be scheduled before the job has run.
	 */
	synchronized void stopSocketServiceTracker() {
		if (startedSocketService) {
			Job job = new Job("stopSocketServiceTrackerJob") {
				protected IStatus run(IProgressMonitor monitor) {
					if (serviceTracker != null) {
						serviceTracker.close();
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
			startedSocketService = false;
		}
	}

	/**
	 * Clears the shared instance and the context, then closes the tracker directly, logging any
	 * failure only at FINE.
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
		_context = null;
		if (serviceTracker != null) {
			try {
				serviceTracker.close();
			} catch (Exception e) {
				if (Activator.logger.isLoggable(Level.FINE)) {
					Activator.logger.log(Level.FINE, LogMessages.cantCloseWebApiSocket, e);
				}
			}
		}
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Reads the preference on each call, so a change takes effect at once, unlike the port and
	 * domain.
	 */
	public boolean validateRequests() {
		return getPluginPreferences().getBoolean(PREF_VALIDATE_REQUESTS);
	}

	/**
	 * Runs once per instance. It merges the allowedDomains preference into the set, then builds a
	 * WebApiFunction for each configuration element of each extension to this bundle's function
	 * extension point.
	 */
	private void loadWebapiExtensions() {
		if (loaded) {
			return;
		}

		/*
		 * Obtain configuration preferences
		 */
		checkAllowed = getDefault().getPluginPreferences().getBoolean(PREF_CHECK_ALLOWED);
		String domains = getDefault().getPluginPreferences().getString(PREF_ALLOWED_DOMAINS);

		if (domains != null && domains.length() > 0) {
			// Tokens are lower-cased but not trimmed: "A.com,b.com" stores "a.com" and "b.com",
			// while "a.com, b.com" keeps the leading space in " b.com".
			String[] tokens = domains.split(",");
			synchronized (allowedDomains) {
				for (int i = 0; i < tokens.length; i++) {
					String s = tokens[i].toLowerCase();
					if (!allowedDomains.contains(s)) {
						allowedDomains.add(s);
					}
				}
			}
		}

		/*
		 * Load function extensions
		 */
		String myid = getBundle().getSymbolicName();
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] functionsConfElements = null;
		// Looks up the extension point with the simple ID function in this bundle's namespace; if
		// it is not declared, no functions load, but loaded is still set.
		IExtensionPoint functionsExtPoint = reg.getExtensionPoint(myid, "function");
		if (functionsExtPoint != null) {
			IExtension[] functions = functionsExtPoint.getExtensions();
			if (functions != null) {
				for (int i = 0; i < functions.length; i++) {
					functionsConfElements = functions[i].getConfigurationElements();
					for (int j = 0; j < functionsConfElements.length; j++) {
						String path = functionsConfElements[j].getAttribute("path");
						// The namespace of the contributing extension becomes the function's
						// parent bundle, which getLabel falls back to when resolving an NLS label.
						WebApiFunction function = new WebApiFunction(functions[i].getNamespaceIdentifier(),
								functionsConfElements[j].getAttribute("id"), path);
						function.setLabel(functionsConfElements[j].getAttribute("label"));
						function.setLabelNLS(functionsConfElements[j].getAttribute("labelNLS"));
						function.setLabelNLSBundle(functionsConfElements[j].getAttribute("labelNLSBundle"));
						IConfigurationElement[] children = functionsConfElements[j].getChildren();
						if (children != null) {
							for (int k = 0; k < children.length; k++) {
								// Children are matched by exact name. messageEvent sets the event
								// code, requestForwarder keeps the element for later class
								// creation, and usage gives the description and one parameter per
								// grandchild. Other names are ignored.
								if ("messageEvent".compareTo(children[k].getName()) == 0) {
									function.setMessageEventCode(children[k].getAttribute("code"));
								} else if ("requestForwarder".compareTo(children[k].getName()) == 0) {
									function.setRequestForwarderElement(children[k]);
								} else if ("usage".compareTo(children[k].getName()) == 0) {
									function.setDescription(children[k].getAttribute("description"));
									IConfigurationElement[] params = children[k].getChildren();
									if (params != null) {
										for (int n = 0; n < params.length; n++) {
											// Boolean.valueOf gives false for a missing attribute
											// or any value other than true, ignoring case.
											boolean isPathInfo = Boolean.valueOf(params[n].getAttribute("isPathInfo"))
													.booleanValue();
											function.addParameter(params[n].getAttribute("name"), params[n]
													.getAttribute("description"), isPathInfo);
										}
									}
								}
							}
						}
						registerWebapiFunction(path, function);
					}
				}
			}
		}

		loaded = true;
	}

	/**
	 * The first function registered for a path wins, and later contributions with the same path
	 * are dropped without notice.
	 */
	private void registerWebapiFunction(String path, WebApiFunction func) {
		if (extFunctions.get(path) == null) {
			extFunctions.put(path, func);
		}
	}

	/**
	 * Returns an array copied from the registered functions, in the map's unspecified order; it is
	 * empty before extensions load.
	 */
	public WebApiFunction[] getFunctions() {
		if (extFunctions != null) {
			Collection c = extFunctions.values();
			return (WebApiFunction[]) c.toArray(new WebApiFunction[c.size()]);
		}
		return null;
	}

	/**
	 * Returns null when no function is registered for the path, including before extensions have
	 * loaded.
	 */
	public WebApiFunction getFunctionForPath(String path) {
		return (WebApiFunction) extFunctions.get(path);
	}

	/**
	 * Checks if a domain is allowed to make requests to the web api. The domain
	 * will be obtained from referer.
	 * 
	 * @param referer
	 * @return true if allowed, false otherwise.
	 */
	public boolean checkAllowedDomain(String referer) {
		// With checking turned off by preference, every referer is accepted, even null.
		if (!checkAllowed) {
			return true;
		}

		if (referer == null || referer.length() == 0) {
			return false;
		}

		try {
			// Only the host is compared, lower-cased, against the set; scheme, port and path are
			// ignored, so a host that differs from a listed domain only in case passes.
			URL url = new URL(referer);
			String domain = url.getHost();

			if (domain == null) {
				return false;
			}

			synchronized (allowedDomains) {
				if (!allowedDomains.contains(domain.toLowerCase())) {
					return false;
				}
			}
			return true;
		} catch (Throwable t) {
		}

		// Reached when URL parsing throws, so a malformed referer is rejected.
		return false;
	}

	public int getPort() {
		return PORT;
	}

	public int getSSLPort() {
		return SSLPORT;
	}

	public String getDomain() {
		return DOMAIN;
	}

	/**
	 * Records a partner whose chat window should get focus when its text connection opens.
	 */
	public void addID(String id) {
		if (!openChats.contains(id)) {
			openChats.add(id);
		}
		if (!registered) {
			registered = true;
			// Register post callback
			MessageProcessor.getInstance().registerEventCallback(openSuccessCallback);
		}
	}

	public void removeID(String id) {
		if (openChats.contains(id)) {
			openChats.remove(id);
		}
	}

	/**
	 * Splits the system property on commas and returns true only if a token parses to the current
	 * SSL port; non-numeric tokens are skipped. For example, "443,59669" with the default SSL port
	 * gives true, and a missing or empty property gives false.
	 */
	public boolean isSecurePortEnabled() {
		boolean isSecurePortAvailable = false;
		String securePort = System.getProperty(PROP_WEBCONTAINER_PORT_SECURE);

		if (securePort != null && securePort.length() > 0) {
			StringTokenizer stringTokenizer = new StringTokenizer(securePort, ",");
			while (stringTokenizer.hasMoreTokens()) {
				String nextToken = stringTokenizer.nextToken();
				try {
					int portAsSecure = Integer.parseInt(nextToken);
					if (SSLPORT == portAsSecure) {
						isSecurePortAvailable = true;
						break;
					}
				} catch (NumberFormatException nfe) {
					isSecurePortAvailable = false;
				}
			}
			return isSecurePortAvailable;
		}
		return isSecurePortAvailable;
	}
}
