/*
 * Group action that starts a computer audio call. Visibility depends on two telephony settings,
 * and enablement on checking the group's persons against the conferencing service and the computer
 * endpoint. Run passes the group's online persons to TelephonyUtil.startSTAudio.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;

@SuppressWarnings({"rawtypes"})
public class CallComputerGroupAction extends CallGroupAction {

    public void run() {
        // Enablement is judged on getAllPersons, but the call itself receives only the set
        // returned by getOnlinePersons.
        TelephonyUtil.startSTAudio(getOnlinePersons());
    }

    public boolean isVisible() {
        //Show the action only if calling by computer is shown and voice chat is allowed
        if (TelephonyUtil.isShowCallComputer() && CommunityAdapter.isAllowVoiceChat()) {
            return true;
        }
        
        return false;
    }

    public boolean isEnabled() {
        return TelephonyUtil.isValidAudioCallSelection("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", 
                EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer"),
                getAllPersons());
    }

    public String getText() {
        return Messages.call_computer;
    }
    
    public ImageDescriptor getImageDescriptor() {
        ImageDescriptor image_desc = null;
        
        image_desc = ImageUtils.getImageDescriptor("images/CallComputer_18x18.png");
        
        // In high-contrast mode a scaled copy from SwtUtils is returned in place of the bundled
        // 18x18 image.
        if( SwtUtils.usingHighContrast() ) {
            image_desc = SwtUtils.getScaledImageDescriptor(image_desc);
        }

        return image_desc;
    }

}
