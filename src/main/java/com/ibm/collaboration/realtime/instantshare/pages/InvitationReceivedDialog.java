/*
 * Modal dialog shown to someone invited to view a share; when joining is impossible, the OK button
 * is disabled and the join-failed text is appended to the description. configureShell sizes and
 * centres the window and, on its first activation, raises an alert.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.alertmanager.AlertManagerPlugin;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.invitations.BasicInviteReceivedDialog;
import com.ibm.collaboration.realtime.people.Person;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

public class InvitationReceivedDialog extends BasicInviteReceivedDialog {
    private static Logger _logger = Logger.getLogger(InvitationReceivedDialog.class.getName());
    
    public InvitationReceivedDialog(Shell parentShell, CommunityInternal community, Person inviter, boolean canJoin) {
        super( parentShell, community, inviter );
        // Blocking on open makes the caller wait until the invitee chooses.
        setBlockOnOpen(true);
        setOkButtonText(Messages.viewerinvite_okbutton);
        setCancelButtonText(Messages.viewerinvite_cancelbutton);
        if(!canJoin){
           enableOkButton(false);
           String description = NLS.bind(Messages.viewerinvite_description, inviter.getDisplayName());
           // The failure text follows a blank line after the invitation description.
           description +=  "\n\n"+Messages.hostprogress_joinfailed_error;
            setMessage(description);   
        }else{
            setMessage(NLS.bind(Messages.viewerinvite_description, inviter.getDisplayName()));
        }
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The listener removes itself after its first run, so the alert and any minimize happen
        // once, not on every later activation.
        newShell.addShellListener(new ShellAdapter(){
            public void shellActivated(ShellEvent e) {
                AlertManagerPlugin.getDefault().doNotification((Shell)e.getSource(), 1);
                // Unless the preference is true, the window is minimized right after the alert.
                if( !AlertManagerPlugin.getDefault().getPluginPreferences().getBoolean("pref_event_1_option_1") ){
                    ((Shell)e.getSource()).setMinimized( true );
                }
                ((Shell)e.getSource()).removeShellListener( this );
            }
        });

        newShell.setSize(600,200);
        // Centring uses the size set just above; on a 1920 by 1080 display the shell goes to
        // (1920-600)/2 = 660 and (1080-200)/2 = 440.
        newShell.setLocation( (newShell.getDisplay().getBounds().width-newShell.getBounds().width)/2,
                (newShell.getDisplay().getBounds().height-newShell.getBounds().height)/2);
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "size of the instant share invitation is {0} ", newShell.getSize());
        }
        _logger.log(Level.FINEST, "location of the instant share invitation is {0} ", newShell.getLocation());
    }
}
