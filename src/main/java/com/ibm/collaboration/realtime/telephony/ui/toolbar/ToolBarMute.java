/*
 * Toolbar and menu toggle that mutes or unmutes the local participant's audio on the current call.
 * Labels, tooltip and icon are worked out on every request from the live mute state read through
 * getMyself, which re-resolves the call through CallHandler by id. The tooltip also reflects a
 * silenced state. The toggle itself runs on a new background thread, and service errors there are
 * logged at SEVERE.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This action is an Mute Button in the Call Dialog. The Control is toggle which label &
 * description depends on the current mute state.
 * 
 */
public class ToolBarMute extends CallAction {

    private static final Logger _logger = Logger.getLogger(ToolBarMute.class.getPackage().getName());

    @Override
    public int getAccelerator() {
        return 262225; // Ctrl+Q
    }

    public void run() {

        // The mute request runs off the calling thread, so run returns without waiting for the
        // mute or unmute to finish.
        Thread t = new Thread() {
            public void run() {

                try {

                    if (getMyself() != null) {

                        // The current state is read first and then the opposite operation is
                        // issued; getMyself is resolved again for each step.
                        if (isMuted()) {
                            getMyself().unmuteAudio();
                        } else {
                            getMyself().muteAudio();
                        }
                    }
                } catch (TelephonyServiceException e) {
                    if (_logger.isLoggable(Level.SEVERE)) {
                        _logger.log(Level.SEVERE, e.getMessage(), e);
                    }

                }
            }   // run()
        };

        t.start();
    }

    public void dispose() {

    }

    public String getToolTipText() {
    	
    	// Silenced is checked before muted, so a participant who is both gets the silence tooltip.
    	if (isSilenced()) {
    		return SwtUtils.removeMnemonic(Messages.silence_tooltip);
    	} else if (isMuted()) {
            return SwtUtils.removeMnemonic(Messages.unmute_tooltip);
        } else {
            return SwtUtils.removeMnemonic(Messages.mute_tooltip);
        }
    }

    public String getMenuText() {

        if (isMuted()) {
            return Messages.menu_unmute_call;
        } else {
            return Messages.menu_mute_call;
        }
    }

    /**
     * Get participant that we are!
     * 
     * @return the local participant, or null if there is no call
     * @throws TelephonyServiceException
     */
    private Participant getMyself() throws TelephonyServiceException {

    	Call call = getCall();
        if (call == null) {
            return null;
        }

        // The action's call object is swapped for the one CallHandler currently holds under the
        // same id. If CallHandler no longer has it, null is returned and callers treat that as
        // having no participant.
        call = CallHandler.getCall(call.getId());
        if (call == null) {
            return null;
        }

        return call.getLocalParticipant();
    }

    @Override
    public boolean isEnabled() {
        if (super.isEnabled() == false) {
            return false;
        }

        return ActionUtils.isMuteAllowed(getCall(), getDeviceInUse(), CallHandler.isCallConnected(getCall().getId()));
    }

    public boolean isMuted() {
        try {
            // A missing participant and a service failure both read as not muted.
            if (getMyself() == null) {
                return false;
            }
            return getMyself().isAudioMuted();
        } catch (TelephonyServiceException e) {
            return false;
        }
    }

    public boolean isSilenced() {
        try {
        	Participant participant = getMyself();
        	return participant != null ? participant.isSilenced() : false;
        	
        } catch (TelephonyServiceException e) {
            return false;
        }
    }
    
    public String getId() {
        return "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarMute";
    }

    /**
     * Unlike the invite and more actions, visibility here ignores the paused state and follows
     * isEnabled alone.
     */
    public boolean isVisible() {
        return isEnabled();
    }
    
    public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor id = null;

		// A disabled action gets one greyed icon whatever the mute state; an enabled one picks
		// between the unmuted and muted icons.
		if (isEnabled()) {
			if (isMuted() == false) {
				id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Mute_16x16.png");
			}
			else {
				id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/On_Mute_16x16.png");
			}
		}
		else {
			id = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Mute_16x16_d.png");
		}
		
		
		if (SwtUtils.usingHighContrast()) {
			id = SwtUtils.getScaledImageDescriptor(id);
		}
		
		return id;
	}
    
} // ToolBarMute
