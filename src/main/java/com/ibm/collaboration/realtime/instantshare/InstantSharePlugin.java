/*
 * Eclipse plug-in singleton for instant sharing that holds per-community server sharing state and
 * answers whether sharing and remote control are allowed. registerSessionListener filters
 * awareness attributes to four sharing keys and watches the login server. Its attribute handler
 * and updateInstantShareServerPolicies write into ServerInfoCache entries in _serverInfoTable,
 * keyed by community id. isSharingEnabled, isRemoteControlEnabled and getSharingModesAvailable
 * read those entries, so a community must be registered first or the defaults apply. It also maps
 * image keys to theme-dependent descriptors, tracks licensing through AdvancedLicense callbacks
 * and reacts to hosting events from a lazily created Host85Monitor.
 */
package com.ibm.collaboration.realtime.instantshare;

import com.ibm.collaboration.realtime.appshare85tk.Host85Listener;
import com.ibm.collaboration.realtime.appshare85tk.Host85Monitor;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.config.ConnectionContext;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost85;
import com.ibm.collaboration.realtime.instantshare.utility.ServerInfoCache;
import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.policy.PolicyCache;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.rtc.web.utils.AdvancedLicense;
import com.ibm.rtc.web.utils.IAdvancedLicense;
import com.lotus.sametime.awareness.AttributeAdapter;
import com.lotus.sametime.awareness.AttributeEvent;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STServer;
import com.lotus.sametime.util.ProxyManager;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 * 
 * 
 */
@SuppressWarnings("restriction")
public class InstantSharePlugin extends RtcUIPlugin implements
		IAdvancedLicense {
	// "viewing enabled" key
	protected static final int APPSHARE_VIEWING_ENABLED = 0x232E;

	// "hosting enabled" key
	protected static final int APPSHARE_HOSTING_ENABLED = 0x232F;

	// "driving enabled" key
	protected static final int APPSHARE_DRIVING_ENABLED = 0x2330;

	// "sharing enabled" key
	protected static final int APPSHARE_ENABLED = 0x2340;

	// Appshare host logon failed
	public static final int APPSHARE_LOGON_FAILURE = 0x80000211;

	// Appshare host unreachable
	public static final int APPSHARE_HOST_UNREACHABLE = 0x80000207;

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.instantshare";

	/**
	 * Image registry keys; initializeImageRegistry stores descriptors under most of them, and
	 * getImage swaps a descriptor for a created Image on first use.
	 */
	public static final String IMAGE_BACKGROUND = "stbackground";
	public static final String IMAGE_SHELL = "stshell";
	public static final String IMAGE_STOP_SHARING = "ststopsharing";
	public static final String IMAGE_INVITE_OTHERS = "stinviteothers";
	public static final String IMAGE_CHANGE_SHARING = "stchangesharing";
	public static final String IMAGE_ALLOW_CONTROL = "stallowcontrol";
	public static final String IMAGE_ALLOW_CONTROL_OFF = "stallowcontroloff";
	public static final String IMAGE_REMOTE_DRIVE_DISABLED = "stremotedisabled";
	public static final String IMAGE_TAKE_SHOT = "stsnapshot";
	public static final String IMAGE_START_SESSION = "ststartsession";
	public static final String IMAGE_EXPAND_ICON = "starrowright";
	public static final String IMAGE_COLLAPSE_ICON = "starrowdown";
	public static final String IMAGE_TOOLBAR_ICON = "floatingtoolbar";
	public static final String IMAGE_ICON_SEPARATOR = "iconseparator";
	public static final String IMAGE_SCREEN_IN_USE = "stscreeninuse";
	public static final String IMAGE_SCREEN_NOT_IN_USE = "stscreennotinuse";

	// preference store keys
	public static final String PREFS_ALTERNATE_SERVER = "alternateMeetingServer";

	/**
	 * When PREFS_USE_ALTERNATE_SERVER is true, isSharingEnabled, isRemoteControlEnabled and
	 * getSharingModesAvailable return fixed answers without consulting the server cache.
	 */
	public static final String PREFS_USE_ALTERNATE_SERVER = "useAlternateServer";
	public static final String PREFS_USE_TOKENS = "useTokens";
	/**
	 * Holds one of APPSHARE_FALLBACK, APPSHARE_85_ONLY or APPSHARE_CLASSIC_ONLY; isSharingEnabled
	 * and use85Appshare both read it as an int.
	 */
	public static final String PREFS_APPSHARE_PREFERENCE = "appsharePreference";
	/**
	 * Read through the platform preferences service rather than the plug-in store, with true as
	 * the default when unset.
	 */
	public static final String PREFS_ENABLE_IS_WITH_ANON = "enableInstantShareWithAnon";

	// the types of shares supported by instant share
	public static final int SHARE_TYPE_DESKTOP = 1;
	public static final int SHARE_TYPE_FRAME = 2;
	public static final int SHARE_TYPE_APPLICATION = 3;
	
	/**
	 * Values for PREFS_APPSHARE_PREFERENCE; in use85Appshare any other stored value matches no
	 * case and yields false.
	 */
	public static final int APPSHARE_FALLBACK = 1;
	public static final int APPSHARE_85_ONLY = 2;
	public static final int APPSHARE_CLASSIC_ONLY = 3;
	
	public static String APPSHARE85_TOOL = "Appshare 8.5 Meeting Tool";

	// The shared instance
	private static InstantSharePlugin plugin;

	public static boolean instantShare = false;

	// LOGGING VARIABLES

	public static String lastMessage = null;
	/**
	 * Every trace call in this class is guarded by isLoggable, so the argument arrays are built
	 * only when that level is enabled.
	 */
	static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
	/**
	 * Passed to logger.entering and logger.exiting in use85Appshare.
	 */
	static final String className = InstantSharePlugin.class
			.getName();

	// define capability IDs
	public static final String SHARING_CAPABILITY_ID = "instantshare.applicationsharing";
	/**
	 * Both capability ids are registered in start with INSTANTSHARE_CURRENT_VERSION.
	 */
	public static final String REMOTE_CONTROL_CAPABILITY_ID = "instantshare.remotecontrol";

	// define current version of Instant Share
	public static final String INSTANTSHARE_CURRENT_VERSION = "8,0,0";

	/**
	 * Separates the components of a version string such as INSTANTSHARE_CURRENT_VERSION, which is
	 * "8,0,0".
	 */
	public static final String INSTANTSHARE_VERSION_DELIM = ",";

	@Override
	public void start(BundleContext context) throws Exception {
		// The base class must finish starting the bundle before the capabilities are registered
		// under PLUGIN_ID.
		super.start(context);

		CapabilityUtil.registerCapability(SHARING_CAPABILITY_ID,
				INSTANTSHARE_CURRENT_VERSION, PLUGIN_ID);
		CapabilityUtil.registerCapability(REMOTE_CONTROL_CAPABILITY_ID,
				INSTANTSHARE_CURRENT_VERSION, PLUGIN_ID);
	}

	/**
	 * Each registerSessionListener call replaces this field, so only the most recently registered
	 * community's watch list is referenced here.
	 */
	private WatchList Watch_List = null;

	/**
	 * Register listeners for the different session.
	 */
	public void registerSessionListener(String communityId) {
		// If the ServiceHub lookup throws, the trace is printed and communityService stays null,
		// so nothing is registered and the community gets no cache entry.
		CommunityServiceInternal communityService = null;
		logger.fine("registerSessionListeners");
		// appshare attributes registered for
		int APPSHARE_ATTRS_REGISTERED[] = { APPSHARE_DRIVING_ENABLED,
				APPSHARE_ENABLED, APPSHARE_HOSTING_ENABLED,
				APPSHARE_VIEWING_ENABLED };

		try {
			communityService = (CommunityServiceInternal) ServiceHub
					.getService(CommunityServiceInternal.SERVICE_TYPE);
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		if (communityService != null) {
			logger.fine("Community ID:" + communityId);
			// get the protocol session of the community
			STSession stSession = (STSession) communityService
					.getCommunity(communityId).getRtcSession()
					.getProtocolSession();

			// add attribute filters to request only one set of attributes
			CommunityService c_service = (CommunityService) stSession
					.getCompApi("com.lotus.sametime.community.STBase");
			AwarenessService a_service = (AwarenessService) stSession
					.getCompApi("com.lotus.sametime.awareness.AwarenessComp");
			// The filter limits awareness attributes to exactly the four keys that
			// CommunityAttributeHandler.attrChanged switches on.
			a_service.addToAttrFilter(APPSHARE_ATTRS_REGISTERED);

			// add attribute handler to track changes to attributes
			Watch_List = a_service.createWatchList();
			// The handler is bound to this communityId, so attribute events update that
			// community's ServerInfoCache entry.
			Watch_List.addAttrListener(new CommunityAttributeHandler(
					communityId));

			// get the community the user logged
			// into. Once we know the community
			// we wish to examine, add the
			// STServer object for that community
			// to the Watch List
			Login login = c_service.getLogin();
			// A cache entry is created and the server watched only when a Login exists. Otherwise
			// the query methods find no entry and fall back to their defaults.
			if (login != null) {
				logger.fine("Login wasn't null");
				STServer server = login.getConnectingServer();
				logger.fine("server ID: " + server.getId().getId());
				ServerInfoCache s = new ServerInfoCache();
				s.setCommunityId(communityId);
				s.setServerId(server.getId().getId());
				// Hashtable.put replaces any earlier entry for the same community id, so
				// registering again starts from a fresh ServerInfoCache.
				_serverInfoTable.put(communityId, s);
				// The server is added after the listener is attached, so attribute events for it
				// reach the handler.
				Watch_List.addItem(server);
			}
		}
	}

	/**
	 * Maps community id to ServerInfoCache and is created in the constructor. The query methods
	 * iterate its values and compare each entry's community id instead of calling get.
	 */
	private Hashtable _serverInfoTable = null;

	/**
	 * A non-static inner class, so it can reach the enclosing plug-in's _serverInfoTable.
	 */
	class CommunityAttributeHandler extends AttributeAdapter {
		String community_id;

		CommunityAttributeHandler(String id) {
			community_id = id;
		}

		@Override
		public void attrChanged(AttributeEvent e) {
			// The cache entry is looked up when each event arrives. Driving, sharing and hosting
			// values are stored on it, the viewing value is only logged, and other keys are
			// ignored.
			STExtendedAttribute att[] = e.getAttributeList();
			boolean enable;
			ServerInfoCache s = (ServerInfoCache) _serverInfoTable
					.get(community_id);

			for (int i = 0; i < att.length; i++) {
				enable = false;
				switch (att[i].getKey()) {
				case APPSHARE_VIEWING_ENABLED:
					enable = att[i].getBoolean();
					logger.fine("APPSHARE_VIEWING_ENABLED BIT SET, value:"
							+ enable);
					break;
				case APPSHARE_DRIVING_ENABLED:
					enable = att[i].getBoolean();
					s.setRemoteControlEnabled(enable);
					logger.fine("APPSHARE_DRIVING_ENABLED BIT SET, value:"
							+ enable);
					break;
				case APPSHARE_ENABLED:
					enable = att[i].getBoolean();
					s.setSharingEnabled(enable);
					logger.fine("APPSHARE_ENABLED BIT SET, value:" + enable);
					break;
				case APPSHARE_HOSTING_ENABLED:
					enable = att[i].getBoolean();
					s.setHostingEnabled(enable);
					logger.fine("APPSHARE_HOSTING BIT SET, value:" + enable);
					break;
				}
			}
		}
	}

	/**
	 * Set by sessionStarted, including through HostEventHandler.hostingStarted, and cleared by
	 * sessionStopped; isSharingEnabled reports 1 while it is true.
	 */
	private boolean _sessionStarted = false;

	/**
	 * The constructor.
	 */
	public InstantSharePlugin() {
		// The singleton is assigned in the constructor, so getDefault works before start runs; the
		// table is created before any registration can use it.
		plugin = this;

		_serverInfoTable = new Hashtable();
		
		// checkLicense's outcome arrives through licenseCheckComplete or licenseCheckError; until
		// then _isLicensed keeps its initial true.
		AdvancedLicense.register(this);
		AdvancedLicense.checkLicense();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// After stop, getDefault returns null, and the static helpers that call it (getImageDesc,
		// isSharingEnabled, use85Appshare) will fail.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Marks the sharing session as started.
	 */
	public void sessionStarted() {
		_sessionStarted = true;
	}

	/**
	 * Marks the sharing session as stopped.
	 */
	public void sessionStopped() {
		_sessionStarted = false;
	}

	/**
	 * Determines if a sharing session is currently started.
	 * 
	 * @return true if a sharing session is started
	 */
	public boolean isSessionStarted() {
		return _sessionStarted;
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance
	 */
	public static InstantSharePlugin getDefault() {
		return plugin;
	}

	/**
	 * Return an image description from a classic or OneUI image path.
	 * 
	 * @param classicPath
	 * @param oneUiPath
	 * @return
	 */
	public static ImageDescriptor getImageDesc(String classicPath,
			String oneUiPath) {
		// Under the OneUI theme, matched by id ignoring case, oneUiPath is a theme key whose
		// string value names the image; a missing key gives null. Under any other theme,
		// classicPath is resolved inside this bundle, e.g. prefix + "expand.png".
		ImageDescriptor imageDesc = null;
		ITheme currentTheme = WorkbenchAdapter.getInstance().getCurrentTheme();
		if (currentTheme != null
				&& ONEUI_THEME_NAME.equalsIgnoreCase(currentTheme.getId())) {
			String imgSrc = currentTheme.getString(oneUiPath);
			if (imgSrc != null) {
				imageDesc = getDefault().getImageDescriptor(imgSrc);
			}
		} else {
			imageDesc = imageDescriptorFromPlugin(getDefault().getBundle()
					.getSymbolicName(), classicPath);
		}

		return imageDesc;
	}

	public boolean enableInstantShareWithAnonymous() {
		// Passing null for the contexts searches the default scope lookup order for this plug-in's
		// qualifier.
		return Platform.getPreferencesService().getBoolean(
				PLUGIN_ID,
				PREFS_ENABLE_IS_WITH_ANON, true,
				null);
	}

	/**
	 * Three paths: return a cached Image; turn a registered descriptor into an Image; or treat
	 * name as a classic bundle path with an empty OneUI key and register the result.
	 */
	public Image getImage(String name) {
		// Getting the registry from the base class and checking the cache
		ImageRegistry imageReg = this.getImageRegistry();
		Image iconImage = imageReg.get(name);
		if (iconImage != null)
			return iconImage;

		// Getting the Descriptor either from the cache or the Plugin
		ImageDescriptor desc = imageReg.getDescriptor(name);

		if (desc != null) {
			iconImage = desc.createImage();
			// JFace ImageRegistry.put rejects a key that is already in use, so the descriptor is
			// removed before the created Image is stored under the same key.
			imageReg.remove(name);
			imageReg.put(name, iconImage);
		} else {
			// Fetching the image by its path
			desc = getImageDesc(name, "");
			if (desc != null) {
				iconImage = desc.createImage();
				imageReg.put(name, iconImage);
			}
		}
		return iconImage;
	}

	/**
	 * Override method as defined in supers. Be sure to keep this and
	 * getImageDesc in synch so the same image is returned.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {

		// Each entry calls getImageDesc, so the theme in effect when the registry is first
		// initialized decides the classic or OneUI image. IMAGE_CHANGE_SHARING reuses the
		// start-session images.
		super.initializeImageRegistry(reg);
		String prefix = "images" + File.separator;

		reg.put(IMAGE_START_SESSION,
				getImageDesc(prefix + "Instant_Share_18x18.png",
						ONEUI_IMAGE_START_SESSION));

		reg.put(IMAGE_SHELL, getImageDesc(prefix + "shell_image.png",
				ONEUI_IMAGE_SHELL));

		reg.put(IMAGE_STOP_SHARING, getImageDesc(prefix
				+ "Stop_Sharing_18x18.png", ONEUI_IMAGE_STOP_SHARING));

		reg.put(IMAGE_CHANGE_SHARING, getImageDesc(prefix
				+ "Instant_Share_18x18.png", ONEUI_IMAGE_START_SESSION));

		reg.put(IMAGE_ALLOW_CONTROL, getImageDesc(prefix
				+ "Allow_Control_18x18.png", ONEUI_IMAGE_ALLOW_CONTROL));

		reg.put(IMAGE_ALLOW_CONTROL_OFF, getImageDesc(prefix
				+ "Reclaim_Control_18x18.png", ONEUI_IMAGE_ALLOW_CONTROL_OFF));

		reg.put(IMAGE_REMOTE_DRIVE_DISABLED, getImageDesc(prefix
				+ "Allow_Control_Dis_18x18.png",
				ONEUI_IMAGE_REMOTE_DRIVE_DISABLED));

		reg.put(IMAGE_TAKE_SHOT, getImageDesc(prefix
				+ "Take_Snapshot_18x18.png", ONEUI_IMAGE_TAKE_SHOT));

		reg.put(IMAGE_EXPAND_ICON, getImageDesc(prefix + "expand.png",
				ONEUI_IMAGE_EXPAND_ICON));

		reg.put(IMAGE_COLLAPSE_ICON, getImageDesc(prefix + "collapse.png",
				ONEUI_IMAGE_COLLAPSE_ICON));

		reg.put(IMAGE_SCREEN_IN_USE, getImageDesc(prefix
				+ "Control_Taken_14x14.png", ONEUI_IMAGE_SCREEN_IN_USE));

		reg.put(IMAGE_SCREEN_NOT_IN_USE, getImageDesc(prefix
				+ "Control_Not_Taken_14x14.png", ONEUI_IMAGE_SCREEN_NOT_IN_USE));

		reg.put(IMAGE_INVITE_OTHERS, getImageDesc(prefix
				+ "Invite_Others_18x18.png", ONEUI_IMAGE_INVITE_OTHERS));

		reg.put(IMAGE_ICON_SEPARATOR, getImageDesc(prefix
				+ "Icon_Separator.png", ONEUI_IMAGE_ICON_SEPARATOR));

		/* floating toolbar window icon */
		reg.put(IMAGE_TOOLBAR_ICON, getImageDesc(prefix
				+ "Instant Share_32x32.png", ONEUI_IMAGE_TOOLBAR_ICON));
	}

	/**
	 * The ONEUI_IMAGE_* values are theme keys that getImageDesc passes to currentTheme.getString
	 * under the OneUI theme.
	 */
	public static final String ONEUI_THEME_NAME = "com.ibm.oneui.theme";
	public static final String ONEUI_IMAGE_START_SESSION = "com.ibm.collaboration.realtime.instantshare_images/Instant_Share_18x18.png";
	public static final String ONEUI_IMAGE_SHELL = "com.ibm.collaboration.realtime.instantshare_images/shell_image.png";
	public static final String ONEUI_IMAGE_STOP_SHARING = "com.ibm.collaboration.realtime.instantshare_images/Stop_Sharing_18x18.png";
	public static final String ONEUI_IMAGE_ALLOW_CONTROL = "com.ibm.collaboration.realtime.instantshare_images/Allow_Control_18x18.png";
	public static final String ONEUI_IMAGE_ALLOW_CONTROL_OFF = "com.ibm.collaboration.realtime.instantshare_images/Reclaim_Control_18x18.png";
	public static final String ONEUI_IMAGE_REMOTE_DRIVE_DISABLED = "com.ibm.collaboration.realtime.instantshare_images/Allow_Control_18x18.png"
			+ "Disabled";
	public static final String ONEUI_IMAGE_TAKE_SHOT = "com.ibm.collaboration.realtime.instantshare_images/Take_Snapshot_18x18.png";
	public static final String ONEUI_IMAGE_EXPAND_ICON = "com.ibm.collaboration.realtime.instantshare_images/expand.png";
	public static final String ONEUI_IMAGE_COLLAPSE_ICON = "com.ibm.collaboration.realtime.instantshare_images/collapse.png";
	public static final String ONEUI_IMAGE_SCREEN_IN_USE = "com.ibm.collaboration.realtime.instantshare_images/Control_Taken_14x14.png";
	public static final String ONEUI_IMAGE_SCREEN_NOT_IN_USE = "com.ibm.collaboration.realtime.instantshare_images/Control_Not_Taken_14x14.png";
	public static final String ONEUI_IMAGE_INVITE_OTHERS = "com.ibm.collaboration.realtime.instantshare_images/Invite_Others_18x18.png";
	public static final String ONEUI_IMAGE_ICON_SEPARATOR = "com.ibm.collaboration.realtime.instantshare_images/Icon_Separator.png";
	public static final String ONEUI_IMAGE_TOOLBAR_ICON = "com.ibm.collaboration.realtime.instantshare_images/Instant Share_32x32.png";

	/**
	 * Returns the cached policy's attribute value, or null when the community has no such policy,
	 * so each caller applies its own default.
	 */
	private Object policyQuery(String communityId, String name) {
		Object attrValue = null;
		Policy p = PolicyCache.getInstance().getPolicy(communityId, name);
		if (p == null)
			attrValue = null;
		else
			attrValue = p.getAttrValue();
		return attrValue;
	}

	/**
	 * Update the cached policies for the server of a community.
	 * 
	 * @param communityId
	 *            the id of the community for which this update is occurring
	 */
	public void updateInstantShareServerPolicies(String communityId) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
					"Trace entering method: updateInstantShareServerPolicies({0})",
					new Object[] { communityId });
		}
		// Only the first entry whose community id matches is updated, because found ends the loop.
		// With no matching entry the method only logs.
		Collection c = _serverInfoTable.values();
		Iterator i = c.iterator();

		boolean found = false;
		while (i.hasNext() && !found) {
			ServerInfoCache cached = (ServerInfoCache) i.next();
			if (cached.getCommunityId().equals(communityId)) {
				// found
				found = true;
				// retrieve existing software policy
				Boolean softWare = cached.isHostRemoteControlEnabled();

				// retrieve existing tools policy
				Boolean nonAppshare = false;
				Boolean rs = false;

				// retrieve existing appshare policy
				Object toolsPolicyValue = policyQuery(communityId,
						"AllowScreenSharing");
				// AllowScreenSharing defaults to 2, the same default getSharingModesAvailable
				// uses. The cast assumes the policy holds an Integer, and the Boolean casts below
				// assume Booleans.
				cached
						.setSharingModesAllowed((Integer) (toolsPolicyValue == null ? 2
								: toolsPolicyValue));

				toolsPolicyValue = policyQuery(communityId,
						"AllowInstantMeetings");
				cached
						.setPolicyInstantMeetingsEnabled((Boolean) (toolsPolicyValue == null ? false
								: toolsPolicyValue));

				// retrieve viewer policy
				toolsPolicyValue = policyQuery(communityId,
						"AllowScreenControl");

				Boolean viewerSoftware = (Boolean) (toolsPolicyValue == null ? false
						: toolsPolicyValue);

				// retrieve software policy
				toolsPolicyValue = policyQuery(communityId,
						"ms.3");
				Boolean software = (Boolean) (toolsPolicyValue == null ? false
						: toolsPolicyValue);

				// Policy remote control is AllowScreenControl OR "ms.3". Remote control is that
				// result OR the earlier host value. Example: host value true, both policies absent
				// gives policy false and remote control true.
				cached
						.setPolicyRemoteControlEnabled((Boolean) (viewerSoftware || software));
				cached
						.setRemoteControlEnabled((Boolean) (softWare
								|| viewerSoftware || software));

				if (logger.isLoggable(Level.FINER)) {
					logger
							.log(Level.FINER,
									"updateInstantShareServerPolicies: Allow Screen Sharing={0}, Allow Screen Control={1}, Allow Remote Control={2}",
									new Object[] {
											(Integer) cached
													.getSharingModesAllowed(),
											(Boolean) cached
													.isViewerRemoteControlEnabled(),
											(Boolean) cached
													.isHostRemoteControlEnabled() });
				}
			}
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
					"Trace exiting method: updateInstantShareServerPolicies({0})",
					new Object[] { communityId });
		}
	}

	/**
	 * Method that enables the checking of whether sharing is enabled from
	 * Meetings toolbar.
	 * 
	 * @return status code indicating whether sharing is enabled.
	 * 
	 * 
	 */

	public int isSharingEnabled(String communityId) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
					    "Trace entering method: isSharingEnabled({0})",
					    new Object[] { communityId });
		}
		// -1 unknown, 0 enabled, 1 hosting, 2 OS not supported, 3 disabled
		int status = -1;
		
		// The checks below run in priority order and the first match wins: not logged in -1,
		// session started 1, "mac os x" without 8.5 in use 2, alternate server 0, already hosting
		// 1, unlicensed 3, 8.5 in use 0, then the server cache unless the preference is 85-only.
		// An 85-only preference that reaches the end leaves -1.
		boolean meetingServer = getDefault().getPreferenceStore()
				.getBoolean(PREFS_USE_ALTERNATE_SERVER);

		IPreferenceStore store = getDefault().getPreferenceStore();
		int appsharePreference = store
				.getInt(InstantSharePlugin.PREFS_APPSHARE_PREFERENCE);

		String osName = System.getProperty("os.name");

		// os.name is compared ignoring case; use85Appshare applies the same test in its fallback
		// case.
		boolean osSupportsAppshare85 = osName.equalsIgnoreCase("mac os x");
		boolean appshare85Active = Host85Monitor.alreadyHosting();
		// This call can create hostMonitor as a side effect when 8.5 sharing has been switched on.
		boolean appshare85Installed = use85Appshare();
		
		if (logger.isLoggable(Level.FINER)) {
			logger.log(
					Level.FINER,
					"isSharingEnabled: Alternate Server={0}, OS={1}, Started={2}, Licensed={3}, Already Hosting={4}, 8.5 Meetings={5}",
					new Object[] {meetingServer, osName, _sessionStarted, _isLicensed, appshare85Active, appshare85Installed});
		}
		if (!_loggedIn) {
			status = -1;
			
		} else if (_sessionStarted) {
			status = 1;

		} else if (osSupportsAppshare85 && !appshare85Installed) {
			status = 2;

		} else if (meetingServer) {

			status = 0;

		} else if (appshare85Active) {

			status = 1;

		} else if (!_isLicensed) {

			status = 3;

		} else if (appshare85Installed) {

			status = 0;

		} else if (appsharePreference != APPSHARE_85_ONLY) {

			Collection c = _serverInfoTable.values();
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "isSharingEnabled: Server info cache size = {0}", 
						    new Object[] { c.size() });
			}
			Iterator iter = c.iterator();

			// Starts at disabled, so a community with no cache entry, or only entries with sharing
			// off, reports 3. Example: logged in, licensed, fallback preference, entry with
			// sharing true gives 0.
			status = 3;
			while (iter.hasNext()) {
				ServerInfoCache s = (ServerInfoCache) iter.next();

				if (s.getCommunityId().equals(communityId)) {
					boolean enabled = ((Boolean) s.isSharingEnabled())
							.booleanValue();
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, 
								    "isSharingEnabled: Server [id={0}] found with sharing enabled = {1}",
								    new Object[] { s.getServerId(), enabled });
					}

					if (enabled) {
						status = 0;
						break;
					}
				}
			}

		}
		// Every enabled result refreshes the cached policies, so later isRemoteControlEnabled and
		// getSharingModesAvailable calls see current policy values.
		if (status == 0){
			updateInstantShareServerPolicies(communityId);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
					    "Trace exiting method: isSharingEnabled({0})",
					    new Object[] { status });
		}
		return status;
	}

	/**
	 * If the current context is using a proxy, initialize the Sametime Client's
	 * connection context with that information so that the client can also
	 * operate through the proxy
	 * 
	 * @param community
	 *            the current community
	 */
	public void initializeProxyInformation(CommunityInternal community) {
		// A reverse proxy sets only its URL, and any other proxy type sets host, port and type.
		// Credentials are set in both cases, even after a malformed reverse URL is reported.
		if (community.getConfig().getConnectionContext()
				.isUsingProxy()) {
			/*
			 * if we're using a proxy, set it up here
			 */
			ConnectionContext context = community.getConfig()
					.getConnectionContext();
			
			if (context.getConnectionType().equals(
					ConnectionContext.CONN_TYPE_PROXY_REVERSE)) {
				try {
					ProxyManager.getProxyManager().setReverseProxyURL(
							context.getReverseProxyUrl());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} else {
				ProxyManager.getProxyManager().setProxyInformation(
						context.getProxyHost(), context.getProxyPort(),
						context.getConnectionType());
			}
			ProxyManager.getProxyManager().setAuthenticationInformation(
					context.getProxyUserName(), context.getProxyPassword());

		}
	}

	/**
	 * Method that allows determination whether hosting user has turned on
	 * "Allow Remote Control".
	 * 
	 * @param isHostSide
	 *            is used host side or viewer side
	 * @return logical value for whether it is enabled
	 * 
	 */
	public boolean isRemoteControlEnabled(String communityId, boolean isHostSide) {

		// With the alternate server the answer is always true. Otherwise the last matching cache
		// entry supplies the host or viewer flag, and no entry leaves false.
		boolean remoteControlEnabled = false;

		if (getDefault().getPreferenceStore().getBoolean(
				PREFS_USE_ALTERNATE_SERVER)) {
			remoteControlEnabled = true;
		} else {
			Iterator iter = _serverInfoTable.values().iterator();

			while (iter.hasNext()) {
				ServerInfoCache cached = (ServerInfoCache) iter.next();
				if (cached.getCommunityId().equals(communityId)) {
					if (isHostSide) {
						remoteControlEnabled = cached
								.isHostRemoteControlEnabled();
					} else {
						remoteControlEnabled = cached
								.isViewerRemoteControlEnabled();
					}
				}
			}
		}

		return remoteControlEnabled;
	}

	/**
	 * Return the allowed sharing modes for the given community
	 * 
	 * @param communityId
	 */
	public int getSharingModesAvailable(String communityId) {

		// Defaults to 2 and stays 2 with the alternate server. Otherwise the last matching cache
		// entry's value wins.
		int allowedModes = 2;

		if (getDefault().getPreferenceStore().getBoolean(
				PREFS_USE_ALTERNATE_SERVER)) {
			allowedModes = 2;
		} else {
			Iterator iter = _serverInfoTable.values().iterator();

			while (iter.hasNext()) {
				ServerInfoCache cached = (ServerInfoCache) iter.next();
				if (cached.getCommunityId().equals(communityId)) {
					allowedModes = cached.getSharingModesAllowed();
				}
			}
		}

		return allowedModes;
	}

	/**
	 * Created on the first use85Appshare call made while _use85Appshare is true, then kept for the
	 * plug-in's lifetime.
	 */
	private Host85Monitor hostMonitor = null;
	/**
	 * Starts true, so sharing is not blocked before the license check reports; licenseCheckError
	 * leaves it unchanged.
	 */
	private boolean _isLicensed = true;
	private boolean _use85Appshare = false;

	public void licenseCheckComplete() {
		_isLicensed = AdvancedLicense.isLicensed();
	}

	public void licenseCheckError() {
	}

	/**
	 * Only hostingStarted and hostingStopped act. Both post their dialog work to the UI thread
	 * through Display.asyncExec, so DialogManager is touched there whatever thread raised the
	 * event.
	 */
	private class HostEventHandler implements Host85Listener {

		public void appshareAvailable() {
		}

		public void appshareNotAvailable(int reason) {
		}

		public void hostingStarted() {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("InstantSharePlugin$AppshareSessionHandler.hostingStarted()");
			}
			// The session flag is set at once, before the queued status change reaches the dialog.
			InstantSharePlugin.getDefault().sessionStarted();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					DialogManager.getDialogManager().changeHostingStatus(1);
				}
			});
		}

		public void hostingStopped() {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("InstantSharePlugin$AppshareSessionHandler.hostingStopped()");
			}
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					DialogManager.getDialogManager().closeDialog(null);
				}
			});
		}

		public void left(int type) {
		}

		public void progressUpdate(int phase, int number) {
		}

		public void remoteControlKeyEvent(int action, char unicode, int vkey) {
		}

		public void remoteViewerDriving(boolean State){}

		public void windowRemoved() {

		}
	}
	
	public boolean use85Appshare() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.entering(className, "use85Appshare");
		}
		IPreferenceStore store = getDefault().getPreferenceStore();
		int appsharePreference = store
			.getInt(InstantSharePlugin.PREFS_APPSHARE_PREFERENCE);

		boolean retVal = false;
		// Returns false unless setUse85Appshare(true) was called. Otherwise fallback yields true
		// on "mac os x" or when getMeetings85Server is non-null, 85-only yields true and
		// classic-only yields false.
		if (_use85Appshare) {
			if (_use85Appshare && (hostMonitor == null)) {
				hostMonitor = new Host85Monitor(new HostEventHandler());
			}
			
			switch (appsharePreference) {
				case APPSHARE_FALLBACK:
					retVal = System.getProperty("os.name").equalsIgnoreCase("mac os x")
					|| InstantShareHost85.getMeetings85Server() != null;
					break;

				case APPSHARE_85_ONLY:
					retVal = true;
					break;

				case APPSHARE_CLASSIC_ONLY:
					retVal = false;
					break;
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(
				Level.FINE,
				"InstantSharePlugin.use85Appshare: meetings 8.5 = {0}, appsharePreference = {1}, use85Appshare = {2}",
				new Object[] { _use85Appshare, appsharePreference, retVal });
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.exiting(className, "use85AppShare", new Object[] { retVal, hostMonitor });
		}
		return retVal;
	}

	/**
	 * Enables the 8.5 path used by use85Appshare; until it is called with true, no host monitor is
	 * created.
	 */
	public void setUse85Appshare(boolean active) {
		_use85Appshare = active;
	}
	
	/**
	 * Static, so it is shared across instances. isSharingEnabled returns -1 while it is false.
	 */
	private static boolean _loggedIn = false;

	public static void setIsLoggedIn(boolean logged) {
		_loggedIn = logged;
	}
}
