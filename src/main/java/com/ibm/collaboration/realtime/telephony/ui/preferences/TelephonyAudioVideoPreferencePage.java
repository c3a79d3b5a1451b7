/*
 * Builds the audio and video preference page. At the top it shows the user's own phone number with
 * an arrow button whose menu offers help and copy. Below that come the service-unavailable notice,
 * a sound-device group and, when allowed, a camera group. The constructor decides once whether
 * voice and video are available, and video is considered only when voice is. Both device-settings
 * objects get the same CallManager. Restore defaults and OK are forwarded to whichever of the two
 * were created, while cancel is forwarded only to the video settings.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.rcp.swt.swidgets.SButton;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TelephonyAudioVideoPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    private static final Logger logger = Logger.getLogger(TelephonyAudioVideoPreferencePage.class.getPackage().getName());

    /**
     * Both settings fields stay null when their feature is unavailable or, for video, when
     * construction threw; later actions check for null before using them.
     */
    AudioDeviceSettings audioDevice = null;
    VideoDeviceSettings videoDevice = null;
	/**
	 * Page id derived from the fully qualified class name, so it follows any rename or move of
	 * this class.
	 */
	public static final String PREF_PAGE_ID = TelephonyAudioVideoPreferencePage.class.getName();
	private final boolean voiceAvailable;
	private boolean videoAvailable = false;
	private Image IMAGE_ARROW = TelephonyUIPlugin.getDefault().getImage("images/arrow.png"); //$NON-NLS-1$
	private static final String THEMES_CSS = "themes/callWindowToolbar.css"; //$NON-NLS-1$
	
	
	/**
	 * Constructor
	 */
	public TelephonyAudioVideoPreferencePage() {
	    setPreferenceStore(TelephonyUIPlugin.getDefault().getPreferenceStore());
	    // Voice counts as available if the community allows voice chat or SUT audio is available;
	    // either one is enough.
	    voiceAvailable = CommunityAdapter.isAllowVoiceChat()
				|| CommunityAdapter.isSUTAudioAvailable();
	    // Video is only evaluated when voice is available, so with voice off videoAvailable keeps
	    // its false initial value.
	    if (voiceAvailable) {
			videoAvailable = CommunityAdapter.isAllowVideoChat()
					|| CommunityAdapter.isSUTVideoAvailable();
		}
	    TelephonyUtil.initializeThemesCSS(THEMES_CSS, TelephonyUIPlugin.getDefault().getBundle());
	}


	@Override
	protected Control createContents(Composite parent) {

		// Number info goes straight into parent before the main container is created, so it sits
		// above all device settings.
		createNumberInfoControls(parent);

		Composite container = new Composite(parent, SWT.NONE);
		container.setBackground(parent.getBackground());
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		CallManager callManager = TelephonyCallHandler.getCallManager();

		// Notify user that the service necessary to display the setting is not
		// available.
		if (callManager != null && !callManager.isServiceAvailable()) {
			Exception e = callManager.getServiceUnavailableCause();
			if (e != null) {
				Label label = new Label(container, SWT.WRAP);
				label.setText(e.getLocalizedMessage());
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.widthHint = 400;
				label.setLayoutData(gridData);

			}
		}
		
    	// Without voice no device groups are built. noDefaultAndApplyButton is called here because
    	// createContents runs before PreferencePage adds its Restore Defaults and Apply buttons,
    	// so those buttons are never created.
    	if (voiceAvailable) {
    		Group audioDeviceGroup = new Group(container, SWT.NULL);
    		audioDeviceGroup.setText(Messages.sound_devices);
    		audioDeviceGroup.setLayout(new GridLayout());
    		audioDeviceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    		
    		audioDevice = new AudioDeviceSettings(audioDeviceGroup, callManager, false);

    		if (videoAvailable) {
    			Group videoDeviceGroup = new Group(container, SWT.NULL);
    			videoDeviceGroup.setText(Messages.video_camera);
    			videoDeviceGroup.setLayout(new GridLayout());
    			videoDeviceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    			try {
    		    	// On failure the exception is logged and videoDevice stays null, so defaults,
    		    	// cancel and OK then skip video.
    		    	videoDevice = new VideoDeviceSettings(videoDeviceGroup, callManager);
    			} catch (TelephonyServiceException e) {
        		    if (logger.isLoggable(Level.SEVERE)) {
        		    	logger.log(Level.SEVERE, LogMessages.failed_create_sound_alert, e);
        		    }
    			}
    		}
    	} else {
	    	noDefaultAndApplyButton();
	    }

		container.pack();
		container.redraw();

		return container;
	}

	

	/**
	 * The full SUT user takes precedence over the lite user; if neither is found, no number row is
	 * added.
	 */
	private void createNumberInfoControls(Composite parent) {
		
		// Adding the local profile sut number
		PersonInternal userDetails = TelephonyUtil.getLocalSUTUser();
		PersonInternal liteUserDetails = TelephonyUtil.getLocalSUTLiteUser();
		
		if (userDetails != null) {
			createNumberInfoControls(parent, userDetails, true);
		} else if (liteUserDetails != null) {
			createNumberInfoControls(parent, liteUserDetails, false);
		}
		
	}

	/**
	 * Lays out a two-column row with no vertical margin: the number label on the left and the
	 * arrow button on the right.
	 */
	private void createNumberInfoControls(Composite parent, Person userDetails, boolean sut) {
		
		Composite sutNumComp = new Composite(parent, SWT.NONE);
		GridLayout sutGrid = new GridLayout();
		sutGrid.marginHeight = 0;
		sutGrid.marginWidth = 10;
		sutGrid.numColumns = 2;
		sutNumComp.setLayout(sutGrid);
		sutNumComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label sutNumLabel = new Label(sutNumComp, SWT.NONE);
		String telNumber = null;
		if (sut) {
			// A SUT user shows the unified number, while a lite user's number is derived from an
			// address built from the person.
			telNumber = TelephonyUtil.getMyUnifiedNumber();
			sutNumLabel.setText(NLS.bind(Messages.my_sut_number, telNumber));
		} else {
			try {
				telNumber = TelephonyCoreUtil.getTelephoneNumber(TelephonyCoreUtil.createAddress(userDetails, false));
				sutNumLabel.setText(NLS.bind(Messages.my_ip_number, telNumber));
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				// After a failure the label text is never set, and this unavailable message
				// becomes the value the Copy item puts on the clipboard.
				telNumber = Messages.sut_number_unavailable;
			}
		}

		createArrow(sutNumComp, telNumber, sut);
		sutNumComp.pack();
		
	}

	/**
	 * telNumber and isSUT are captured by the menu listeners, so the menu copies and explains the
	 * number that was shown when the row was built.
	 */
	private void createArrow(final Composite sutNumComp, final String telNumber, final boolean isSUT) {
		final SButton arrowButton = new SButton(sutNumComp, SWT.NONE);
		arrowButton.setImage(IMAGE_ARROW);
		arrowButton.setData("class", "plainButton"); //$NON-NLS-1$//$NON-NLS-2$
		// Gives the image-only button a readable accessible name for screen readers.
		arrowButton.getAccessible().addAccessibleListener (new AccessibleAdapter () {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = Messages.more_actions;		
			}
		});
		arrowButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click creates a new child composite and a new pop-up menu on its shell. The
				// menu is then rebuilt from scratch with its two items.
				final Composite nullParentChild = new Composite(sutNumComp, SWT.NONE);
				Menu contextMenu = new Menu(nullParentChild.getShell(), SWT.POP_UP);
				final SButton widget = (SButton) e.widget;
				Rectangle bounds = widget.getBounds();
				// Button bounds are relative to its parent, so they are converted to display
				// coordinates and the menu is placed just below the button. For example, a button
				// at (5, 3) with height 20 in a parent whose display origin is (100, 200) opens
				// the menu at (105, 223).
				Point location = widget.getParent().toDisplay(new Point (bounds.x, bounds.y));
				contextMenu.setLocation(location.x ,location.y + bounds.height);
				arrowButton.setMenu(contextMenu);
				contextMenu.setVisible(true);
				
				MenuItem whatIsMenuItem = new MenuItem(contextMenu, SWT.PUSH);
				whatIsMenuItem.setText(Messages.numberInfo_what_menuItem);
				whatIsMenuItem.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// The help title is the same for both cases; only the body text depends on
						// whether the number is a SUT number.
						if (isSUT) {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.sut_help_title, Messages.sut_help_text);
						} else {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.sut_help_title, Messages.sut_lite_help_text);
						}						
					}

				});
				MenuItem copie = new MenuItem(contextMenu, SWT.PUSH);
				copie.setText(Messages.numberInfo_copy_menuItem);
				copie.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Places the captured number on the system clipboard as plain text.
						Clipboard cb = new Clipboard(Display.getDefault());
					    TextTransfer textTransfer = TextTransfer.getInstance();
					    cb.setContents(new Object[]{telNumber}, new Transfer[]{textTransfer});
					}
					
				});
				
			}

		});
	}

	public void init(IWorkbench workbench) {
	}

    @Override
	protected void performDefaults() {
		// Each device resets its own defaults independently; a missing device is skipped.
		if (audioDevice != null) {
			audioDevice.setDefaultPrefs();
		}
		if (videoDevice != null) {
			videoDevice.setDefaultPrefs();
		}
	}

    @Override
    public boolean performCancel() {
    	// Only the video settings take part in cancel. A TelephonyServiceException is logged, and
    	// the base cancel still runs.
    	try {
            if (videoDevice != null) {
                videoDevice.cancel();
            }
    	}
    	catch (TelephonyServiceException e) {
    	    if (logger.isLoggable(Level.SEVERE)) {
    	    	logger.log(Level.SEVERE, "exception: " + e);
    	    }    		
    	}

        return super.performCancel();
    }

    @Override
	public boolean performOk() {
    	// Audio and video are applied in separate try blocks, so a failure in audio does not stop
    	// video from being applied. The FINE "passed" messages are logged even when the
    	// corresponding settings object is null. The method always returns the result of
    	// super.performOk, whatever happened above.
    	try {
    		if (audioDevice != null) {
    			audioDevice.applySettings();
    		}
    		if (logger.isLoggable(Level.FINE)) {
    			logger.log(Level.FINE, LogMessages.applying_setting_sound_devices_passed);
    		}

    	} catch (TelephonyServiceException e) {
    	    if (logger.isLoggable(Level.SEVERE)) {
    		logger.log(Level.SEVERE, LogMessages.failed_apply_setting, e);
    	    }
    	}

    	try {
            if (videoDevice != null) {
                videoDevice.applySettings();
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, LogMessages.applying_setting_video_devices_passed);
            }
        } catch (TelephonyServiceException e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.log(Level.SEVERE, LogMessages.failed_apply_setting, e);
            }
        }

    	
    	return super.performOk();
	}
    
}
