package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.icu.util.TimeZone;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;

/**
 * Utility methods used by the RTC Application.
 */

public class RTCAppUtils {
    
    // id of the parent of the Sametime preference pages. 
    private static String SAMETIME_PARENT_PREF_PAGE = "com.ibm.collaboration.realtime.application.prefs.SametimePreferencePage"; //$NON-NLS-1$

    // The preference manager of the workbench. 
    private static PreferenceManager _prefMgr = null;
    
    /**
     * Utility method to take Eclipse workspace url (file:/) and convert it to a
     * local filesystem url.
     * 
     * @return the resolved workspace url
     * @throws IOException
     */
    public static URL getWorkspaceUrl() throws IOException {
        
        URL url;
        
        url = Platform.getInstanceLocation().getURL();
        
        // Platform.resolve turns a platform-specific URL such as a bundle or platform scheme into
        // a file: URL, so getWorkspaceDir can read a filesystem path from it.
        url = Platform.resolve(url);
        
        return url;        
    }

    /**
     * Utility method to get a local filesystem directory instance for workspace
     * file: url.
     * 
     * @return the workspace directory
     * @throws IOException
     */
    public static File getWorkspaceDir() throws IOException {

        File ret;

        URL url = getWorkspaceUrl();
        // URL.getFile keeps any percent-escapes, so a workspace path containing spaces may come
        // back encoded rather than as a plain path.
        ret = new File(url.getFile());

        return ret;
    }
    
    /**
     * Utility method to determine if this is a standalone client.
     * 
     * @return true if the workbench is running
     */
    public static boolean isStandalone() {
        
        return WorkbenchAdapter.isRunning();  
        
    }
    
    /**
     * Remaps the three letter default time zone IDs to city IDs.
     * <ul>
     *   <li>EST &rarr; America/New_York</li>
     *   <li>MST &rarr; America/Denver</li>
     * </ul>
     */
    public static void remapJvmTimezones() {    
        // Only the exact IDs "EST" and "MST" are remapped; every other default zone, including
        // other three-letter IDs, is left as it is.
        String originalTZ = TimeZone.getDefault().getID();
        if (originalTZ.equals("EST")) { //$NON-NLS-1$
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); //$NON-NLS-1$
        }
        else if (originalTZ.equals("MST")) { //$NON-NLS-1$
            TimeZone.setDefault(TimeZone.getTimeZone("America/Denver")); //$NON-NLS-1$
        }
    }

    /**
     * Utility method to filter out the preference pages that do not apply to us
     * 
     */
    public static void filterPreferencePages() {    
        filterPreferencePage("com.ibm.collaboration.realtime.privacy.PrivacyPreferencePage"); //$NON-NLS-1$
    	filterPreferencePage("com.ibm.collaboration.realtime.locationawareness.LocationProfilePreferences"); //$NON-NLS-1$
        filterPreferencePage("com.ibm.collaboration.realtime.filetransfer.prefs"); //$NON-NLS-1$ 
        filterPreferencePage("com.ibm.collaboration.realtime.meetings.MeetingPreferencesPage");   //$NON-NLS-1$
        filterPreferencePage("com.ibm.collaboration.realtime.palettes.page1");  //$NON-NLS-1$
        
        filterPreferencePage("com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyAudioVideoPreferencePage");//$NON-NLS-1$
        
        filterPreferencePage("com.ibm.rtc.meetings.telephony.ui.preferences.telephonyavreferralpage");//$NON-NLS-1$
    }
    /**
     * Retrieve the environment's preference manager. 
     * 
     * @return The PreferenceManager of the workbench.  
     */
    private static PreferenceManager getPreferenceManager() {
    	// This lazy cache is not synchronized, so two threads calling it together may both fetch
    	// the manager, which is harmless since both get the same value.
    	if (_prefMgr != null)
    		return _prefMgr;
		_prefMgr = WorkbenchAdapter.getInstance().getPreferenceManager();
		return _prefMgr;
    }
    /**
     * Utility method to remove a specific preference page 
     * 
     * @param idToFilter the id of the page to check and remove if matches
     */
    public static void filterPreferencePage(String idToFilter) {        
    	// The manager is fetched once and cached, so every call walks the same preference tree.
    	PreferenceManager prefMgr = getPreferenceManager();

    	IPreferenceNode[] nodes = prefMgr.getRootSubNodes();
    	if (null == nodes)
    		return;
    	for (int j = 0; j < nodes.length; j++) {
    		IPreferenceNode node = nodes[j];
    		// Only the first node whose ID matches is removed; the method returns straight away
    		// and does not look for duplicates elsewhere.
    		if (node.getId().compareTo(idToFilter) == 0) {
    			prefMgr.remove(node);
    			return;			
    		}
    		// Each root that does not match is searched depth-first before the loop moves on to
    		// the next root.
    		filterPreferencePage(idToFilter, node);
    	}

    }

    /**
     * The recursion stops at the first match in this subtree, but the caller still goes on to
     * search the sibling roots that follow.
     */
    private static void filterPreferencePage(String idToFilter, IPreferenceNode node) {
   		IPreferenceNode[] subNodes = node.getSubNodes();
   		for (int i = 0; i < subNodes.length; i++) {
   			IPreferenceNode subnode = subNodes[i];
   			// node is the parent of the match and can remove it directly
   			if (subnode.getId().compareTo(idToFilter) == 0) {
   				// Removing through the parent is required because a nested page cannot be removed
   				// from the manager at root level.
   				node.remove(subnode);
   				return;
   			}
   			filterPreferencePage(idToFilter, subnode);
   		}
    }

}
