/*
 * Static registry that maps type names to service objects. init reads service declarations and
 * listener elements, builds the preferred hub listeners, then announces INITIALIZED. getService
 * creates a declared service on first request and caches it, while registerService stores a ready
 * object directly. Map access goes through the class lock, but service creation and listener
 * callbacks run outside it, and every store or removal is reported to the service listeners
 * through fire.
 */
package com.ibm.collaboration.realtime.servicehub;

import com.ibm.collaboration.realtime.core.CorePlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The client's registry of services, looked up by type name. Services come from the
 * {@link #EXTENSION_POINT} extension point ({@code <service type="..." class="..."/>}, created on
 * first lookup) or from {@link #registerService(String, Object)}; {@code <listener class="..."/>}
 * elements of the same point are told of services registered later. At {@link #init()} the
 * core's preferred service hub listeners (by default the message bus) are told the hub is up.
 */
public final class ServiceHub {

	public static final String EXTENSION_POINT = "com.ibm.collaboration.realtime.servicehub.services"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ServiceHub.class.getPackage().getName());

	private static final Map<String, Object> services = new LinkedHashMap<String, Object>();
	/**
	 * Declared service elements keyed by their type attribute; a later element with the same type
	 * replaces the earlier one.
	 */
	private static final Map<String, IConfigurationElement> declared = new LinkedHashMap<String, IConfigurationElement>();
	/**
	 * Copy-on-write, so fire can iterate while listeners are added or removed, even from inside a
	 * callback.
	 */
	private static final List<ServiceListener> listeners = new CopyOnWriteArrayList<ServiceListener>();
	private static final List<ServiceHubListener> hubListeners = new CopyOnWriteArrayList<ServiceHubListener>();
	private static volatile boolean initialized;

	private ServiceHub() {
	}

	/**
	 * Only the first call loads anything; later calls return at once and fire nothing. Extension
	 * elements are read only while the platform runs, but the preferred hub listeners are always
	 * loaded. A class that fails to load or cast is logged and skipped.
	 */
	public static void init() {
		synchronized (ServiceHub.class) {
			if (initialized) {
				return;
			}
			if (Platform.isRunning()) {
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
					if ("service".equals(e.getName())) { //$NON-NLS-1$
						declared.put(e.getAttribute("type"), e); //$NON-NLS-1$
					} else if ("listener".equals(e.getName())) { //$NON-NLS-1$
						try {
							listeners.add((ServiceListener) e.createExecutableExtension("class")); //$NON-NLS-1$
						} catch (Exception ex) {
							logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
						}
					}
				}
			}
			for (Object name : CorePlugin.getDefault().getPreferredServiceHubListeners()) {
				try {
					// Each preferred name is trimmed and built with its no-argument constructor,
					// so stray spaces in the preference list do not stop loading.
					hubListeners.add((ServiceHubListener) Class.forName(((String) name).trim()).newInstance());
				} catch (Exception ex) {
					logger.log(Level.WARNING, String.valueOf(name), ex);
				}
			}
			initialized = true;
		}
		// Fired after the lock is released, so other threads are not held on the class lock while
		// hub listeners run.
		ServiceHubEvent event = new ServiceHubEvent(ServiceHubEvent.INITIALIZED);
		for (ServiceHubListener l : hubListeners) {
			l.handleServiceHubEvent(event);
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** The service of the given type, created from its declaration on first use. */
	public static Object getService(String type) throws ServiceException {
		IConfigurationElement element;
		synchronized (ServiceHub.class) {
			Object service = services.get(type);
			if (service != null) {
				return service;
			}
			element = declared.get(type);
		}
		if (element == null) {
			throw new ServiceException("No service of type " + type); //$NON-NLS-1$
		}
		Object created;
		try {
			created = element.createExecutableExtension("class"); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ServiceException(type, e);
		}
		// Checked again under the lock: if another thread stored a service for this type while
		// this one was creating, that one is returned and the new instance is dropped, so each
		// type keeps a single object.
		synchronized (ServiceHub.class) {
			Object other = services.get(type);
			if (other != null) {
				return other;
			}
			services.put(type, created);
		}
		fire(new ServiceEvent(ServiceEvent.SERVICE_REGISTERED, type, created));
		return created;
	}

	/**
	 * Replaces any service already stored under the type without an unregistered event; listeners
	 * only hear of the new one.
	 */
	public static void registerService(String type, Object service) {
		synchronized (ServiceHub.class) {
			services.put(type, service);
		}
		fire(new ServiceEvent(ServiceEvent.SERVICE_REGISTERED, type, service));
	}

	public static void unregisterService(String type) {
		Object service;
		synchronized (ServiceHub.class) {
			service = services.remove(type);
			// The declaration goes too, so a later getService for this type throws instead of
			// creating it again. An event fires only if an object had been stored.
			declared.remove(type);
		}
		if (service != null) {
			fire(new ServiceEvent(ServiceEvent.SERVICE_UNREGISTERED, type, service));
		}
	}

	/** Class names of the registered and declared service implementations. */
	public static synchronized String[] getRegisteredServiceImpls() {
		List<String> names = new ArrayList<String>();
		for (Object s : services.values()) {
			names.add(s.getClass().getName());
		}
		for (IConfigurationElement e : declared.values()) {
			String name = e.getAttribute("class"); //$NON-NLS-1$
			// Only declared classes are checked against the names gathered so far, so two stored
			// services of one class both appear.
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static void addServiceListener(ServiceListener l) {
		listeners.add(l);
	}

	public static void removeServiceListener(ServiceListener l) {
		listeners.remove(l);
	}

	/** Adds a listener of the hub itself; it hears INITIALIZED at once if the hub is already up. */
	public static void addServiceHubListener(ServiceHubListener l) {
		hubListeners.add(l);
		if (initialized) {
			l.handleServiceHubEvent(new ServiceHubEvent(ServiceHubEvent.INITIALIZED));
		}
	}

	public static void removeServiceHubListener(ServiceHubListener l) {
		hubListeners.remove(l);
	}

	private static void fire(ServiceEvent event) {
		for (ServiceListener l : listeners) {
			try {
				l.handleServiceEvent(event);
			} catch (RuntimeException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}
}
