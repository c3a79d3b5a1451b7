package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.alertmanager.NotifyWindowPreference;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExtAlertMeWhenPref extends NotifyWindowPreference {

	public static final String ALERT_CHAT_ROOM_KEY = "AlertChatRoomKey"; //$NON-NLS-1$
	
	public ExtAlertMeWhenPref() {
        super();
        Preferences pref = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
        // The sound settings are read from this plugin's own preferences, not the superclass
        // store, so that chat room alerts keep their own values.
        super.playSoundValue = pref.getBoolean( "pref_alertmewhen_soundenabled"); 
        super.soundFileValue = pref.getString( "pref_alertmewhen_soundfile");
        // Bring-to-front and flash options are hidden for chat room alerts; only the popup and
        // sound options remain.
        super.setShowBringWindowFront( false );
        super.setShowFlashWindow( false );
	}
	public String getLabel() {
		return Messages.ChatRoomAlerts;
	}
	
	public boolean isVisible() {
		return true;
	}
	
	public void saveValues() {
		// The superclass saves its own settings first, then the sound values are mirrored back
		// into this plugin's preferences.
		super.saveValues();
		Preferences pref = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
		pref.setValue( "pref_alertmewhen_soundenabled", playSoundValue);
		pref.setValue( "pref_alertmewhen_soundfile", soundFileValue);
	}
	
	public boolean resetDefaults(){		
		this.playSoundValue = ExtPersistentChatPlugin.getDefault().getPluginPreferences().
			getDefaultBoolean("pref_alertmewhen_soundenabled");
		this.soundFileValue = ExtPersistentChatPlugin.getDefault().getPluginPreferences().
			getDefaultString("pref_alertmewhen_soundfile");
		// The fields are reset to the plugin defaults before initializeValues, so the controls
		// show defaults rather than the stored values.
		super.initializeValues();
		return super.resetDefaults();
	}
    
    /**
     * Get the key used for persisting and getting notify settings
     * @return key used for persisting settings
     */
	protected String getAlertSettingsKey() {
		return ALERT_CHAT_ROOM_KEY;
	}
	public PreferencePage getPrefPage() {
		return null;
	}
	public void setPrefPage(PreferencePage prefPage) {
		// Nothing to do as no preference page is returned
		
	}
	
    /**
     * Create notification controls for popup window, sound, flashing and
     * bringing window to front
     * @param parent the parent composite
     */
    protected void createNotificationControls(Composite parent) {
        super.createNotificationControls(parent);
        
        // Create note about preferences
        Label label = new Label(parent, SWT.WRAP);
        label.setText(Messages.NotificationPrefNote);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
	
}
