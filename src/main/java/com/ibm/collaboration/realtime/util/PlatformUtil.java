package com.ibm.collaboration.realtime.util;

import com.ibm.collaboration.realtime.core.strings.LogMessages;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.security.Principal;
import java.util.Dictionary;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Utility functions for interacting with the IBM RCP environment
 *
 */

public class PlatformUtil {
    private static final Logger logger = Logger.getLogger(PlatformUtil.class
            .getPackage().getName());

    /**
     * Well-known plugin (bundle) ID for Notes
     */
    public static final String NOTES_BRANDING_PLUGIN_ID = "com.ibm.notes.branding"; //$NON-NLS-1$

    /**
     * Well-known plugin (bundle) ID for RCP base
     */
    public static final String RCP_BASE_PLUGIN_ID = "com.ibm.rcp.base"; //$NON-NLS-1$

    /**
     * Product preferences qualifier (for searching the preference store)
     */
    public static final String GLOBAL_PREF_QUALIFIER = "com.ibm.collaboration.realtime";

    /**
     * Personality Framework Bundle ID
     */
    public static final String PERSONALITY_FRAMEWORK_BUNDLE_ID = "com.ibm.rcp.personality.framework";

    /**
     * Personality ID preference key
     */
    public static final String PREF_DEFAULT_PERSONALITY_ID = "DEFAULT_PERSONALITY_ID";

    /**
     * Sametime Personality ID (ie., the personality enum, not the
     * personality.id attribute in the personality XML configuration)
     */
    public static final String IMHUB_PERSONALITY_ID = "com.ibm.collaboration.realtime.imhub.personality";

    /**
     * Preference key for enabling Extended Status
     */
    public static final String EXTENDED_STATUS_ENABLED_PREF = "enableExtendedStatus";

    /**
     * Preference key for enabling Share Your Telephone Status
     */
    public static final String SUT_ENABLED_PREF = "enableSUT";

    /**
     * Preference key for enabling Telephony Status
     */
    public static final String TELEPHONY_STATUS_ENABLED_PREF = "enableTelephonyStatus";

    /**
     * Preference value for hiding screen capture bounds
     */
    public static final String PREF_HIDE_SCREEN_CAPTURE = "hideScreenCapture";

    /**
     * Preference for using managed accounts. Used on Notes.
     */
    public static final String ENABLE_MGD_ACCOUNTS = "enableManagedAccounts";

    /**
     * Well-known plugin (bundle) ID for policy management
     */
    private static final String POLICY_BUNDLE_ID = "com.ibm.collaboration.realtime.policy";

    /**
     * Policy key for full client access. If set to false, we're in limited use
     * mode.
     */
    private static final String EMBEDDED_CLIENT_FULL_ACCESS_PREF = "IntegratedClientFullAccess";

    /**
     * Policy key for the string "entry".
     */
    private static final String BRANDING_INFO_PREF = "BrandingInfo";

    /**
     * This is the well-known ID of the Extended Status feature bundle
     *
     */
    private static final String EXTENDED_STATUS_BUNDLE_ID = "com.ibm.collaboration.realtime.status.ext";

    /**
     * The well-known ID of the SUT feature bundle
     */
    private static final String SUT_BUNDLE_ID = "com.ibm.collaboration.realtime.telephony.sti";

    /**
     * The well-known ID of the extended telephony status feature bundle
     */
    private static final String TELEPHONY_STATUS_BUNDLE_ID = "com.ibm.collaboration.realtime.telephony.status";

    /**
     * Product preference key that controls whether advanced features are
     * displayed by the UI
     */
    public static final String PREF_ENABLE_ADVANCED = "enableAdvanced";

    /**
     * Product preference key that controls whether share your screen
     * functionality (on embedded, this is labeled instant share) is enabled.
     *
     * If {@link #PREF_ENABLE_ADVANCED} is set to <code>true</code>, this flag
     * is unused.
     */
    public static final String PREF_ENABLE_INSTANTSHARE = "enableInstantShare";

    /**
     * Preference key for enabling application recording
     */
    public static final String PREF_ENABLE_APP_RECORDING = "enableAppRecording";

    /**
     * Product preference key that controls whether updated font will be enabled
     */
    public static final String PREF_ENABLE_FONT = "enableNewFont";

    /**
     * String literal for com.ibm.workplace.notes.security.NotesPrincipal
     */
    private static final String STR_NOTES_PRINCIPAL = "com.ibm.workplace.notes.security.NotesPrincipal";

    /**
     * The default org tree preference key value for Notes
     */
    public static final String PREF_DEF_ORG_TREE_HOST = "defaultOrgTreeHost";



    private static Version notesBrandingVersion;

    private static Version sametimeCoreVersion;

    private static Version rcpBaseVersion;

    private static boolean isStandalone;


    public static boolean isStandalone() {
        return isStandalone;
    }

    public static void setIsStandalone(boolean value) {
        isStandalone = value;
    }

    /**
     * Returns the personality ID used for determining whether or not we're
     * running in Sametime or Notes
     *
     * @return the configured personality ID, or an empty string if none is set.
     */
    public static String getPersonalityId() {
        IPreferencesService prefs = Platform.getPreferencesService();
        String personalityId = prefs.getString(PERSONALITY_FRAMEWORK_BUNDLE_ID, PREF_DEFAULT_PERSONALITY_ID,
                "", null); //$NON-NLS-1$

        return personalityId;
    }

    /**
     * Indicates whether product-code is running with the Sametime personality
     *
     * @return <code>true</code> if Sametime; <code>false</code> otherwise.
     */
    @SuppressWarnings("nls")
    public static boolean isSametimePersonality() {
        // An unset personality comes back as an empty string and so counts as not Sametime.
        return IMHUB_PERSONALITY_ID.equals(getPersonalityId());
    }

    public static String getBundleStateDesc( String bundleID )
    {
        // Throws NullPointerException when no bundle with this ID is installed.
        return getBundleStateDesc( Platform.getBundle(bundleID).getState() );
    }

    public static String getBundleStateDesc( int state )
    {
    	// Any state value outside the six OSGi constants, including combined bit flags, yields
    	// "unknown".
    	String str = "unknown";

    	if( Bundle.ACTIVE == state )
    		str = "ACTIVE";
    	else if( Bundle.INSTALLED == state )
    		str = "INSTALLED";
    	else if( Bundle.RESOLVED == state )
    		str = "RESOLVED";
    	else if( Bundle.STARTING == state )
    		str = "STARTING" ;
    	else if( Bundle.STOPPING == state )
    		str = "STOPPING" ;
    	else if( Bundle.UNINSTALLED == state )
    		str = "UNINSTALLED" ;

    	return str;
    }



    /**
     * Indicates whether product-code is running on Notes platform
     *
     * @return <code>true</code> if Notes; <code>false</code> otherwise.
     */
    public static boolean isNotes() {
        // A standalone flag set through setIsStandalone wins over the presence of the Notes
        // branding bundle.
        return !isStandalone && Platform.getBundle(NOTES_BRANDING_PLUGIN_ID) != null;
    }

    public static Version getNotesBrandingVersion() {
    	// A null result is not cached, so a missing bundle is looked up again on every call.
    	if (notesBrandingVersion == null) {
    		notesBrandingVersion = getVersion (NOTES_BRANDING_PLUGIN_ID);
    	}
    	return notesBrandingVersion;
    }

   public static Version getSametimeCoreVersion() {
	   if (sametimeCoreVersion == null) {
		   sametimeCoreVersion = getVersion ("com.ibm.collaboration.realtime.core");
	   }
	   return sametimeCoreVersion;
   }

   public static Version getRcpBaseVersion() {
	   if (rcpBaseVersion == null) {
		   rcpBaseVersion = getVersion (RCP_BASE_PLUGIN_ID);
	   }
	   return rcpBaseVersion;
   }

   /**
    * Concatenates the decimal parts instead of weighting them, so 8.5.2 gives 852 and 8.10.0 gives
    * 8100; results compare correctly only when every part has the same digit count. A null version
    * throws here.
    */
   public static int getVersionAsInt (Version version) {
	   StringBuilder sb = new StringBuilder();
	   sb.append(version.getMajor());
	   sb.append(version.getMinor());
	   sb.append(version.getMicro());

	   String str = sb.toString();
	   return Integer.parseInt(str);
   }

   public static Version getVersion (String id) {
	   Version version = null;
	   Bundle bundle = Platform.getBundle(id);
	   if (bundle != null) {
		   @SuppressWarnings("unchecked")
		   final Dictionary<String, String> unlocalizedHeaders = bundle.getHeaders("");
		   final String versionString = unlocalizedHeaders.get(Constants.BUNDLE_VERSION);
		   // A bundle without a Bundle-Version header gives a null string, which Version treats as
		   // 0.0.0.
		   version = new Version (versionString);
	   }

	   return version;
   }

    /**
     * Indicates whether the product is in "limited use" mode, as determined by
     * the policy branding info and the full client access policy.
     */
    private static Boolean _isLimitedUse = null;

    public static boolean isLimitedUse() {

        // Computed once per process from policy and then only replaced through setIsLimitedUse, so
        // later policy changes are not seen.
        if (_isLimitedUse == null) {

            IPreferencesService prefs = Platform.getPreferencesService();

            // Limited use holds when the branding policy is exactly "entry" or full access is
            // explicitly false; a missing full-access policy defaults to true and so does not
            // force limited use.
            _isLimitedUse =
                "entry".equals(prefs.getString(POLICY_BUNDLE_ID, BRANDING_INFO_PREF, null, null)) || //$NON-NLS-1$
                !prefs.getBoolean(POLICY_BUNDLE_ID, EMBEDDED_CLIENT_FULL_ACCESS_PREF, true, null);

            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(NLS.bind(LogMessages.info_LimitedUse, _isLimitedUse));
            }
        }

        return _isLimitedUse;
    }

    /**
    * Sets the isLimitedUse boolean value
    */
    public static void setIsLimitedUse(boolean limitedUse) {

        // Only a change of value, or the first call, recomputes anything, so repeated calls with
        // the same flag neither log again nor reapply the telephony exceptions.
        if (_isLimitedUse == null || limitedUse!=_isLimitedUse) {

            _isLimitedUse = limitedUse;

            // The SUT and telephony flags are loaded here directly, not through their getters,
            // because those getters call isLimitedUse() and would read the value being decided.
            if( _isTelephonyStatusEnabled== null) {
                // If not previously set get the values
                _isTelephonyStatusEnabled = isPreferenceEnabled(TELEPHONY_STATUS_ENABLED_PREF, TELEPHONY_STATUS_BUNDLE_ID);
            }
            if( _isSutEnabled== null) {
                _isSutEnabled = isPreferenceEnabled(SUT_ENABLED_PREF, SUT_BUNDLE_ID);
            }

            // Phone status and SUT are true limited use exceptions.
            if( _isLimitedUse && ( _isSutEnabled || _isTelephonyStatusEnabled))
            {
                _isLimitedUse=false;
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.config("Set isLimitedUse to false since _isSutEnabled or _isTelephonyStatusEnabled are enabled!");
                }
            }

            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(NLS.bind(LogMessages.info_LimitedUse, _isLimitedUse));
            }
        }
    }

    /**
     * Indicates where the Extended status feature is enabled or not. If the preference and bundle
     * are enabled then extended status is enabled.
     *
     * @see {@link #EXTENDED_STATUS_BUNDLE_ID} and {@link #EXTENDED_STATUS_ENABLED_PREF}.
     */
    private static Boolean _isExtendedStatusEnabled = null;
    public static boolean isExtendedStatusEnabled() {

        if (_isExtendedStatusEnabled == null) {
            _isExtendedStatusEnabled = isPreferenceEnabled( EXTENDED_STATUS_ENABLED_PREF, EXTENDED_STATUS_BUNDLE_ID);
        }
        // Filled without the extended-status bundle check made in isTelephonyStatusEnabled, so
        // whichever method runs first decides the cached telephony value.
        if (_isTelephonyStatusEnabled == null) {
            _isTelephonyStatusEnabled = isPreferenceEnabled( TELEPHONY_STATUS_ENABLED_PREF, TELEPHONY_STATUS_BUNDLE_ID);
        }

        // Phone status is a true limited use exception.
        // Phone status depends on extended status.  All goes away when in limited use mode.
        if (isLimitedUse() || !(_isExtendedStatusEnabled || _isTelephonyStatusEnabled || isSutEnabled()))
            return false;
        else {
            return true;
        }
    }


    private static Boolean _isTelephonyStatusEnabled = null;
    public static boolean isTelephonyStatusEnabled() {

        if (_isTelephonyStatusEnabled == null) {

            // Telephony status is a particular feature within extended status.
            if (Platform.getBundle(EXTENDED_STATUS_BUNDLE_ID) == null) { //$NON-NLS-1$
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(NLS.bind(LogMessages.prefMissingRequiredBundle, EXTENDED_STATUS_BUNDLE_ID, // $NON-NLS-$
                            getPreferenceDisplayName(TELEPHONY_STATUS_ENABLED_PREF)));
                }

                _isTelephonyStatusEnabled = false;
            } else {
                _isTelephonyStatusEnabled = isPreferenceEnabled(TELEPHONY_STATUS_ENABLED_PREF,TELEPHONY_STATUS_BUNDLE_ID);
            }
        }
        // Phone status is a true limited use exception.
        if (isLimitedUse() || !(_isTelephonyStatusEnabled || isSutEnabled()))
            return false;
        else
        {
        	return true;
        }
    }

    /**
     * Gets the "enabled" flag for Share Your Telephone status feature.
     *
     * On both platforms, the preference is disabled, unless the the
     * SUT feature bundle is also installed.
     *
     * @return true if Share Your Telephone status feature is enabled; otherwise
     *         false.
     */
    private static Boolean _isSutEnabled = null;

    public static boolean isSutEnabled() {

        if (_isSutEnabled == null) {

            _isSutEnabled = isPreferenceEnabled(SUT_ENABLED_PREF, SUT_BUNDLE_ID);

            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(_isSutEnabled ? LogMessages.info_SutEnabled : LogMessages.info_SutDisabled);
            }
        }

        // SUT (phone status) is a true limited use exception.
        if (!_isSutEnabled || isLimitedUse())
            return false;
        else
        {
        	return true;
        }
    }

    /**
     * Gets the value indicating whether SUT is installed.
     *
     * @return <code>true</code> if Share Your Telephone status feature is
     *         installed; otherwise <code>false</code>.
     */
    public static boolean isSutInstalled() {
        // Answers through isExtendedStatusEnabled, so it also returns false in limited use and
        // true when only telephony status is on.
        return isExtendedStatusEnabled();
    }

    /**
     * Indicates whether the preference and bundle are enabled.
     *
     * The requiredBundleID parameter is optional. However, if preferenceKey is
     * null, false is returned.
     *
     * @param preferenceKey
     *            may be null, in which case false is returned.
     * @param requiredBundleId
     *            may be null.
     * @return true if preferenceKey's value and required bundle are enabled;
     *         otherwise false.
     */
    private static boolean isPreferenceEnabled(String preferenceKey, String requiredBundleId) {

        if (preferenceKey == null)
            return false;

        // The bundle check comes first so a preference left set true has no effect when its
        // feature bundle is absent.
        if (requiredBundleId != null && Platform.getBundle(requiredBundleId) == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(NLS.bind(LogMessages.prefMissingRequiredBundle, requiredBundleId,
                        getPreferenceDisplayName(preferenceKey)));
            }

            return false;
        }

        IPreferencesService prefs = Platform.getPreferencesService();

        // Missing preference reads as false.
        boolean isEnabled = prefs.getBoolean(GLOBAL_PREF_QUALIFIER, preferenceKey, false, null);

        if (logger.isLoggable(Level.FINE)) {
            logger.fine(NLS.bind(LogMessages.prefValue, getPreferenceDisplayName(preferenceKey), isEnabled));
        }

        return isEnabled;
    }

    /**
     * Returns the display name for the preference (for diagnostics purposes,
     * not to be displayed in the UI).
     *
     * @param preferenceKey
     *            may be null.
     * @return the preference ID prefixed with the product's qualifier.
     */
    private static String getPreferenceDisplayName(String preferenceKey) {
        return preferenceKey == null ? null : GLOBAL_PREF_QUALIFIER + "/" + preferenceKey; //$NON-NLS-1$
    }

    /**
     * Returns the current user's ID from the Notes base platform
     *
     * @return the user ID or <code>null</code> if not Notes.
     */

    public static String getPlatformUserId() {

        String strUserID = null;

        if (isNotes()) {
            strUserID = getNotesUserId();
        }

        return strUserID;
    }

    /**
     * Returns the user's ID from the Notes base platform
     *
     * @return the user ID or <code>null</code> if not Notes.
     */
    private static String getNotesUserId() {
        String nidUid = null;

        try {

            // When the secure platform is off no lookup is made and null is returned.
            if (SecurePlatform.isEnabled()) {

                Subject mcSub = SecurePlatform.getLoginContext().getSubject();

                nidUid = getNotesUserId(mcSub);

                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "GetNotesUserID:" + nidUid);
                }
            }

        }
        catch (Exception e) {

            // Exceptions in this case are good to know about.
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, LogMessages.failedToGetNotesUserId, e);
            }
        }

        return nidUid;
    }

    /**
     * GetNotesUserId
     * <p>
     * Given a subject, return the name of its Notes user principal.
     *
     * @param s
     * @return a Notes user ID or <code>null</code>
     */
    private static String getNotesUserId(Subject s) {

        String nidUid = null;

        Set<Principal> prinSet;

        if (s != null) {
            prinSet = s.getPrincipals();
            for (Principal pr : prinSet) {
                // Matched by class name rather than instanceof, so the Notes principal class need
                // not be visible to this bundle; the first match in set iteration order wins.
                if (pr.getClass().getName().equals(STR_NOTES_PRINCIPAL)) {
                    nidUid = pr.getName();
                    break;
                }
            }
        }

        return nidUid;
    }

    /**
     * Indicates whether to manage multiple accounts
     *
     * @return <code>true</code> if managed accounts are enabled; false
     *         otherwise.
     */

    public static boolean useManagedAccounts() {

        boolean useManagedAccounts = false;

        if (isNotes()) {

            IPreferencesService prefService = Platform.getPreferencesService();

            // On Notes managed accounts default to on when the preference is unset; off elsewhere
            // regardless of the preference.
            useManagedAccounts = prefService.getBoolean(GLOBAL_PREF_QUALIFIER, ENABLE_MGD_ACCOUNTS, true, null);
        }

        return useManagedAccounts;

    }

  /**
  * Indicates whether advanced features are enabled.
  * @return boolean
  *
  * Note: this is a one-shot accessing of the product preference store.
  */

  // Cache Variable for Advanced Features setting
    private static Boolean _advancedEnabled = null;

    public static boolean isAdvancedEnabled() {

        if (_advancedEnabled == null) {

            IPreferencesService prefs = Platform.getPreferencesService();

            String str = prefs.getString(GLOBAL_PREF_QUALIFIER, PREF_ENABLE_ADVANCED, "false", null); //$NON-NLS-1$

            // Boolean.valueOf accepts "true" in any case; every other string, including a
            // malformed one, means false.
            _advancedEnabled = Boolean.valueOf(str);

            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(_advancedEnabled ? LogMessages.info_AdvEnabled : LogMessages.info_AdvDisabled);
            }
        }

        return _advancedEnabled;
    }

    private static Boolean _instantShareEnabled = null;

    public static boolean isInstantShareEnabled() {

        // Advanced mode always implies instant share, and in that case the instant share
        // preference is never read or cached.
        if (isAdvancedEnabled()) {
            return true;
        }

        if (_instantShareEnabled == null) {
            IPreferencesService prefs = Platform.getPreferencesService();

            String str = prefs.getString(GLOBAL_PREF_QUALIFIER, PREF_ENABLE_INSTANTSHARE, "false", null); //$NON-NLS-1$
            _instantShareEnabled = Boolean.valueOf(str);

            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(_instantShareEnabled ? LogMessages.info_InstantShareEnabled
                        : LogMessages.info_InstantShareDisabled);
            }
        }

        return _instantShareEnabled;
    }

    public static boolean isApplicationRecordingEnabled() {
        IPreferencesService prefs = Platform.getPreferencesService();

        // Read on every call with no cache, so preference changes take effect immediately.
        return prefs.getBoolean(GLOBAL_PREF_QUALIFIER, PREF_ENABLE_APP_RECORDING, false, null);
    }
}
