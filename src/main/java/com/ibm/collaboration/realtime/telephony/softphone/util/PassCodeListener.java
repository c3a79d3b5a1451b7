/*
 * Sends a participant's phone passcode or extension as DTMF tones on one call, once the call can
 * receive them. The constructor records whether the call's endpoint is a non-computer one and
 * registers the listener with the call manager. processCallEvent ignores events for other calls,
 * fills call and passcode on participantConnected, and sends on whichever of callReady or
 * participantConnected arrives when the needed state is present. The attempt flag is checked and
 * cleared under a lock on the callId string, which limits sending to once per listener, and
 * callTerminated unregisters the listener.
 */
package com.ibm.collaboration.realtime.telephony.softphone.util;

import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.strings.Messages;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class PassCodeListener implements CallListener 
{		
    private static final String CNAME = PassCodeListener.class.getName();
    private static final Logger LOGGER = LoggingUtil.LOGGER;
    
    /**
     * The one call whose events are handled, and also the lock object; if it is null, no event
     * matches and nothing is ever sent.
     */
    String callId = null;
    /**
     * Looked up from the call manager on the first participantConnected event; null until then.
     */
    Call call = null;
    /**
     * Resolved by getPasscode on participantConnected and kept once it is non-null; a null result
     * is retried on the next participantConnected event.
     */
    String passcode = null;
    /**
     * True when the endpoint is not a computer, or once a callReady event carries a SIP ACK; it
     * gates sending from participantConnected only.
     */
    boolean sipCallLegReady = false;
    /**
     * Cleared after the passcode is sent, or when a participantConnected event reports
     * callTransferred, so at most one send happens.
     */
    boolean attempt = true;
    
    public PassCodeListener(String callId, CallOptions callOptions) throws TelephonyServiceException 
    {
    	// With no address given, findEndpoint resolves the endpoint from the call id and falls
    	// back to the addressUri call option. The listener is registered as the last step, after
    	// the fields are set.
    	this.callId = callId;
    	
        // Checking if callLeg corresponds to SIP call leg
		EndpointDescriptor endpoint = ServiceUtil.findEndpoint(null, callId, callOptions);
        if (endpoint != null && !endpoint.isComputer())
            sipCallLegReady = true;
        
        // Adding event listener
        CallFactory.getInstance().createCallManager().addListener(this);
    }

    public void processCallEvent(CallEvent callEvent) throws TelephonyServiceException 
    {
    	String callId  = callEvent.getCallId();
    	String eventType = callEvent.getEventType();
    	String participantId = callEvent.getParticipantId();
    	String reason = callEvent.getReason();
    	Object providerData = callEvent.getProviderData();
    	
    	if (callId != null && callId.equals(this.callId))
    	{
    		if (LOGGER.isLoggable(Level.FINE))
    		{
    			LOGGER.logp(Level.FINE, CNAME, "processCallEvent", new StringBuffer().append("callId=").append(this.callId)
    					.append(" eventType=").append(eventType)
    					.append(" participantId=").append(participantId)
    					.append(" reason=").append(reason)
    					.append(" providerData=").append(providerData)
    					.toString());
    		}
    		
    		if ("callReady".equals(eventType)) 
    		{
    			String message = (providerData != null) ? providerData.toString() : "";
    			// Provider data that holds both ACK and SIP/2.0 marks the SIP leg as established.
    			if (message.contains("ACK ") && message.contains("SIP/2.0"))
    			{
    				sipCallLegReady = true;
    			}
    			
    			// This path sends without checking sipCallLegReady, which covers the case where
    			// participantConnected came first and left call and passcode set but unsent.
    			synchronized (this.callId)  
    			{       	
    				if (attempt && call != null && passcode != null)
    				{
    		    		if (LOGGER.isLoggable(Level.FINE))
    		    		{
    		    			StringBuffer buffer = new StringBuffer();
    		    			
    		    			String tmp = passcode;
    		    			// The passcode is logged as stars of the same length.
    		    			tmp = tmp.replaceAll(".", "*");
    		    			
    		    			buffer.append("sending passcode=").append(tmp);
    		    			buffer.append(" callId=").append(this.callId);
    		    			buffer.append(" eventType=").append(eventType); 		    			
    		    			buffer.append(" participantId=").append(participantId);
    		    			buffer.append(" reason=").append(reason);
    		    			buffer.append(" providerData=").append(providerData);
    		    			
    		    			LOGGER.logp(Level.FINE, CNAME, "processCallEvent", buffer.toString());
    		    		}   
    		    		sendPasscode(call, passcode);
    		    		// Cleared only after sendPasscode returns. That can take seconds because
    		    		// it sleeps between tones while the lock is held, so a concurrent event
    		    		// for this call waits.
    		    		attempt = false;
    				}	                
    			}
    		}   
    		else if ("participantConnected".equals(eventType)) 
    		{
    			// Getting passcode for the participant id
    			if (call == null) 
    			{
    				// call and passcode are filled outside the lock; a failed lookup leaves
    				// passcode null for a later event to retry.
    				call = CallFactory.getInstance().createCallManager().getCall(this.callId);
    			}
    			if (passcode == null)
    			{
    				passcode = getPasscode(call, participantId);
    			}
    			synchronized (this.callId) 
    			{
    				// A transfer disables sending for the rest of this listener's life, even if a
    				// later event would otherwise qualify.
    				if(reason!=null && reason.equalsIgnoreCase("callTransferred"))
    				{
    					attempt=false;
    				}
    				if (attempt && sipCallLegReady && call!= null && passcode != null)
    				{
    		    		if (LOGGER.isLoggable(Level.FINE))
    		    		{
    		    			StringBuffer buffer = new StringBuffer();
    		    			
    		    			String tmp = passcode;
    		    			tmp = tmp.replaceAll(".", "*");
    		    			
    		    			buffer.append("sending passcode=").append(tmp);
    		    			buffer.append(" callId=").append(this.callId);
    		    			buffer.append(" eventType=").append(eventType); 		    			
    		    			buffer.append(" participantId=").append(participantId);
    		    			buffer.append(" reason=").append(reason);
    		    			buffer.append(" providerData=").append(callEvent.getProviderData());
    		    			
    		    			LOGGER.logp(Level.FINE, CNAME, "processCallEvent", buffer.toString());
    		    		}    			
    					sendPasscode(call, passcode);
    					attempt = false;
    				}
    			}
    		}    		
    		else if ("callTerminated".equals(eventType))
    		{
    			// Unregisters so that this instance receives no further events; a passcode not yet
    			// sent is never sent.
    			CallFactory.getInstance().createCallManager().removeListener(this);
    		}	
    	} // end if (callId != null && callId.equals(this.callId)) 
    	
    } // end void processCallEvent(CallEvent callEvent)
    
    public static String getPasscode(Call call, String participantId) 
    {
		// Returns the passcode for a telephone-number participant, or otherwise the person's
		// extension; the result is null when nothing usable is found.
		String passcode = null;
    	
        try 
        {
            CallOptions callOptions = call.getCallOptions();
            Properties properties = (callOptions != null) ? callOptions.getProperties() : null;

            // Uses the call's communityId option when the call has properties. If the properties
            // lack that key, the id is null; the default community is used only when there are no
            // properties.
            String communityId = (properties != null)
                                    ? properties.getProperty("communityId")
                                    : CommunityUtil.getDefaultCommunity().getId();
            
            PersonInternal person = PeopleUtil.getPerson(participantId, communityId);
            
            // For telephone-number participants, the person's phonePasscode data is used first.
            // When it is null or empty, the first phone number from the contact manager supplies
            // the passcode, even a null one.
            if (person.isTelephoneNumber()) 
            {
            	
                // First checking if the passcode is in the Person object
                passcode = (String)person.getData("phonePasscode");
                
                PhoneNumber phoneNum = null;
                // If the passcode is not in the Person object, then looking up in a contact manager
                ContactMgr cm = null;
                if (passcode == null || passcode.length() == 0)
                {
                	cm = ContactMgr.getInstance();
                }

                if (cm != null)
                {
	                PhoneNumber[] phoneNumbers = cm.getPhoneNumbers(person);
	                if (phoneNumbers != null && phoneNumbers.length > 0)
	                {
	                	// Passcode is available 
	                	phoneNum = phoneNumbers[0];
	                	passcode = phoneNum.getPasscode();
	                }
                }
                
                if (LOGGER.isLoggable(Level.FINE))
                {
                	String temp = null;
                	if (passcode != null)
                	{
                		temp = passcode;
                		temp = temp.replaceAll(".", "*");
                	}

                	StringBuffer buffer = new StringBuffer();

                	buffer.append("callId=").append(call.getId());
                	buffer.append(" participantId=").append(participantId);
                	buffer.append(" person=").append(person.getName());
                	buffer.append(" phoneNumber=").append(phoneNum);
                	buffer.append(" passCode=").append(temp);

                	LOGGER.logp(Level.FINE, CNAME, "getPasscode", buffer.toString());
                }
                
                // Checking if we got anything usable
                if (passcode != null && passcode.length() > 0)
                {
                    return passcode;
                }
                // An empty passcode is turned into null, so callers treat it as missing.
                passcode = null;
            } 
            else 
            {
                // Other participants use the phoneExtension data as it is, so an empty string can
                // be returned here.
                passcode = (String)person.getData("phoneExtension");
                
                if (LOGGER.isLoggable(Level.FINE))
                {
                	StringBuffer buffer = new StringBuffer();
                	
                	buffer.append("callId=").append(call.getId());
                	buffer.append(" participantId=").append(participantId);
                	buffer.append(" person=").append(person.getName());
                	buffer.append(" extension=").append(passcode);
                
                	LOGGER.logp(Level.FINE, CNAME, "getPasscode", buffer.toString());
                }
            }
        }
        catch (Throwable throwable)
        {
            // Any failure, including a null call or person, is logged at FINE, and the value found
            // before the failure is returned.
            LOGGER.logp(Level.FINE, CNAME, "getPasscode", throwable.getMessage(), throwable);
        }
    	
    	return passcode;
    }
    
    public static void sendPasscode(
    		Call call,
            String passcode) 
    {	
        try 
        {
        	EndpointDescriptor endpoint = null;
        	if (call != null) 
        	{
        		endpoint = call.getEndpoint();
        	}
        	
            // Tones are sent only for a computer endpoint. Otherwise, or when the passcode is
            // null, the user sees an information dialog instead.
            if (passcode != null && endpoint != null && endpoint.isComputer()) 
            {           	
            	if (LOGGER.isLoggable(Level.FINE))
            	{
            		StringBuffer buffer = new StringBuffer();
            		
            		buffer.append("callId=").append(call.getId());

            		String tmp = passcode;
            		tmp = tmp.replaceAll(".", "*");
            		buffer.append(" passcode=").append(tmp);
            		
            		LOGGER.logp(Level.FINE, CNAME, "sendPasscode", buffer.toString());
            	}

            	char chars[] = passcode.toCharArray();
                
                // Delay in milliseconds before the first tone; a negative value makes sleep throw,
                // which is caught below, and nothing is sent.
                long delay = Preferences.getPreferences().getLong("passcode.send.delay");
                Thread.sleep(delay);
                
                // Digits map to tones 0 to 9, * to 10 and # to 11, and a comma, p or P pauses 2 s
                // without a tone. For example, 12,3# sends 1, 2, a pause, 3 and 11, with 250 ms
                // after each tone.
                for (int i = 0; i < chars.length; i++) 
                {
                    int value = -1;

                    char myChar = chars[i];
                    if (myChar == '*')
                    {
                        value = 10;
                    }
                    else if (myChar == '#')
                    {
                        value = 11;
                    }
                    else if (myChar == ',' || myChar == 'p' || myChar == 'P')
                    {
                        Thread.sleep(2000);
                    }
                    else
                    {
                        // Any other character makes parseInt throw; the catch below then ends the
                        // loop, so the later tones are not sent.
                        value = Integer.parseInt(String.valueOf(myChar));                        
                    }
                    
                    if (value != -1)
                    {
                    	call.sendDtmfEvent(value);
                    	// The whole sequence runs on the caller's thread and blocks it until the
                    	// last tone.
                    	Thread.sleep(250);
                    }
                } 
            }
            else 
            {
                final String msg = NLS.bind(Messages.dlg_passcode_problem_msg, passcode);
                // The dialog opens later on the UI thread, so this method returns without waiting
                // for the user.
                DisplayLoop.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        MessageDialog.openInformation( Display.getCurrent().getActiveShell(),
                        		Messages.dlg_passcode_problem_title, msg);
                    }
                });
            }
        } 
        catch (Throwable throwable) 
        {
            // Failures, including interrupted sleeps, are logged at FINE and never rethrown.
            LOGGER.logp(Level.FINE, CNAME, "sendPasscode", throwable.getMessage(), throwable);

        } 
    }
}
