/*
 * Drop-down action for transferring or forwarding the current call. addMenuItems builds two
 * cascading entries, then appends items contributed under the "forward" path. The first entry
 * opens a modeless invite dialog for choosing a person, or reactivates one already open. The
 * second entry has a submenu of the user's other telephone devices, and each device item transfers
 * the call to that device's address through TelephonyCallHandler. Visibility follows isEnabled,
 * which defers to ActionUtils using the call's connected and paused state.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.TelephonyInviteDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.rcp.jface.action.SActionContributionItem;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ToolBarTransferCall extends MenuEnabledCallAction
{
    private static final Logger _logger = Logger.getLogger(ToolBarTransferCall.class.getPackage().getName());
    public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarTransferCall";
    
    /**
     * The last forward dialog opened from this action. It is kept so a later selection reactivates
     * it instead of opening a second one, and other code reads it through getForwardDialog.
     */
    private TelephonyInviteDialog _forwardDialog = null;
    
    public ToolBarTransferCall() {
        // The ID under which widgetSelected looks up this action's item on the call toolbar.
        super.setId(ACTION_ID);
    }

    /**
     * Add the menu items.
     * 
     * @param menu The menu to add menu items to.
     */
    @Override
    public void addMenuItems(Menu menu)
    {
        // The action's own entries go first, then the contributed ones.
        populateMenu(menu);
        
        ActionUtils.addCallActionMenuItemsWithPath(menu, getControl(), "forward", true);
    }
 	
    /**
     * Determine if the action is visible.
     * <p>
     * Return true if the action is visible, otherwise false.
     */
     @Override
     public boolean isVisible()
     {
      	// Hidden whenever it is disabled.
      	return isEnabled();
     }
    
    /**
     * Determine if the action is enabled.
     * <p>
     * Return true if the action is enabled, otherwise false.
     */
    @Override
    public boolean isEnabled()
    {
    	// Make sure super.isEnabled returns true
        if (super.isEnabled() == false)
        {
            if (_logger.isLoggable(Level.FINE))
            {
                _logger.fine("tranfer call action not enabled - super.isEnabled() return false.");
            }
            
            return false;
        }

        // Reached only when super.isEnabled is true; connected state comes from CallHandler and
        // paused state from the call.
        return ActionUtils.isTransferCallAllowed(getCall(), 
            CallHandler.isCallConnected(getCall().getId()),
            getCall().isPaused());
    }
    
    /**
     * Get the image descriptor for this action.
     */
    @Override
   public ImageDescriptor getImageDescriptor()
    {
        ImageDescriptor imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/TransferCall_20x16.png");
        if (SwtUtils.usingHighContrast()) {
            return SwtUtils.getScaledImageDescriptor(imageDescriptor);
        } else {
            return imageDescriptor;
        }
    }
    
    /**
     * Get the tool tip text for this action.
     */
    @Override
   public String getToolTipText()
    {
        return SwtUtils.removeMnemonic(Messages.transfer_or_forward_call);
    }
    
    /**
     * Get the menu text for this action.
     */
    @Override
   public String getMenuText()
    {
        return Messages.menu_transfer_or_forward_call;
    }
    
    /**
     * Populate the menu.
     * 
     * @param menu The menu to populate.
     */
    private void populateMenu(Menu menu)
    {
        // final so the selection listener below can capture it.
        final Call call = getCall();
        
        // If there is no call or there is no call ID then do nothing.
        if (call == null || call.getId() == null)
        {
           return;
        }
        
        // 
        // Add person select item
        //
        MenuItem item = new MenuItem(menu, SWT.CASCADE);
        item.setText(Messages.menu_transfer_to_person);
        // The person entry is enabled only if the call supports the "transferCall" capability.
        item.setEnabled(call.isCapabilitySupported("transferCall"));
        item.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                
            }

            public void widgetSelected(SelectionEvent e) {
            	CallActionToolBar callActionToolBar = getCallActionToolBar();
            	if ( callActionToolBar != null ) {
            		IAction action = null;
            		// The action registered on the toolbar under this ID supplies its dialog, so a
            		// dialog opened through that action is reused here as well.
            		if (callActionToolBar.getCallActionItem(getId()) != null) {
            			action = ((SActionContributionItem)callActionToolBar.getCallActionItem(getId())).getAction();
            			_forwardDialog = ((ToolBarTransferCall)action).getForwardDialog();
            		}
            		// The dialog is reused only if it still has an undisposed shell; otherwise a
            		// new modeless dialog is created, flagged for transfer and opened.
            		if (_forwardDialog != null && _forwardDialog.getShell() != null && !_forwardDialog.getShell().isDisposed()) {
            			_forwardDialog.getShell().setActive();
            		} else {
	            		_forwardDialog = new TelephonyInviteDialog(getControlShell(), SWT.MODELESS, call.getId(), Messages.forward_call);
	            		_forwardDialog.setTransferCall(true);
	            		_forwardDialog.open();
            		}
            	}
            }
        });
        
        //
        // Add call number menu item
        //
        item = new MenuItem(menu, SWT.CASCADE);
        item.setText(Messages.transfer_to_number);
        // The device entry starts enabled only if the call supports "transferToDevice"; it can be
        // disabled again below.
        item.setEnabled(call.isCapabilitySupported("transferToDevice"));
        Menu submenu = new Menu(item);
                    
        // Iterate over all supported device services
        EndpointDescriptorInternal f2fEndpoint = (EndpointDescriptorInternal) getDeviceInUse();
           
        if ( f2fEndpoint != null ) {
            EndpointDescriptorInternal outboundProxyEndpoint = f2fEndpoint;
            boolean isStiService = false;
            CallOptions callOpts = getCall().getCallOptions();
            if (callOpts != null) {
                // isStiService is true only when the call options name this service provider ID.
                // In that case, endpoints flagged as non-SUT are left out.
                isStiService = "com.ibm.collaboration.realtime.telephony.sti.service".equals(callOpts.getProperties().getProperty("ServiceProviderId"));
            }
            
            List<EndpointDescriptorInternal> list = (List<EndpointDescriptorInternal>) EndpointManager.getEndpoints();
            for (EndpointDescriptorInternal endpoint : list)
            {
                if (endpoint != null)
                {

                    // An endpoint is listed only if it is a telephone, not voicemail, available,
                    // not hidden, not excluded by the non-SUT rule, and has a key different from
                    // the device in use. For example, with the computer in use, an available desk
                    // phone with another key gets an item.
                    if ( endpoint.isTelephone() && !endpoint.isVoicemailDevice() && endpoint.isAvailable() && !(isStiService && endpoint.isNonSutEndpoint()) && !endpoint.getKey().equals(outboundProxyEndpoint.getKey())
                            && !endpoint.isHidden()) {
                    	addNumberMenuItem(submenu, endpoint);
                    }
                
                }
            }
                
        }
     
        //
        //If there are no menu items (endpoint list empty), disable call number menu
        //
        if ( submenu.getItemCount() == 0 || call.isVideoCall()) {
            item.setEnabled(false);
        }
        
        // The submenu is attached even when the entry is disabled.
        item.setMenu(submenu);
    	
    	
    }
       
    public void addNumberMenuItem(Menu menu, final EndpointDescriptor endpoint)
    {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        // The item label comes from EndpointManager's menu text for the endpoint.
        String s = EndpointManager.getEndpointMenuText(endpoint);
        item.setText(s);
        
        item.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e)
            {
                try
                {
                    Address address = CallFactory.getInstance().createAddress();
                    // The call is fetched again at click time; if it has ended or is missing, the
                    // click does nothing.
                    Call call = getCall();
                    
                    if (call != null && call.isActive())
                    {
                        Participant participant = call.getLocalParticipant();
                        // A null participant casts to null, and then no transfer happens.
                        ParticipantInternal participantInternal = (ParticipantInternal)participant;
                        
                        if (participantInternal != null)
                        {
                            Person person = participantInternal.getPerson();
                            
                            if (person != null)
                            {
                                // The address carries the local person's name, contact ID and
                                // community, plus the target device's URI.
                                address.setParticipantName(person.getDisplayName());
                                address.setParticipantId(person.getContactId());
                                address.setAddressUri(endpoint.getAddressUri());
                                address.setCommunityId(person.getCommunityId());
                                
                                // If the call is 1:1 and local participant has been muted by previous quick action
                                // then we need to unmute local participant before transferring the call
                                if (!call.isConferenceCall() && !endpoint.isComputer() && participantInternal.isMuted()) {
                                    participantInternal.unmute();
                                }
                                
                                // Any TelephonyServiceException from the unmute or the transfer is
                                // logged at WARNING and the menu stays as it was.
                                TelephonyCallHandler.transferCall(call.getId(), address);
                            }
                        }
                    }
                }
                catch (TelephonyServiceException ex)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, ex.getMessage(), ex);
                    }
                }
            }
        });
    }
    
    /**
     * Called by widgetSelected on the action registered on the toolbar, so that action's dialog
     * can be reused.
     */
    public TelephonyInviteDialog getForwardDialog() {
    	return _forwardDialog;
    }
}
