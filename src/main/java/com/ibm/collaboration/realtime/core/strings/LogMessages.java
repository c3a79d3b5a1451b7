/*
 * Holds localized log message strings that NLS fills in when the class is first initialized. The
 * static block hands BUNDLE_NAME and this class to NLS.initializeMessages. That call assigns each
 * public static String field the value of the bundle key with the same name, so field names and
 * property keys must match exactly. Other classes read the fields directly, either by
 * concatenation or as patterns passed to NLS.bind.
 */
package com.ibm.collaboration.realtime.core.strings;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	
	/**
	 * Base name of the properties bundle: logmessages.properties in the strings package, plus any
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.core.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Fields must stay public, static and non-final so that NLS can assign them by reflection.
	 */
	public static String AudioCache_0;
	public static String AudioManager_1;
	public static String AudioManager_2;
	public static String AudioManager_4;
	public static String AudioManager_6;
	public static String AudioManager_7;

	/**
	 * CapabilityServiceImpl appends a capability id to _0 when logging an unregistration. When
	 * nothing matched, it binds the id into _2 as its {0} argument.
	 */
	public static String CapabilityServiceImpl_0;
	public static String CapabilityServiceImpl_2;
	
	public static String warn_exInitingService;
	public static String info_exLoadingServiceOfType;
	public static String warn_exCreatingServiceListener;
	public static String warn_exInitingServiceListener;
	public static String warn_exNotifyingServiceListener;
	
	public static String NetUtils_1;
	public static String NetUtils_2;
	
	public static String PluginConfigHelper_1;
	public static String PluginConfigHelper_10;
	public static String PluginConfigHelper_11;
	public static String PluginConfigHelper_2;
	public static String PluginConfigHelper_3;
	public static String PluginConfigHelper_7;

	public static String ServiceListenerDescriptor_3;

	public static String ServiceListenerRegistry_1;
	public static String ServiceListenerRegistry_4;

	public static String ServiceRegistry_12;
	public static String ServiceRegistry_15;
	public static String ServiceRegistry_25;
	public static String ServiceRegistry_3;
	public static String ServiceRegistry_32;
	public static String ServiceRegistry_4;
	public static String ServiceRegistry_5;
	public static String ServiceRegistry_6;
	public static String ServiceRegistry_7;
	public static String ServiceRegistry_8;
	public static String ServiceRegistry_9;

	public static String WindowsServices_1;

	public static String XmlGenerator_8;

	public static String addingLoadOnStartupSvc;
	public static String loadingLoadOnStartupSvc;
	public static String loadingServiceListeners;
	public static String exNotifyingServiceHubListener;
	public static String exLoadingRcpLauncherProps;
	public static String rcpLauncherPropsNotFound;
	public static String loadingSvcImpl;
	public static String initingSvc;
	
	public static String failedToGetNotesUserId;
	
	public static String linuxInfoOverrideDistro;
	public static String linuxInfoOverrideRelease;
	public static String linuxInfoOverridePatchLevel;
	
	public static String info_SutDisabled;
	public static String info_SutEnabled;
	public static String info_AdvDisabled;
	public static String info_AdvEnabled;
	public static String info_InstantShareDisabled;
	public static String info_InstantShareEnabled;
	public static String info_LimitedUse;
	
	public static String exGeneratingPrettyXml;
	public static String failedToMeetCondition;
	public static String checkingLoadRuleConditions;
	
	/**
	 * Fields are matched to keys by name only, so their order and grouping here do not affect
	 * loading.
	 */
	public static String prefMissingRequiredBundle;
	public static String prefValue;
	public static String setDirectToPACReturnedString;
	public static String getCalculatedProxyString;
	public static String pacFileURLValue;
	public static String parsedProxyValueDirect;
	public static String parsedProxyValueUnDirect;
	public static String getPACFileURLFromSystemSettings;
	public static String getPACFileURLFromFirefoxSettings;
	public static String JsEngineCreated;
	public static String getProfilesIniFile;
	public static String foundValidProfileforPrefs;
	public static String isRelativeAndPathValues;
	public static String prefsPathAndProfileValues;
	public static String readLinekeyAndValue;
	public static String parsePrefsForPACURL;
	public static String firefoxProfilePrefix;
	public static String pacParameterUrlHost;

	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	/**
	 * Private so the class serves only as a holder of static message fields.
	 */
	private LogMessages() {
	}
}
