/*
 * Person action that starts a computer audio call with the persons set on it, as
 * CallComputerViewActionDelegate does before calling run. Its label switches between a plain call
 * and a computer call depending on the conferencing service's SIP-trunk test. refreshStatus
 * prompts listeners to re-read enablement and label.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Starts a computer audio call with the selected persons.
 */
@SuppressWarnings({"rawtypes"})
public class CallComputerPersonAction extends PersonAction {

    @Override
    public void run() {
        TelephonyUtil.startSTAudio(getPersons());
    }

    @Override
    public boolean isVisible() {
        return TelephonyUtil.isShowCallComputerAction();
    }
    
    public ImageDescriptor getImageDescriptor() {
        ImageDescriptor image_desc = null;
        
        image_desc = ImageUtils.getImageDescriptor("images/CallComputer_18x18.png");
        
        if( SwtUtils.usingHighContrast() ) {
            image_desc = SwtUtils.getScaledImageDescriptor(image_desc);
        }

        return image_desc;
    }

    @Override
    public String getText() {

        // Recomputed from the current persons on every call, so the label follows whatever persons
        // were last set; a SIP trunk call gets the generic call label.
        boolean isSipTrunk = ServiceProviderUtil.isSIPTrunkCall("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", getPersons());
        
        if(isSipTrunk) {
            return Messages.call;
        }
        return Messages.call_computer;
    }

    @Override
    public boolean isEnabled() {
        // Validates the same persons that run passes on, against the conferencing service and the
        // computer endpoint.
        return TelephonyUtil.isValidAudioCallSelection("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", 
                EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer"),
                getPersons());
    }

    // Both events carry null old and new values, so listeners have to call isEnabled and getText
    // again to get the current state.
    public void refreshStatus() {
        firePropertyChange(ENABLED, null, null);
        firePropertyChange(TEXT, null, null);
    }
    
}
