package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.alertmanager.NotifyWindowPreference;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;

import java.lang.reflect.Method;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

/**
 * Alert Settings for telephony.
 */
public class AlertTelephony extends NotifyWindowPreference{
	
	public static final String ALERT_KEY = "/app/telephony";
	PreferencePage prefPage = null;
	
	private static final String PREF_ID_SOUND_ALERTS = "com.ibm.collaboration.realtime.telephony.ui.preferences.SoundAlertsPreferencePage";
	private static Class[] PARMS_1_STRING = new Class[] { String.class };
	private static Object[] ARGS_PREF_SOUND_ALERTS = new Object[] {PREF_ID_SOUND_ALERTS};
	


	/**
	 * Initializes all the known settings.
	 */
	@Override
	public void initializeValues() {
		super.initializeValues();
		
		prefPage = getParentPreferencePage();
	}
	
	@Override
	protected void createNotificationControls(Composite parent) {
	
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		parent.setLayout(gl);
		final Link link = new Link(parent, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		link.setLayoutData(gd);

		link.setText(Messages.AlertTelephony_set_sound_alerts);
		link.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				//only accept ENTER for a Link widget.
				if(e.character == '\n' || e.character == SWT.CR){
					e.doit = true;
				}else{
					e.doit = false;
				}
			}
		});
		//keep ENTER on the Link widget instead of traversing
		link.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				switch(e.detail){
				// Stops RETURN from traversing to the dialog's default button, so ENTER activates
				// the link instead.
				case SWT.TRAVERSE_RETURN:
					e.doit = false;
					break;
				default:
					break;			
				}
			}
		});
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				//use another thread, so press keyboard SPACE can work as well
				Display.getDefault().asyncExec(new Runnable(){
					public void run(){
						IPreferencePageContainer pcont = getParentPreferencePage().getContainer();
						
					    /** Switch to another preference page */
						if (pcont instanceof PreferenceDialog) {
							Class<? extends IPreferencePageContainer> clazz = pcont.getClass();
							try {
								// The page switch is looked up by reflection, so the call needs no
								// compile-time dependency on the container class; any failure
								// leaves the current page shown.
								Method m = clazz.getMethod("setCurrentPageId", PARMS_1_STRING);
								if (m != null)
									m.invoke(pcont, ARGS_PREF_SOUND_ALERTS);
							} catch (Throwable t) {
								//nothing we can do
							}
						}
					}
				});
			}
		});
		
	}
	
	public String getLabel(){
		return Messages.AlertTelephony_title;
	}
	
	public boolean isVisible(){
		// Visible when either telephony or voice chat is allowed.
		if(!(CommunityAdapter.isAllowTelephony() || CommunityAdapter.isAllowVoiceChat())){
			return false; //hide the UI of AlertTelephony if both telephony and voice chat are disabled.
		}
		return true;
	}
	/**
 	 * Saves all the selected values.
	 */	
	@Override
	public void saveValues() {
		super.saveValues();
	}
	
	/**
   	 * Resets all the values on the preference page to defaults.
	 * This is called when Restore Defaults button is pushed.
 	 */
	@Override
	public boolean resetDefaults() {
		// Reloads the stored values before asking the superclass to reset, so the page validity
		// reflects the reset result.
		super.initializeValues();
		// The superclass reset runs twice here and again on return; the page state depends on
		// prefPage having been set in initializeValues.
		prefPage.setValid(super.resetDefaults());
		prefPage.setErrorMessage(null);
		
		return super.resetDefaults();
	}

	/**
	 * The preference key 
	 */
	@Override
	protected String getAlertSettingsKey(){
		return ALERT_KEY;
	}
	
	@Override
	public PreferencePage getPrefPage() {
		// Returns null and ignores setPrefPage; this class takes its page from
		// getParentPreferencePage instead.
		return null;
	}

	@Override
	public void setPrefPage(PreferencePage page) {
	}

}
