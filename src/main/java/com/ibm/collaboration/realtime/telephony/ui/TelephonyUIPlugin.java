/*
 * Activates the telephony UI bundle. start registers a ServiceHub listener, and initialize runs
 * once to load endpoints, start listening for calls and follow community logins, which enable or
 * reset the preferences and telephony. Contributions on the bundle's extension points are read
 * lazily into descriptor lists that are cached under the plugin's lock; the menu actions are
 * rebuilt on every request. The preference flags read the bundle's store through the static
 * singleton and give false once the plugin has stopped. Incoming rings are counted by call id, so
 * the device controller starts one ring for the first call and stops it after the last.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallActionDescriptor;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallInfoAddOn;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.extension.TrayCallActionDescriptor;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuAction;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.FloorControlsMenuAction;
import com.ibm.collaboration.realtime.telephony.ui.preferences.PreferencesUtil;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;
import com.ibm.collaboration.realtime.ui.managedprefs.ManagedPreferenceStore;
import com.ibm.collaboration.realtime.ui.managedprefs.PreferenceStoreMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The telephony UI bundle's activator: its preferences and images, the actions other plug-ins
 * contribute to the call window, tray and menus (the bundle's extension points), and the ring
 * and alert sounds.
 */
public class TelephonyUIPlugin extends RtcUIPlugin {
	private static final Logger _logger = Logger.getLogger(TelephonyUIPlugin.class.getPackage().getName());

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.telephony.ui"; //$NON-NLS-1$
	public static final String CALL_ACTIONS_POINT = PLUGIN_ID + ".callActions"; //$NON-NLS-1$
	public static final String TRAY_CALL_ACTIONS_POINT = PLUGIN_ID + ".trayCallActions"; //$NON-NLS-1$
	public static final String CALL_INFO_ADDONS_POINT = PLUGIN_ID + ".callInfoAddOns"; //$NON-NLS-1$

	/**
	 * Set by the constructor and cleared in stop; static callers must allow for null, as getFlag
	 * does.
	 */
	private static TelephonyUIPlugin plugin;

	private ArrayList<CallActionDescriptor> callActions;
	private ArrayList<TrayCallActionDescriptor> trayCallActions;
	private List<CallInfoAddOn> callInfoAddOns;
	/**
	 * Ids of the calls now ringing; guarded by its own monitor, not the plugin's.
	 */
	private final Set<String> ringingCalls = new HashSet<String>();
	/**
	 * Read and written only inside the synchronized initialize.
	 */
	private boolean initialized;
	private final ServiceAdapter serviceAdapter = new ServiceAdapter();

	public TelephonyUIPlugin() {
		plugin = this;
	}

	/** The telephony UI follows the client's services: the call service starts it (ServiceAdapter). */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		ServiceHub.addServiceListener(serviceAdapter);
	}

	public void stop(BundleContext context) throws Exception {
		// The listener goes first, so no service event reaches a stopping plugin; the finally
		// block clears the singleton and stops the bundle even if saving the preferences fails.
		ServiceHub.removeServiceListener(serviceAdapter);
		try {
			savePluginPreferences();
		} finally {
			plugin = null;
			super.stop(context);
		}
	}

	public static TelephonyUIPlugin getDefault() {
		return plugin;
	}

	public String getId() {
		return getBundle().getSymbolicName();
	}

	/**
	 * Runs once the call manager is up: the user's endpoints are read, incoming calls are
	 * listened to, and the preference pages and telephony follow the community logins.
	 */
	public synchronized void initialize() {
		if (!initialized) {
			// The flag is set before the steps run, so a later call does nothing even if this run
			// throws partway.
			initialized = true;
			com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager.loadSettingsIfNeeded();
			TelephonyCallHandler.startListening();
			TelephonyUtil.updatePreferredDeviceControl(); // shown before the service was up
			PreferencesUtil.registerServiceListener();
			CommunityUtil.registerCommunityListener(loginListener);
			// A login that happened before the listener was registered sends no event, so it is
			// handled here directly.
			if (CommunityUtil.isAnyCommunityLoggedIn()) {
				communityLoggedIn();
			}
		}
	}

	private final CommunityListenerAdapter loginListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent event) {
			if (event.getType() == CommunityLoginEvent.LOGGED_IN) {
				communityLoggedIn();
			} else if (event.getType() == CommunityLoginEvent.LOGGED_OUT && !CommunityUtil.isAnyCommunityLoggedIn()) {
				PreferencesUtil.disableLoginDependentPreferences();
				com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager.reset();
			}
		}
	};

	/** Reads the user's endpoints, shows the pages the policy allows and starts telephony in its community. */
	private static void communityLoggedIn() {
		com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager.loadSettingsIfNeeded();
		if (CommunityAdapter.isAllowVoiceChat()) {
			PreferencesUtil.enableVoicePreferences();
		}
		if (CommunityAdapter.isAllowTelephony()) {
			PreferencesUtil.enableTelephonyPreferences();
		}
		// Telephony starts only when a telephony community exists, while the voice and telephony
		// pages follow their own policies.
		if (CommunityAdapter.getTelephonyCommunity() != null) {
			TelephonyCallHandler.enableTelephony();
		}
	}

	// ------------------------------------------------------------ preference flags

	private static boolean getFlag(String key) {
		TelephonyUIPlugin p = getDefault();
		// Gives false when the plugin is not running or the key has no value.
		return p != null && p.getPreferenceStore().getBoolean(key);
	}

	/** Whether the administrator hid the telephony UI. */
	public static boolean isHideTelephonyUI() {
		return getFlag("hideUI"); //$NON-NLS-1$
	}

	public static boolean isHidePhoneBook() {
		return getFlag("hidePhoneBook"); //$NON-NLS-1$
	}

	public static boolean isSaveToPhoneBook() {
		return getFlag("saveToPhoneBook"); //$NON-NLS-1$
	}

	public static boolean isHidePreferredDevicesAction() {
		return getFlag("hidePreferredDevicesAction"); //$NON-NLS-1$
	}

	public static boolean isDisablePreferredDevicesAction() {
		return getFlag("disablePreferredDevicesAction"); //$NON-NLS-1$
	}

	public static boolean isFocusIncomingCallWindowTitle() {
		return getFlag("focusIncomingCallWindowTitle"); //$NON-NLS-1$
	}

	public ManagedPreferenceStore getManagedPreferenceStore() {
		return PreferenceStoreMgr.getInstance().getPreferenceStore(getId());
	}

	/** Whether the administrator lets the user change the preference. */
	public boolean isEditable(String key) {
		ManagedPreferenceStore store = getManagedPreferenceStore();
		// Without a managed store every key is editable.
		return store == null || store.isEditable(key);
	}

	// ------------------------------------------------------------ images

	/** The image of this bundle at the path; missing art gives a blank image. */
	public ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor d = imageDescriptorFromPlugin(PLUGIN_ID, path);
		return d != null ? d : ImageDescriptor.getMissingImageDescriptor();
	}

	public Image getImage(String path) {
		// Images are cached in the plugin's registry by path, so each path's image is created once
		// and the registry owns it; callers must not dispose it.
		ImageRegistry registry = getImageRegistry();
		Image image = registry.get(path);
		if (image == null) {
			// A missing file still registers the blank descriptor, so the registry holds an image
			// for the path.
			registry.put(path, getImageDescriptor(path));
			image = registry.get(path);
		}
		return image;
	}

	/** The image descriptor of a contributing bundle's image; its data loads when first drawn. */
	public static ImageDescriptor loadImageInJob(String namespace, String path) {
		ImageDescriptor d = AbstractUIPlugin.imageDescriptorFromPlugin(namespace, path);
		return d != null ? d : ImageDescriptor.getMissingImageDescriptor();
	}

	// ------------------------------------------------------------ contributions

	private static IConfigurationElement[] elements(String pointId) {
		// A missing registry or extension point gives an empty array, so every contribution list
		// is simply empty when no platform is running.
		IExtensionPoint point = Platform.getExtensionRegistry() != null
				? Platform.getExtensionRegistry().getExtensionPoint(pointId) : null;
		return point != null ? point.getConfigurationElements() : new IConfigurationElement[0];
	}

	/** The call actions contributed to call windows, each with the "modify" elements naming it. */
	public synchronized ArrayList<CallActionDescriptor> getCallActions() {
		// The list is built on first use and kept for the plugin's lifetime; later changes to the
		// registry do not show here.
		if (callActions == null) {
			callActions = new ArrayList<CallActionDescriptor>();
			Map<String, CallActionDescriptor> byId = new HashMap<String, CallActionDescriptor>();
			List<IConfigurationElement> modifies = new ArrayList<IConfigurationElement>();
			// Modify elements are set aside because they may come before the action they name;
			// they are applied once every action has been read, so the order of elements does not
			// matter.
			for (IConfigurationElement e : elements(CALL_ACTIONS_POINT)) {
				if ("modify".equals(e.getName())) { //$NON-NLS-1$
					modifies.add(e);
				} else {
					CallActionDescriptor d = new CallActionDescriptor(e.getNamespaceIdentifier(), e);
					callActions.add(d);
					// When two actions share an id, the later one takes the map entry, so modify
					// elements attach only to it, though both stay in the list.
					byId.put(d.getId(), d);
				}
			}
			for (IConfigurationElement e : modifies) {
				CallActionDescriptor d = byId.get(e.getAttribute("actionId")); //$NON-NLS-1$
				if (d != null) {
					// A modify element without pluginId is attributed to this bundle.
					d.addActionModifyElement(e.getAttribute("pluginId") != null ? e.getAttribute("pluginId") //$NON-NLS-1$ //$NON-NLS-2$
							: getId(), e);
				}
			}
		}
		return callActions;
	}

	/** The call actions placed at the tool bar path, bound to the control's call. */
	public List<CallAction> getCallActionsForToolbarPath(ICallActionControl control, String toolbarPath) {
		List<CallAction> result = new ArrayList<CallAction>();
		for (CallActionDescriptor d : getCallActions()) {
			// Paths match ignoring case; a descriptor with no path does not match, but a null
			// toolbarPath argument throws.
			if (toolbarPath.equalsIgnoreCase(d.getToolbarPath())) {
				// Each action is given the control's call and the control itself before it is
				// returned; a descriptor that yields no action is skipped.
				CallAction action = d.getAction(getId());
				if (action != null) {
					action.setCall(control.getCall());
					action.setControl(control);
					result.add(action);
				}
			}
		}
		return result;
	}

	public synchronized ArrayList<TrayCallActionDescriptor> getTrayCallActions() {
		if (trayCallActions == null) {
			trayCallActions = new ArrayList<TrayCallActionDescriptor>();
			for (IConfigurationElement e : elements(TRAY_CALL_ACTIONS_POINT)) {
				trayCallActions.add(new TrayCallActionDescriptor(e));
			}
		}
		return trayCallActions;
	}

	/** The items of the drop-down menu contributed on the extension point of this id. */
	public CallMenuAction[] getCallMenuActions(String pointId) {
		// Unlike the cached lists, these arrays are rebuilt on each request, with one action per
		// element in registry order.
		IConfigurationElement[] es = elements(pointId);
		CallMenuAction[] actions = new CallMenuAction[es.length];
		for (int i = 0; i < es.length; i++) {
			actions[i] = new CallMenuAction(es[i]);
		}
		return actions;
	}

	/** The items of the moderator's participant menu contributed on the extension point of this id. */
	public FloorControlsMenuAction[] getFloorControlsMenuActions(String pointId) {
		IConfigurationElement[] es = elements(pointId);
		FloorControlsMenuAction[] actions = new FloorControlsMenuAction[es.length];
		for (int i = 0; i < es.length; i++) {
			actions[i] = new FloorControlsMenuAction(es[i]);
		}
		return actions;
	}

	public synchronized List<CallInfoAddOn> getCallInfoAddOns() {
		if (callInfoAddOns == null) {
			callInfoAddOns = new ArrayList<CallInfoAddOn>();
			for (IConfigurationElement e : elements(CALL_INFO_ADDONS_POINT)) {
				callInfoAddOns.add(new CallInfoAddOn(e));
			}
		}
		return callInfoAddOns;
	}

	public boolean hasCallInfoAddOns() {
		return !getCallInfoAddOns().isEmpty();
	}

	// ------------------------------------------------------------ sound

	private static AudioVideoDeviceController getDeviceController() throws Exception {
		return TelephonyCallHandler.getAudioVideoDeviceController();
	}

	/** Rings for the incoming call until stopIncomingRing is called for it. */
	public void playIncomingRing(String callId) {
		try {
			synchronized (ringingCalls) {
				// Only the first ringing call starts the ring; another call, or the same id again,
				// only joins the set. Example: calls a and b ring and a stops; the set still holds
				// b, so the ring goes on until b stops.
				if (ringingCalls.add(callId) && ringingCalls.size() == 1) {
					getDeviceController().playIncomingRing();
				}
			}
		} catch (Exception e) {
			// If the controller cannot be reached, the id has already been added, so a later stop
			// for it still balances the set.
			_logger.log(Level.FINE, e.getMessage(), e);
		}
	}

	public void stopIncomingRing(String callId) {
		try {
			synchronized (ringingCalls) {
				// Stopping an id that is not ringing changes nothing, and the ring stops only when
				// the set becomes empty.
				if (ringingCalls.remove(callId) && ringingCalls.isEmpty()) {
					getDeviceController().stopIncomingRing();
				}
			}
		} catch (Exception e) {
			_logger.log(Level.FINE, e.getMessage(), e);
		}
	}

	/** Plays a sound file once, through the call manager's audio player. */
	public void playSoundPath(String path) {
		// A null or empty path plays nothing.
		if (path == null || path.length() == 0) {
			return;
		}
		try {
			CallFactory.getInstance().createCallManager().getAudioPlayer().play(path);
		} catch (Exception e) {
			_logger.log(Level.FINE, e.getMessage(), e);
		}
	}

	/** Chooses the sound devices; a null name leaves that device as it is. */
	public void setAudioDevice(String in, String out, String ring) {
		try {
			// Devices are set in order: microphone, speaker, ring. A failure skips the rest, while
			// the earlier devices stay set.
			AudioVideoDeviceController c = getDeviceController();
			if (in != null) {
				c.setMicrophoneDevice(in);
			}
			if (out != null) {
				c.setSpeakerDevice(out);
			}
			if (ring != null) {
				c.setRingDevice(ring);
			}
		} catch (Exception e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public boolean isAlsaAvailable() {
		// Checks only that the kernel's ALSA directory exists, not that a device works.
		return new File("/proc/asound").exists(); //$NON-NLS-1$
	}

	/** Whether a PulseAudio server runs for this user (its native socket exists). */
	public boolean isPulseAudioRunning() {
		String runtimeDir = System.getenv("XDG_RUNTIME_DIR"); //$NON-NLS-1$
		// Without XDG_RUNTIME_DIR the server is reported as not running.
		return runtimeDir != null && new File(runtimeDir, "pulse/native").exists(); //$NON-NLS-1$
	}

	public void restartPulseAudio() {
		try {
			// The kill is awaited so the new server does not start while the old one is still
			// running; the start is not awaited.
			new ProcessBuilder("pulseaudio", "--kill").start().waitFor(); //$NON-NLS-1$ //$NON-NLS-2$
			new ProcessBuilder("pulseaudio", "--start").start(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}
}
