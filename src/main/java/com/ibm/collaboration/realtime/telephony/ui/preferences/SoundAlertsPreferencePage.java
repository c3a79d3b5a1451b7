/*
 * Builds the telephony sound-alerts preference page and hands the real controls and their saving
 * to a SoundAlerts object created in createContents. The page stacks up to three things: the call
 * manager's reason the service is unavailable, a link that moves the enclosing preference dialog
 * to the preferred-numbers page, and then the SoundAlerts widgets. Restore defaults, cancel and OK
 * are each forwarded to that SoundAlerts instance. It stays null if its constructor threw, so
 * those three actions then fall through to the base page behaviour.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SoundAlertsPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private static final Logger logger = Logger
			.getLogger(SoundAlertsPreferencePage.class.getPackage().getName());

	SoundAlerts soundAlerts;
	SoundAlertsPreferencePage page = this;

	/**
	 * Parameter signature used to look up setCurrentPageId(String) by reflection on the dialog's
	 * runtime class.
	 */
	private static Class[] PARMS_1_STRING = { String.class };

	/**
	 * Id of the page the preferred-numbers link switches the dialog to.
	 */
	private static final String PREF_ID_PREF_NUMBERS = "com.ibm.collaboration.realtime.telephony.ui.preferences.PreferredNumbersPreferencePage"; //$NON-NLS-1$  

	/**
	 * Constructor
	 */
	public SoundAlertsPreferencePage() {
		super(Messages.telephony_prefs);
		setPreferenceStore(TelephonyUIPlugin.getDefault().getPreferenceStore());

	}

	@Override
	protected void performDefaults() {
		// soundAlerts is only set once createContents has built it without an exception, so the
		// null check covers both the not-yet-built and the failed case.
		if (soundAlerts != null) {
			soundAlerts.setDefaultPrefs();
		}
	}

	@Override
	protected Control createContents(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		CallManager callManager = TelephonyCallHandler.getCallManager();

		// Notify user that the service necessary to display the setting is not
		// available.
		if (callManager != null && !callManager.isServiceAvailable()) {
			// The cause may be null even when the service is down; then no label is added and the
			// page shows only its remaining controls.
			Exception e = callManager.getServiceUnavailableCause();
			if (e != null) {
				Label label = new Label(container, SWT.WRAP);
				label.setText(e.getLocalizedMessage());
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				// A width hint of 400 makes the SWT.WRAP label break its text at that width
				// instead of widening the whole page to one line.
				gridData.widthHint = 400;
				label.setLayoutData(gridData);

			}
		}

		if (SoundAlerts.isNonSutLiteTelephony()) {
			Link link = new Link(container, SWT.WRAP);
			link.setLayoutData(new GridData());
			link.setText(Messages.link_preferred_numbers);

			link.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					// asyncExec runs the page switch later on the UI thread, after this selection
					// event has returned, instead of changing pages inside the link's own handler.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							IPreferencePageContainer con = getContainer();

							// Switch the dialog to the preferred numbers page
							if (con instanceof PreferenceDialog) {
								Class<?> clazz = con.getClass();
								try {
									// The method is looked up on the container's actual class. Any
									// failure here is caught by the empty Throwable handler, so
									// clicking the link then leaves the current page showing. This
									// covers a missing method, an access error or an exception
									// thrown by the call.
									Method m = clazz.getMethod(
											"setCurrentPageId", PARMS_1_STRING); //$NON-NLS-1$
									if (m != null)
										m.invoke(con, PREF_ID_PREF_NUMBERS);
								} catch (Throwable e) {
								}
							}
						}
					});
				}
			});
		}
		try {
			// If construction throws, the exception is only logged, and the other page actions
			// skip their SoundAlerts calls.
			soundAlerts = new SoundAlerts(container, callManager, page);
		} catch (TelephonyServiceException e1) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE,
						LogMessages.failed_create_sound_alert, e1);
			}
		}

		container.pack();
		container.redraw();

		return container;
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performCancel() {
		if (soundAlerts != null) {
			soundAlerts.cancel();
		}

		return super.performCancel();
	}

	@Override
	public boolean performOk() {
		try {
			// A false result from applySettings returns false at once, which in JFace keeps the
			// dialog open and skips super.performOk. A thrown TelephonyServiceException is only
			// logged, and the base OK still runs.
			if (soundAlerts != null && !soundAlerts.applySettings())
				return false;

			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE,
						LogMessages.applying_setting_sound_alert_passed);
			}

		} catch (TelephonyServiceException e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, LogMessages.failed_apply_setting, e);
			}
		}

		return super.performOk();
	}

}
