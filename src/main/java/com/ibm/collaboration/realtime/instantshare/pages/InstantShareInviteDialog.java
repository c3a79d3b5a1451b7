/*
 * Invite dialog for application sharing that accepts only people whose capabilities list contains
 * the application-sharing capability. addParticipant narrows the superclass result, and
 * getParticipantRejectionReason supplies the matching message.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.invitations.BasicInviteDialog;
import com.ibm.collaboration.realtime.invitations.Response;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class InstantShareInviteDialog extends BasicInviteDialog {
    public InstantShareInviteDialog( Shell parentShell, CommunityInternal community) {
        super( parentShell, community );
    }
    
    protected Response addParticipant( Person person) {
        
        Response response = super.addParticipant( person );
        
        // ensure the person has applicationsharing capability
        if ( response.state ) {
            PersonInternal personImpl = (PersonInternal)person;
            
            if (!personImpl.getCapabilitiesList().exists( "instantshare.applicationsharing" )) {
                response.state = false;
            }        
        }
        return response;
    }

    protected String getParticipantRejectionReason( Person person) {
        String rejectionReason = super.getParticipantRejectionReason( person );
        int presence = person.getStatus();

        // check for missing plugin
        if ((rejectionReason == null) || rejectionReason.equals("")) {
            // not rejected yet
            PersonInternal internalPerson = (PersonInternal)person;
    
            if (!internalPerson.getCapabilitiesList().exists("instantshare.applicationsharing")) {
                rejectionReason = 
                    NLS.bind(Messages.userinvite_missingplugin_error, person.getDisplayName());
            }

        }else if(presence == Person.STATUS_DND){
            rejectionReason = NLS.bind(Messages.userinvite_notavailable_error, person.getDisplayName());
        }   
        return rejectionReason;
    }

}
