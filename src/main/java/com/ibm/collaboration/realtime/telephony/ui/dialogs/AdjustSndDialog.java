/*
 * Shows scales and quieter/louder buttons that adjust speaker and microphone volume during a call.
 * The constructor decides whether it is in moderator mode (a participant was passed), fetches the
 * device controller if a call is active, and builds and opens the shell itself. Each scale maps
 * 0–100 to a volume of 0.0–1.0; scale moves and button clicks write that volume, and a
 * DeviceListener registered after opening pulls device-side changes back into the scales until the
 * shell is disposed. In moderator mode the speaker control is left out and the microphone control
 * drives the participant's volume instead of the local microphone. Focus changes raise an
 * accessibility notification on a hidden composite that reports which control has focus.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceListener;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.util.CustomAccessibleEvent;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for adjusting the volume of the speakers and microphone
 */
public class AdjustSndDialog extends Dialog {
    private static final Logger logger = Logger.getLogger(AdjustSndDialog.class.getPackage().getName());
    static final String IMAGE_TELEPHONE = "images/Click_to_Call_16x16.png";
    static final String IMAGE_MIC = "images/mic.png";
    static final String IMAGE_SPEAKERS = "images/Speaker_Volume_Control_18x18.png";
    static final String IMAGE_QUIETER = "images/Quieter_18x18.png";
    static final String IMAGE_LOUDER = "images/Louder_18x18.png";
    
    /**
     * Set only in moderator mode; when present, microphone reads and writes go to this participant
     * instead of the local device.
     */
    Participant _participant = null;
    /**
     * True exactly when a participant is passed in; it picks the title, hides the speaker control
     * and routes microphone changes to the participant.
     */
    boolean _moderator_controls = false;
    
    Shell parent = null;
    Shell shell;
    /**
     * Stays null unless a call was active at construction and fetching the controller succeeded.
     */
    AudioVideoDeviceController _device;
    DeviceListener _deviceListener = null;
    /**
     * The scales and step buttons are kept in fields so the accessibility adapter and the update
     * methods can reach them; the speaker ones stay null when the speaker control is not built.
     */
    Scale _speakerScale;
    Scale _micScale;
    Button _speakerQuieterBtn;
    Button _speakerLouderBtn;
    Button _micQuieterBtn;
    Button _micLouderBtn;
    /**
     * Hidden zero-height composite whose accessible value names the control that currently has
     * focus.
     */
    Composite accComp;
    /**
     * Display name of the participant, used only in the moderator-mode title.
     */
    private String _participantsName;

    public AdjustSndDialog(Shell shell, Participant participant) {
        this(shell, participant, null);
    }
  
    public AdjustSndDialog(Shell parent, Participant participant, String name) {
    	super(parent);
    	this.parent = parent;
    	if (participant != null) {
    		_participant = participant;
    		// The participant must be a ParticipantInternal for this cast to succeed.
    		_participantsName = TelephonyCoreUtil.getParticipantDisplayName((ParticipantInternal) _participant);
    		_moderator_controls = true;
    	} else {
    		_moderator_controls = false;
    	}

    	// The device controller is fetched only during an active call; otherwise _device stays
    	// null, the scales start at their default positions and the volume writes below throw on
    	// use.
    	if ((CallHandler.getActiveCall()) != null) {
        	CallManagerInternal callManager = TelephonyCallHandler.getCallManager();
    		try {
    			_device = callManager.getAudioVideoDeviceController();
    		} catch (TelephonyServiceException e) {
    			if (logger.isLoggable(Level.WARNING))
    				logger.log(Level.WARNING, e.getMessage(), e);
    		}
    	}

    	// The window is built and opened inside the constructor, so creating the object shows the
    	// dialog.
    	createContents();
    }
  
    /**
     * Builds and opens the dialog shell with the volume controls and
     * registers for device volume changes
     */
    protected void createContents() {
    	shell = new Shell(parent, 2273);

    	if (!_moderator_controls)
    		shell.setText(Messages.dialog_adjust_sound_settings_title);
    	else {
    		// Moderator mode puts the participant's display name into the title.
    		shell.setText(NLS.bind(Messages.dialog_adjust_sound_settings_for_title, _participantsName));
    	}
    	shell.setImage(getImageFromLocation(IMAGE_TELEPHONE));

    	GridLayout layout = new GridLayout(1, false);
    	shell.setLayout(layout);

    	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    	data.horizontalSpan = 1;
    	data.grabExcessHorizontalSpace = true;
    	shell.setLayoutData(data);
                     
        Composite composite = new Composite(shell, SWT.NONE);
      	GridLayout layout1 = new GridLayout(1, false);
        GridData data1 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        data1.horizontalSpan = 1;
        data1.grabExcessHorizontalSpace = true;
        composite.setLayout(layout1);
        composite.setLayoutData(data1);

        // The active call is read again here without a guard, so the dialog expects a call to be
        // in progress when it is built.
        boolean capabilitySupported = CallHandler.getActiveCall().isCapabilitySupported("avDeviceControl");

        //Speaker volume
        if (!_moderator_controls && capabilitySupported) {
        	Composite composite1 = new Composite(composite, SWT.NONE);
        	GridLayout layout2 = new GridLayout(1, false);
        	shell.setLayout(layout2);
        	GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        	data2.horizontalSpan = 1;
        	data2.grabExcessHorizontalSpace = true;
        	composite1.setLayout(layout2);
        	composite1.setLayoutData(data2);        
        	createVolumeControl(true, composite1);
        }
      
        //Microphone volume
        Composite composite1 = new Composite(composite, SWT.NONE);
        GridLayout layout2 = new GridLayout(1, false);
        GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        data2.horizontalSpan = 1;
        data2.grabExcessHorizontalSpace = true;
        composite1.setLayout(layout2);
        composite1.setLayoutData(data2);        
        createVolumeControl(false, composite1);
        
        Composite composite2 = new Composite(composite, SWT.NONE);
        GridLayout layout3 = new GridLayout(1, false);
        // END alignment pushes the Close button row to the right.
        GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data3.horizontalSpan = 1;
        data3.grabExcessHorizontalSpace = true;
        composite2.setLayout(layout3);
        composite2.setLayoutData(data3);
      
        // Close Button
        GridData data4 = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data4.horizontalSpan = 1;
        data4.horizontalAlignment = GridData.HORIZONTAL_ALIGN_END;
        Button button = new Button(composite2, SWT.PUSH | SWT.WRAP);   
        button.setText(SwtUtils.removeMnemonic(Messages.close));
        button.setLayoutData(data4);
        button.addListener(SWT.Selection, new Listener() {
        	public void handleEvent(Event event) {
        		shell.dispose();
        	}
        });
      
        // Hidden control that reports the description of the focused control to screen readers
        accComp = new Composite(composite, SWT.NONE);
        GridData accCompData = new GridData();
        // A height hint of zero keeps this composite out of sight while it remains in the
        // accessibility tree.
        accCompData.heightHint = 0;
        accComp.setLayoutData(accCompData);
        // Checks the tracked controls in a fixed order and returns the first focused one's
        // description; if none of them has focus, event.result is left as it was.
        accComp.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
        	public void getValue(AccessibleControlEvent event) {
        		if ((_speakerScale != null) && _speakerScale.isFocusControl())
        			event.result = Messages.dialog_adjust_sound_settings_volume;
        		else if ((_micScale != null) && _micScale.isFocusControl())
        			event.result = Messages.dialog_adjust_sound_settings_microphone;
        		else if ((_speakerQuieterBtn != null)
        				&& (_speakerQuieterBtn.isFocusControl()))
        			event.result = Messages.quieter_description;
        		else if ((_speakerLouderBtn != null)
        				&& (_speakerLouderBtn.isFocusControl()))
        			event.result = Messages.louder_description;
        		else if ((_micQuieterBtn != null)
        				&& (_micQuieterBtn.isFocusControl()))
        			event.result = Messages.quieter_1_description;
        		else if ((_micLouderBtn != null)
        				&& (_micLouderBtn.isFocusControl()))
        			event.result = Messages.louder_1_description;
        	}
        });

        shell.pack();
        // The shell is opened before the device listener is registered, so a volume change before
        // that point is not reflected until the next event.
        shell.open();
        
        _deviceListener = new DeviceListener() {
			@Override
			public void processDeviceEvent(DeviceEvent event) throws TelephonyServiceException {
				// Event types are matched by string; the disposed check keeps a late event from
				// touching widgets after the dialog has closed.
				if (event.getEventType().equals("speakerVolumeChanged")) {
					if ((shell != null) && (!shell.isDisposed()))
						updateSpeakerScale();
				} else if (event.getEventType().equals("microphoneVolumeChanged")) {
					if ((shell != null) && (!shell.isDisposed()))
						updateMicrophoneScale();
				}
			}        	
        };
        try {
        	// Without a device controller no listener is registered, and the scales are never
        	// refreshed from device events.
        	if (_device != null)
	        	_device.addListener(_deviceListener);
		} catch (TelephonyServiceException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
        
        // Stop listening for device events once the dialog is gone
        shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				// Removing the listener on dispose stops device events from calling into this
				// dialog after it closes.
				if ((_device != null) && (_deviceListener != null)) {
					try {
						_device.removeListener(_deviceListener);
					} catch (TelephonyServiceException e) {
						if (logger.isLoggable(Level.WARNING))
							logger.log(Level.WARNING, e.getMessage(), e);
					}
				}					
			}        	
		});
    }

    /**
     * Builds one volume block into composite: an icon and caption, a separator, then a row holding
     * quieter button, scale and louder button. speaker_mic true selects the speaker; false selects
     * the microphone or, in moderator mode, the participant. The created widgets are saved in the
     * matching fields.
     */
    private void createVolumeControl(final boolean speaker_mic, Composite composite) {
        final Image imageL = getImageFromLocation(AdjustSndDialog.IMAGE_LOUDER);
        final Image imageQ = getImageFromLocation(IMAGE_QUIETER);
        String label;
        Image image;
         
        if (speaker_mic) {
          label = Messages.dialog_adjust_sound_settings_volume;
          image = getImageFromLocation(IMAGE_SPEAKERS);
        } else {
          label = Messages.dialog_adjust_sound_settings_microphone;
          image = getImageFromLocation(IMAGE_MIC);
        }
        
        GridLayout layout = new GridLayout(2, false);
        Composite panel = new Composite(composite, composite.getStyle());
        panel.setLayout(layout);
        new Label(panel, SWT.NONE).setImage(image);
        new CLabel(panel, SWT.NONE).setText(label);
         
        Label label1 = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gdLabel = new GridData(GridData.FILL_HORIZONTAL);
        gdLabel.grabExcessVerticalSpace = false;
        label1.setLayoutData(gdLabel);
         
        // Three columns place the quieter button, scale and louder button in a single row in
        // creation order, which is why the scale is created between the two buttons.
        GridLayout layout1 = new GridLayout(3, false);
        Composite panel_1 = new Composite(composite, SWT.NONE);
        panel_1.setLayout(layout1);
        
        final Button quieter_button = new Button(panel_1, SWT.PUSH | SWT.WRAP);
        
        if (speaker_mic) {
          quieter_button.setText(Messages.quieter);
          quieter_button.setToolTipText(Messages.quieter_description);
          _speakerQuieterBtn = quieter_button;
        } else {
          quieter_button.setText(Messages.quieter_1);
          quieter_button.setToolTipText(Messages.quieter_1_description);
          _micQuieterBtn = quieter_button;
        }
        quieter_button.setImage(imageQ);
        GridData gdQuietLoudBtn = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdQuietLoudBtn.horizontalSpan = 1;
        quieter_button.setLayoutData(gdQuietLoudBtn);
         
        quieter_button.addFocusListener(new CustomAccFocusListener());

        final Scale scale = new Scale(panel_1, SWT.HORIZONTAL);
        
        final Button louder_button = new Button(panel_1, SWT.PUSH | SWT.WRAP);
        scale.setToolTipText(label);
        // Range 0–100 maps to a volume of 0.0–1.0; arrow keys step by 10 and page keys by 20.
        scale.setMaximum(100);
        scale.setMinimum(0);
        scale.setIncrement(10);
        scale.setPageIncrement(20);
        // Initial position: the speaker scale follows the device; the microphone scale follows the
        // participant if one is given, otherwise the device. A volume of 0.357 becomes 35.7 and is
        // truncated to 35.
        try {
        	if (speaker_mic) {
        		if (_device != null)
        			scale.setSelection((int) (_device.getSpeakerVolume() * 100));
        	} else {
        		// If there is neither a participant nor a device, the microphone scale starts at
        		// 0.
        		double sel = 0.0;
        		if (_participant != null) {
        			sel = _participant.getVolume() * 100;
        		} else if (_device != null) {
        			sel = _device.getMicrophoneVolume() * 100;
        		}
        		scale.setSelection((int) sel);
        	}
		} catch (TelephonyServiceException e) {
			// A failed read is logged at FINE only, and the scale keeps the position it already
			// had.
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, e.getMessage());
		} 
  
        GridData gdScale = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gdScale.horizontalSpan = 1;
        gdScale.grabExcessHorizontalSpace = true;
        gdScale.horizontalIndent = 0; 
        // A fixed width hint of 200 keeps the scale wide enough to drag.
        gdScale.widthHint = 200;
        scale.setLayoutData(gdScale);

        // apply the new volume and update the button states
        scale.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				int selection = scale.getSelection();
				try {
					if (speaker_mic) {
						_device.setSpeakerVolume((float) selection/100);
					} else {
						if (_participant != null) {
							_participant.setVolume((float) selection/100);
						} else {
							_device.setMicrophoneVolume((float) selection/100);
						}
					}
				} catch (TelephonyServiceException e) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, e.getMessage(), e);
				}
                       
				if (selection == 0)
					quieter_button.setEnabled(false);
				else
					quieter_button.setEnabled(true);
				if (selection == 100)
					louder_button.setEnabled(false);
				else
					louder_button.setEnabled(true);
			}        	
		});
         
        scale.addFocusListener(new CustomAccFocusListener());

        if (speaker_mic)
        	_speakerScale = scale;
        else 
        	_micScale = scale;
         
        if (speaker_mic) {
        	louder_button.setText(Messages.louder);
        	louder_button.setToolTipText(Messages.louder_description);
        	_speakerLouderBtn = louder_button;
        } else {
        	louder_button.setText(Messages.louder_1);
        	louder_button.setToolTipText(Messages.louder_1_description);
        	_micLouderBtn = louder_button;
        }
        louder_button.setImage(imageL);
        GridData gdQuietLoudBtn1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdQuietLoudBtn1.horizontalSpan = 1;
        
        // On macOS the louder button gets a fixed width hint of 80.
        if (OSUtils.isMac()) {
        	gdQuietLoudBtn1.widthHint = 80;
        }
        louder_button.setLayoutData(gdQuietLoudBtn1);
         
        louder_button.addFocusListener(new CustomAccFocusListener());
        
        // The speaker and microphone branches differ only in where the new volume is written.
        if (speaker_mic) {
	        quieter_button.addSelectionListener(new SelectionListener() {
	        	public void widgetDefaultSelected(SelectionEvent event) {}
	
	        	public void widgetSelected(SelectionEvent event) {
	        		// SWT does not fire selection listeners for a programmatic setSelection, so
	        		// this handler writes the volume itself. It reads the position back so that it
	        		// writes whatever value the scale actually holds rather than the computed
	        		// target.
	        		scale.setSelection(scale.getSelection() - 20);
	        		int selection = scale.getSelection();
	        		try {
	        			_device.setSpeakerVolume((float) selection/100);
	        		} catch (TelephonyServiceException e) {
	        			if (logger.isLoggable(Level.WARNING))
	        				logger.log(Level.WARNING, e.getMessage(), e);
	        		}
	        		if (selection == 0)
	        			quieter_button.setEnabled(false);
	        		else
	        			quieter_button.setEnabled(true);
	        		// After stepping down there is room to go up again, so the louder button is
	        		// re-enabled.
	        		louder_button.setEnabled(true);
	        	}
	        });

        	louder_button.addSelectionListener(new SelectionListener() {
	            	public void widgetDefaultSelected(SelectionEvent event) {}
        	
	            	public void widgetSelected(SelectionEvent event) {
	            		scale.setSelection(scale.getSelection() + 20);
	            		int selection = scale.getSelection();
	            		try {
	            			_device.setSpeakerVolume((float) selection/100);
	            		} catch (TelephonyServiceException e) {
	            			if (logger.isLoggable(Level.WARNING))
	            				logger.log(Level.WARNING, e.getMessage(), e);
	            		}
                     
	            		if (selection == 100)
	            			louder_button.setEnabled(false);
	            		else
	            			louder_button.setEnabled(true);
	            		// After stepping up there is room to go down again, so the quieter button
	            		// is re-enabled.
	            		quieter_button.setEnabled(true);
	            	}
		    });
        } else {
	        quieter_button.addSelectionListener(new SelectionListener() {
	        	public void widgetDefaultSelected(SelectionEvent event) {}

	        	public void widgetSelected(SelectionEvent event) {
	        		scale.setSelection(scale.getSelection() - 20);
	        		int selection = scale.getSelection();
	        		try {
	        			// With a participant the step changes that participant's volume; otherwise
	        			// it changes the local microphone.
	        			if (_participant != null) {
	        				_participant.setVolume((float) selection/100);
	        			} else {
	        				_device.setMicrophoneVolume((float) selection/100);
	        			}
	        		} catch (TelephonyServiceException e) {
	        			if (logger.isLoggable(Level.WARNING))
	        				logger.log(Level.WARNING, e.getMessage(), e);
	        		}
	        		if (selection == 0)
	        			quieter_button.setEnabled(false);
	        		else
	        			quieter_button.setEnabled(true);
	        		louder_button.setEnabled(true);
	        	}
	        });

        	louder_button.addSelectionListener(new SelectionListener() {
	            	public void widgetDefaultSelected(SelectionEvent event) {}
        	
	            	public void widgetSelected(SelectionEvent event) {
	            		scale.setSelection(scale.getSelection() + 20);
	            		int selection = scale.getSelection();
	            		try {
	            			if (_participant != null) {
	            				_participant.setVolume((float) selection/100);
	            			} else {
	            				_device.setMicrophoneVolume((float) selection/100);
	            			}
	            		} catch (TelephonyServiceException e) {
	            			if (logger.isLoggable(Level.WARNING))
	            				logger.log(Level.WARNING, e.getMessage(), e);
	            		}
                     
	            		if (selection == 100)
	            			louder_button.setEnabled(false);
	            		else
	            			louder_button.setEnabled(true);
	            		quieter_button.setEnabled(true);
	            	}
		    });
	    }
        
        // Sets the starting button states from the initial position: at 0 only louder is enabled,
        // at 100 only quieter; between the two, both buttons keep their default enabled state.
        int selection = scale.getSelection();
        if (selection == 0) {
        	quieter_button.setEnabled(false);
        	louder_button.setEnabled(true); 
        } else if (selection == 100) {
        	quieter_button.setEnabled(true); 
        	louder_button.setEnabled(false);
        }
    }
   
    /**
     * Returns the shell built in createContents, so callers get the window this class opened.
     */
    @Override
    public Shell getShell() {
    	return shell;
    }

    /**
     * Resolves the image path through the telephony UI plugin's image lookup.
     */
    private Image getImageFromLocation(String url) {
        return TelephonyUIPlugin.getDefault().getImage(url);
    }
        
    /**
     * Syncs the speaker scale with the device's current speaker volume
     */
    public void updateSpeakerScale() {
    	// The null check covers moderator mode and calls without device control, where no speaker
    	// scale exists. The volume is scaled to 0–100 and truncated the same way as on the initial
    	// read.
    	if (_speakerScale != null) {
            try {
        		double p = _device.getSpeakerVolume() * 100;
        		_speakerScale.setSelection((int) p);
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, e.getMessage());
			}
    	}
    }
       
    /**
     * Syncs the microphone scale with the device's current microphone volume
     */
    public void updateMicrophoneScale() {
       	// Called from the device listener when a microphoneVolumeChanged event arrives.
       	if ((_micScale != null) && (_participant == null))
	        try {
				// This reads the local microphone, so it is skipped in moderator mode, where
				// _micScale shows the participant's volume instead.
				_micScale.setSelection((int) (_device.getMicrophoneVolume() * 100));
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, e.getMessage());
			}
    }

    /**
     * Each volume control registers one of these listeners. When a control gains focus, an
     * accessibility notification is sent on accComp, and a screen reader reading its value then
     * gets the description from the getValue adapter in createContents.
     */
    private class CustomAccFocusListener implements FocusListener {
    	public void focusGained(FocusEvent e) {
    		CustomAccessibleEvent.notifyEvent(accComp, -839909668, -34812433);
    	}
       
    	public void focusLost(FocusEvent e) {
    	}
    }

}
