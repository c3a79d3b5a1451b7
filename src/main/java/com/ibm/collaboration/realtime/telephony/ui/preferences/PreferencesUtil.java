/*
 * Decides which telephony, voice and connection settings preference pages the workbench shows, by
 * calling WorkbenchAdapter filter and unfilter methods from Runnables queued with asyncExec on the
 * display loop. The enable and disable methods flip class-wide flags under the class lock right
 * away. The page changes happen later, on the display thread, and the queued code reads the flags
 * and the call routing page id when it runs, not when it was queued. The flags stop repeated calls
 * from queuing the main page changes again. A service listener, registered once, shows or hides
 * the preferred numbers page as telephony services come and go, and
 * refreshTelephonyConnectionSettingsPreferencePage re-checks the connection settings page after
 * telephony changes.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.locationawareness.LocationPreferencePage;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceListener;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.managedprefs.ManagedPreferenceStore;
import com.ibm.collaboration.realtime.ui.managedprefs.PreferenceStoreMgr;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates some of the logic for dealing with
 * preferences
 * 
 */
public class PreferencesUtil {

  /**
   * Page ids are the preference page class names, except the meetings referral page, which is a
   * fixed string id.
   */
  private static final String PREFS_TELEPHONY = TelephonyAudioVideoPreferencePage.class.getName();
  private static final String PREFS_TELEPHONY_MTGS_REFER = "com.ibm.rtc.meetings.telephony.ui.preferences.telephonyavreferralpage";
  private static final String PREFS_TELEPHONY_NUMBERS = PreferredNumbersPreferencePage.class.getName();
  private static final String PREFS_CALL_WINDOW = CallWindowPreferencePage.class.getName();
  private static final String PREFS_SOUND_ALERTS = SoundAlertsPreferencePage.class.getName();
  /**
   * Page instances held for other code to fetch; this class only stores and returns them.
   */
  private static CallRoutingPreferencePage _callRoutingPreferences = null;
  private static PreferredNumbersPreferencePage _preferredNumbersPreferencePage = null;
  /**
   * Current call routing page id. It starts as the Sametime page and is replaced through
   * setCallRoutingPreferencePageId, which keeps the replaced id in the next field so that page can
   * be hidden.
   */
  private static String _callRoutingPreferencePageId = SametimeCallRoutingPreferencePage.class.getName();
  private static String _oldcallRoutingPreferencePageId = null;
  /**
   * True between enableTelephonyPreferences and disableTelephonyPreferences; queued runnables read
   * it when they run, so they see its latest value.
   */
  private static boolean _telephonyPreferencesEnabled = false;
  /**
   * Voice counterpart of the telephony flag; the telephony and voice disable paths each hide the
   * shared voice pages only when the other group is off.
   */
  private static boolean _voicePreferencesEnabled = false;
  
  /**
   * Set once by registerServiceListener; null means no listener has been added yet.
   */
  private static ServiceListener _serviceListener;
  
  protected static final Logger logger = Logger
      .getLogger(PreferencesUtil.class.getPackage().getName());
  private static final String CNAME = PreferencesUtil.class.getName();
  
  /**
   * Clears the telephony flag and queues its page changes first, then queues a runnable that hides
   * the top-level telephony and meetings referral pages without checking any flag.
   */
  public synchronized static void disablePreferencesForSametimeEntry() {
    disableTelephonyPreferences();
    
    DisplayLoop.getDisplay().asyncExec(new Runnable() {
      public void run() {
        logger.logp(Level.FINE, CNAME, "disablePreferencesForSametimeEntry", "Disabling top-level telephony preferences");

        WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY);
        WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY_MTGS_REFER);
      }
    });
    
  }
  
  /**
   * Disable telephony preferences.
   */
  public synchronized static void disableTelephonyPreferences() {
    
    // Only a change from enabled to disabled does any work, so repeated calls queue nothing.
    if (_telephonyPreferencesEnabled) {
      
      _telephonyPreferencesEnabled = false;
      
      // With the display already disposed, the flag is still cleared, but no page is hidden and
      // the connection settings page is not refreshed.
      if (!DisplayLoop.getDisplay().isDisposed()) {
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
          public void run() {
            logger.logp(Level.FINE, CNAME, "disableTelephonyPreferences", "Disabling telephony preferences");

            WorkbenchAdapter.getInstance().filterPreferencePage(_callRoutingPreferencePageId);

            // Preferred numbers stays visible while either the community telephony service or a
            // third-party provider is available.
            if (!CommunityAdapter.isTelephonyServiceAvailable() && !ServiceProviderUtil.isThirdPartyProviderAvailable(false)) {
              
              logger.logp(Level.FINE, CNAME, "disableTelephonyPreferences", "Disabling preferred numbers");
              WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY_NUMBERS);
            }
            // The voice flag is read when this runs; while voice is on, the call window, sound
            // alert and numbers pages stay, because voice shows them too.
            if (!_voicePreferencesEnabled) {
              logger.logp(Level.FINE, CNAME, "disableTelephonyPreferences", "Disabling voice preferences");
              // Either the whole top-level telephony page is hidden, or only these three pages
              // under it, depending on the connection settings check.
              if (shouldHideTelephonyConnectionSettingsPreferencePage()) {
                WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY);
              } else {
                WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_CALL_WINDOW);
                WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_SOUND_ALERTS);
                WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY_NUMBERS);
              }              
            }
          }
        });
   
        // Runs right away on the calling thread, after the flag was cleared, so the connection
        // settings check can no longer take its first early return.
        refreshTelephonyConnectionSettingsPreferencePage();
      }
    }
  }

  /**
   * Disable call routing preferences
   */
  public static void disableCallRoutingPreferences() { 
    // Neither synchronized nor flag-guarded; the page id is read when the runnable runs, so an id
    // set in between is the one hidden.
    logger.fine("Disabling call routing preferences"); 
    DisplayLoop.getDisplay().asyncExec(new Runnable() {
      public void run() {
        WorkbenchAdapter.getInstance().filterPreferencePage(_callRoutingPreferencePageId);
      }
    });
  }
  
  /**
   * Telephony goes before voice, so disableVoicePreferences then sees the telephony flag false and
   * queues its own hiding of the shared pages.
   */
  public synchronized static void disableLoginDependentPreferences() {
    disableTelephonyPreferences();
    disableVoicePreferences();
    disableVideoPreferences();
  }
  
  /**
   * Has no body, so calling it changes no page.
   */
  public static void disableVideoPreferences() {
  }

  public synchronized static void disableVoicePreferences() {
    // Clears only the voice flag; while telephony is still enabled the shared pages are left
    // showing.
    if (_voicePreferencesEnabled) {
 
      _voicePreferencesEnabled = false;
      
      if (!_telephonyPreferencesEnabled) {
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
          public void run() {
            logger.logp(Level.FINE, CNAME, "disableVoicePreferences", "Disabling voice preferences");

            if (shouldHideTelephonyConnectionSettingsPreferencePage()) {
              WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY);
            }
            else {
              WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_CALL_WINDOW);
              WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_SOUND_ALERTS);
              WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY_NUMBERS);
            }
          }
        });
      }
    }
  }
  
  /**
   * Enable preferred number preferences.
   */
  public static void enablePreferredNumberPreferences() {

   // When the telephony UI is hidden, neither this method nor disablePreferredNumberPreferences
   // changes any page.
   if (TelephonyUIPlugin.isHideTelephonyUI()) {
     logger.logp(Level.FINE, CNAME, "enablePreferredNumberPreferences", "Ignoring request to enable preferred numbers");
     return;
   }
   
    // No flag guards this, so each call queues another unfilter; the top-level telephony page is
    // unfiltered along with the numbers page.
    DisplayLoop.getDisplay().asyncExec(new Runnable() {
      public void run() {
        logger.logp(Level.FINE, CNAME, "enablePreferredNumberPreferences", "Enabling preferred numbers");
           
        WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY);
        WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_NUMBERS);      
      }
    });
  }
  
  /**
   * Disable preferred number preferences.
   */
  public static void disablePreferredNumberPreferences() {
    
    if (TelephonyUIPlugin.isHideTelephonyUI()) {
      logger.logp(Level.FINE, CNAME, "disablePreferredNumberPreferences", "Ignoring request to disable preferred numbers");
      return;
    }
    
    DisplayLoop.getDisplay().asyncExec(new Runnable() {
      public void run() {
        logger.logp(Level.FINE, CNAME, "disablePreferredNumberPreferences", "Disabling preferred numbers");
        
        // Also hides the current call routing page, but leaves the top-level telephony page as it
        // is.
        WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_TELEPHONY_NUMBERS);
        WorkbenchAdapter.getInstance().filterPreferencePage(_callRoutingPreferencePageId); 
      }
    });
  }

  /**
   * Enable telephony preferences.
   */
  public synchronized static void enableTelephonyPreferences() {
    
    // A hidden telephony UI skips everything, including the connection settings refresh.
    if (TelephonyUIPlugin.isHideTelephonyUI()) {
      logger.logp(Level.FINE, CNAME, "enableTelephonyPreferences", "Ignoring request to enable telephony preferences");
      return;
    }
    
    // Only the first enable queues the four main pages; later calls still reach the third-party
    // block and the refresh below.
    if (!_telephonyPreferencesEnabled) {

      _telephonyPreferencesEnabled = true;

      DisplayLoop.getDisplay().asyncExec(new Runnable() {
        public void run() {
          logger.logp(Level.FINE, CNAME, "enableTelephonyPreferences", "Enabling telephony preferences");

          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_CALL_WINDOW);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_MTGS_REFER);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_SOUND_ALERTS);
        }
      });
    }
    
    //Only if "external" audio provider (not SUT audio service)
    if(ServiceProviderUtil.isThirdPartyProviderAvailable(false)) {
      // This block runs on every call, whether or not telephony was already enabled.
      DisplayLoop.getDisplay().asyncExec(new Runnable() {
        public void run() {                      
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_NUMBERS);
          // Parsed as (!sutEnabled && allowTelephony) || sutServiceAvailable, so with SUT enabled
          // the call routing page still shows when the SUT service is available.
          if(!PlatformUtil.isSutEnabled() && CommunityAdapter.isAllowTelephony() || CommunityAdapter.isSUTServiceAvailable()) {
            WorkbenchAdapter.getInstance().unfilterPreferencePage(_callRoutingPreferencePageId); 
            // Re-hides the page replaced by the last setCallRoutingPreferencePageId, so only the
            // current call routing page shows.
            if(_oldcallRoutingPreferencePageId != null) {
              WorkbenchAdapter.getInstance().filterPreferencePage(_oldcallRoutingPreferencePageId);
            }
          }
        }
      });
    }
    
    // Runs after the flag is set, so the connection settings check can return false early when a
    // third-party provider is available.
    refreshTelephonyConnectionSettingsPreferencePage();
  }
  
  /**
   * Has no body, like disableVideoPreferences.
   */
  public static void enableVideoPreferences() {
  }

  public synchronized static void enableVoicePreferences() {
    
    if (TelephonyUIPlugin.isHideTelephonyUI()) {
      logger.logp(Level.FINE, CNAME, "enableVoicePreferences", "Ignoring request to enable voice preferences");
      return;
    }
    
    // As with telephony, only the first enable queues page changes.
    if (!_voicePreferencesEnabled) {
   
      _voicePreferencesEnabled = true;

      DisplayLoop.getDisplay().asyncExec(new Runnable() {
        public void run() {
          logger.logp(Level.FINE, CNAME, "enableVoicePreferences", "Enabling voice preferences");

          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_MTGS_REFER);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_CALL_WINDOW);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_SOUND_ALERTS);
          
          //enable preferred numbers page if "external" audio provider
          if (ServiceProviderUtil.isThirdPartyProviderAvailable(false)) {
            // Unlike enableTelephonyPreferences, this path leaves the call routing page untouched.
            logger.logp(Level.FINE, CNAME, "enableVoicePreferences", "Enabling preferred numbers");
            WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_NUMBERS);
          }
        }
      });
    }
  }

  /**
   * Returns whatever was last set, or null if nothing was.
   */
  public synchronized static CallRoutingPreferencePage getCallRoutingPreferencePage() {
    return _callRoutingPreferences;
  }

  public synchronized static String getCallRoutingPreferencePageId() {
    return _callRoutingPreferencePageId;
  }
  
  public synchronized static void setCallRoutingPreferencePage(
      CallRoutingPreferencePage page) {
    _callRoutingPreferences = page;
  }

  /**
   * A null id or the current id is ignored; otherwise the old id is remembered,
   * LocationPreferencePage gets the new one, and the page changes are queued.
   */
  public synchronized static void setCallRoutingPreferencePageId(String pageId) {
    if (pageId != null && !pageId.equals(_callRoutingPreferencePageId))
    {
      _oldcallRoutingPreferencePageId = _callRoutingPreferencePageId;
      _callRoutingPreferencePageId = pageId;
      LocationPreferencePage.setCallRoutingPreferencePageId(pageId);
      DisplayLoop.getDisplay().asyncExec(new Runnable() {
        public void run() {
          // The replaced page is hidden whatever the telephony flag says.
          WorkbenchAdapter.getInstance().filterPreferencePage(_oldcallRoutingPreferencePageId);
          if (!_telephonyPreferencesEnabled)
          {
            //Hide the new call routing page while telephony preferences are not enabled
            WorkbenchAdapter.getInstance().filterPreferencePage(pageId);
          }
        }
      });
    }
  }

  public synchronized static PreferredNumbersPreferencePage getPreferredNumbersPreferencePage() {
    return _preferredNumbersPreferencePage;
  }
  
  public synchronized static void setPreferredNumbersPreferencePage(
      PreferredNumbersPreferencePage page) {
    _preferredNumbersPreferencePage = page;    
  }

  /**
   * Connection settings page id; shown and hidden only through the two methods guarded by the next
   * flag.
   */
  private static final String PREFS_CONNECTION_SETTINGS = TelephonyConnectionSettingsPreferencePage.class.getName();
  public static final String MEETINGS_SHELF_PLUGIN_ID = "com.ibm.rtc.meetings.shelf"; //$NON-NLS-1$
  
  /**
   * Starts false, so until the page has been enabled once,
   * disableTelephonyConnectionSettingsPreferences hides nothing.
   */
  private static boolean _telephonyConnectionConferencePreferencesEnabled;
  
  /**
   * True means hide. Example: no third-party provider and no capability with id ume.integration.id
   * gives true; with that capability registered, a missing shelf store gives false, and only a
   * hideUI value of the string true keeps it true.
   */
  private static boolean shouldHideTelephonyConnectionSettingsPreferencePage() {
    // A third-party provider, checked with the true argument, prevents hiding only while telephony
    // preferences are enabled.
    if (ServiceProviderUtil.isThirdPartyProviderAvailable(true) && _telephonyPreferencesEnabled) {
      return false;
    }
    if (isCapabilityRegistered("ume.integration.id")) { //$NON-NLS-1$
      // When integrated with UME, the shelf's hideUI preference decides.
      ManagedPreferenceStore shelfProperties = getManagedPreferenceStore(PreferencesUtil.MEETINGS_SHELF_PLUGIN_ID);
      if (shelfProperties == null) {
        return false;
      }
      final String hideUI = shelfProperties.getString("hideUI"); //$NON-NLS-1$
      if (!"true".equals(hideUI)) { //$NON-NLS-1$
        return false;
      }
    }
    return true;
  }
  
  /**
   * Get managed preferences store
   */
  public static ManagedPreferenceStore getManagedPreferenceStore(String pluginId) {
    // Delegates to the PreferenceStoreMgr singleton; the caller in
    // shouldHideTelephonyConnectionSettingsPreferencePage handles a null result.
    return PreferenceStoreMgr.getInstance().getPreferenceStore(pluginId);
  }
  
  private static boolean isCapabilityRegistered(String id) {
    // Linear scan over all registered capabilities, comparing ids with equals; the id argument
    // must not be null.
    for (ListIterator capList = CapabilityUtil.getCapabilities().listIterator(); capList
    .hasNext();) {
      Capability cap = (Capability) capList.next();
      if (id.equals(cap.getId()))
        return true;
    }
    return false;
  }
  
  public static void refreshTelephonyConnectionSettingsPreferencePage() {
    // Not synchronized itself; whichever enable or disable method is chosen takes the class lock
    // and checks its flag.
    boolean shouldHideTelephonyConnectionSettingsPreferencePage = shouldHideTelephonyConnectionSettingsPreferencePage();
    if ( logger.isLoggable(Level.FINE) ) {
      logger.fine("shouldHideTelephonyConnectionSettingsPreferencePage=" + shouldHideTelephonyConnectionSettingsPreferencePage);
    }
    if ( shouldHideTelephonyConnectionSettingsPreferencePage ) {
      disableTelephonyConnectionSettingsPreferences();
    }
    else {
      enableTelephonyConnectionSettingsPreferences();
    }
  }
  
  /**
   * Only a change from enabled to disabled queues the filter.
   */
  private static synchronized void disableTelephonyConnectionSettingsPreferences() {
    if (_telephonyConnectionConferencePreferencesEnabled) {
      _telephonyConnectionConferencePreferencesEnabled = false;
      DisplayLoop.getDisplay().asyncExec(new Runnable() {
        public void run() {
          WorkbenchAdapter.getInstance().filterPreferencePage(PREFS_CONNECTION_SETTINGS);
        }
      });
    }
  }

  private static synchronized void enableTelephonyConnectionSettingsPreferences() {

    // Returns before the flag is set, so a hidden telephony UI leaves this group marked disabled.
    if (TelephonyUIPlugin.isHideTelephonyUI()) {
      return;
    }
    
    if (!_telephonyConnectionConferencePreferencesEnabled) {

      _telephonyConnectionConferencePreferencesEnabled = true;
 
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
          public void run() {
          // The top-level telephony and meetings referral pages are unfiltered along with the
          // connection settings page.
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_TELEPHONY_MTGS_REFER);
          WorkbenchAdapter.getInstance().unfilterPreferencePage(PREFS_CONNECTION_SETTINGS);
          }
        });
    }
  }
  
  /**
   * Adds at most one listener per class load; later calls find the stored listener and do nothing.
   */
  public synchronized static void registerServiceListener(){
    if (_serviceListener == null){
      _serviceListener = new ServiceListener() { 
        // Any service becoming available updates the device control; only a provider other than
        // the conferencing service id also enables preferred numbers.
        public void handleServiceAvailable(ServiceEvent event) {
          TelephonyUtil.updatePreferredDeviceControl(); // the contact list's drop-down tells the service is there
          //ignore the conferencing service provider
          if (!"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(event.getProviderId()))
            PreferencesUtil.enablePreferredNumberPreferences();
        }
        // Preferred numbers and call routing are hidden only when no third-party provider remains.
        public void handleServiceUnavailable(ServiceEvent event) {
          //disable only if no third-party provider is available
          if (!ServiceProviderUtil.isThirdPartyProviderAvailable(false)) {
            PreferencesUtil.disablePreferredNumberPreferences();
          }
        }

        // Service updates are ignored.
        public void handleServiceUpdated(ServiceEvent event) {
        }
      };
      // Registered with a service provider manager obtained from ProviderFactory.
      ProviderFactory.getInstance().createServiceProviderManager().addServiceListener(_serviceListener);
    }
  }
}
