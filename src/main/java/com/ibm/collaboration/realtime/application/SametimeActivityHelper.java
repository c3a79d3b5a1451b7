package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.login.LoginUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

/**
 * Helper class to handle enabling/disabling optional components which are enabled by
 * enabling or disabling activities.
 */
public class SametimeActivityHelper {

    public static final String PREF_ENABLE_SAMPLE_ST_SHELF = "enableSampleSametimeShelf";
    public static final String PREF_ENABLE_ORGTREE = "enableOrgTree";
    // Activity IDs
    public static final String ACTIVITY_ID_SAMPLE_ST_SHELF = "com.ibm.sametime.sample.shelf.activity";
    public static final String ACTIVITY_ID_ADVANCED = "com.ibm.sametime.advanced.ui";
    public static final String ACTIVITY_ID_INSTANTSHARE = "com.ibm.sametime.advanced.ui.instantshare";
    public static final String ACTIVITY_ID_ORGTREE = "com.ibm.sametime.orgtree.activity";
    
    private final static Logger logger = Logger.getLogger(SametimeActivityHelper.class.getName());
    /**
     * The instance is created eagerly, and the private constructor enforces a single instance per
     * class loader.
     */
    private static SametimeActivityHelper sam = new SametimeActivityHelper();

    /**
     * This flag is never read or written here.
     */
    private boolean displayedRestartDialog;
    
    private SametimeActivityHelper(){}
    
    public static SametimeActivityHelper getInstance(){
        return sam;
    }
    
    /**
     * Checks state of system and enables/disables activities based upon state.
     */
    public void checkActivityState() {
        checkActivities(false);
        // Calling this more than once adds another listener each time, and each one rechecks the
        // activities again.
        registerPreferenceListener();
    }
    
    /**
     * Enables or disables activities depending upon the enablement of various components.
     */
    private synchronized void checkActivities(boolean restartRequired) {
        final IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        final IActivityManager activityManager = activitySupport.getActivityManager();
        
        // Create a copy of currently enabled activities (getEnabledActivityIds returns unmodifiable set)
        // We'll modify the set and then set it back as enabled.
        final HashSet<String> enabledActivityIds = new HashSet<String>(activityManager.getEnabledActivityIds());
        
        // If we end up changing anything, we do it on a Display asyncThread.
        boolean somethingModified = false;
        
        // Advanced
        if (checkActivity(ACTIVITY_ID_ADVANCED, "enableAdvanced", false /*defaultLimitedUseValue*/, enabledActivityIds)) { //$NON-NLS-1$
            somethingModified = true;
        }
        // Sample ST Shelf
        if (checkActivity(ACTIVITY_ID_SAMPLE_ST_SHELF, PREF_ENABLE_SAMPLE_ST_SHELF, false /*defaultLimitedUseValue*/, enabledActivityIds)) {
            somethingModified = true;
        }
        // OrgTree
        if (checkActivity(ACTIVITY_ID_ORGTREE, PREF_ENABLE_ORGTREE, false /*defaultLimitedUseValue*/, enabledActivityIds)) {
            somethingModified = true;
        }
       // Instant Share
        if (checkActivity(ACTIVITY_ID_INSTANTSHARE, new String[]{"enableInstantShare", "enableAdvanced"}, false /*defaultLimitedUseValue*/, enabledActivityIds)) { //$NON-NLS-1$ //$NON-NLS-2$
        	somethingModified = true;
        }
        // Now, if 1 or more of the activities were set, inject our changes back into the activityManager.
        // Fire this off asynchronously on the display thread.
        if (somethingModified) {
            if (restartRequired) {
                // Every current caller passes false, so this path is never reached; passing true
                // together with a real change throws.
                throw new IllegalStateException("If you have passed in restartRequired, you need to help resolve the restart string issue...");
            } else {
                // The update is applied asynchronously on the display thread, so it takes effect
                // after this method returns, and a caller off the UI thread does not block.
                SwtUtils.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        activitySupport.setEnabledActivityIds(enabledActivityIds);
                    }
                });
            }
        }
    } // end checkActivities()

    /**
     * Looks at the enablement status of a particular component (associated with preference prefKey), and updates enabledActivityIds accordingly.  
     * @return true if caller needs to set new enabled activities.
     */
    private boolean checkActivity(String activityId, String prefKey, boolean defaultLimitedUseValue, Set<String> enabledActivityIds) {
    	return checkActivity(activityId, new String[]{prefKey}, defaultLimitedUseValue, enabledActivityIds);
    }
    
    /**
     * The set is changed in place; the return value tells the caller whether anything was added or
     * removed.
     */
    private boolean checkActivity(String activityId, String[] prefKeys, boolean defaultLimitedUseValue, Set<String> enabledActivityIds) {

        boolean modified = false;
        // Are we enabled?
        boolean enabled = enableComponent(prefKeys, defaultLimitedUseValue);
        
        if (enabled) {
            // Enable the Activity if it's not enabled:
            if (!enabledActivityIds.contains(activityId)) {
                enabledActivityIds.add(activityId);
                if (logger.isLoggable(Level.FINER)) {                    
                    logger.finer(NLS.bind(LogMessages.addingActivity, activityId));
                }
                modified = true;
            }
        } else {
            // If we're disabled, disable the Activity if necessary:
            if (enabledActivityIds.contains(activityId)) {
                enabledActivityIds.remove(activityId);
                if (logger.isLoggable(Level.FINER)) {                    
                    logger.finer(NLS.bind(LogMessages.removingActivity, activityId));
                }
                modified = true;
            }
        }
        return modified;
        
    }
    
    /**
     * Register a listener to detect preference changes and adjust activities accordingly.
     */
    private void registerPreferenceListener(){
        // Listen for pref changes so we can enable/disable activities.
        IEclipsePreferences prefs = WorkbenchAdapter.getInstance().getEclipsePreferences("com.ibm.collaboration.realtime", false); //$NON-NLS-1$
        prefs.addPreferenceChangeListener(new IEclipsePreferences.IPreferenceChangeListener() {
            public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
                boolean recheckActivities = false;
                // This is always false, so a preference change never leads to the exception in
                // checkActivities.
                boolean restartRequired = false;
                if (event.getKey().equals(PREF_ENABLE_SAMPLE_ST_SHELF)) {
                    recheckActivities = true;
                } else if (event.getKey().equals("enableAdvanced")) { //$NON-NLS-1$
                    recheckActivities = true; // Restart not required.
                } else if (event.getKey().equals(PREF_ENABLE_ORGTREE)) {
                    recheckActivities = true; // Restart not required.
                }
                
                if (recheckActivities) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer(NLS.bind(LogMessages.prefChangedCheckingActivity, event.getKey()));
                    }                    
                    checkActivities(restartRequired);
                }
            }            
        });
    }

    /**
     * Check enablement of a set of components by looking at a list of preferences.
     * @return true if any of the preferences are set.
     */
    private boolean enableComponent(String[] prefKeys, boolean defaultLimitedUseValue) {
    	boolean enabled = false;
    	
    	// An empty key array leaves the component disabled.
    	for(int i=0; i<prefKeys.length; ++i) {
    		if (enableComponent("com.ibm.collaboration.realtime", prefKeys[i], defaultLimitedUseValue)) { //$NON-NLS-1$
    			enabled = true;
    			break;
    		}
    	}
    	return enabled;
    }
    
    /**
     * @return true if the specified preference is enabled and the UI is not locked down.
     */
    private boolean enableComponent(String pluginId, String prefKey, boolean defaultLimitedUseValue) {
        boolean result = false;
        // The pluginId parameter is ignored and the qualifier is hard-coded. With no context, a
        // missing preference reads as false.
        result = Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime", //$NON-NLS-1$
                prefKey, 
                false, 
                null /*context*/);
        if (result) {
            // The limited-use check applies only when defaultLimitedUseValue is false, which every
            // caller passes.
            if (!defaultLimitedUseValue) { // If true we ignore the limited use restrictions...
                result = !PlatformUtil.isLimitedUse();
            }
            if (result) {
                // A disabled UI overrides user preferences.
                if (LoginUtil.isUiDisabled()) {
                    result = false;
                }
            }
        }
        return result;
    }
}
