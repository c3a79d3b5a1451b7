/*
 * Makes sure a call has a usable endpoint device before it is placed, picking one automatically
 * where the case allows and otherwise asking the user through handleEndpointValidationDialog.
 * validateCall first drops a non-SUT endpoint when the provider is the STI service, then branches
 * on whether an endpoint is set. With none, it tries these in order: the Computer softphone for
 * conferencing, the AV switch to the conferencing provider, a single telephone endpoint, a single
 * audio endpoint. With one set, it checks that endpoint against the call type. The helpers filter
 * EndpointManager's endpoints by URI scheme, device kind and
 * ServiceProviderUtil.isEndpointSupported, and they write any choice back into the shared call
 * options.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class EndpointValidator extends AbstractCallValidator
{
  private static final String CNAME = EndpointValidator.class.getName();

  private static final Logger LOGGER = Logger.getLogger(EndpointValidator.class.getPackage().getName());

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#isValid(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean isValid(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "isValid", callOptions);
    boolean valid = true;
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "isValid", Boolean.valueOf(valid));
    return valid;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#validateCall(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean validateCall(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "validateCall", callOptions);
    // Starts false, so a path that neither picks an endpoint nor gets a dialog result leaves the
    // call invalid. Example: a conferencing call whose softphone handleUpdateEndpoint refuses.
    boolean valid = false;
    EndpointDescriptor endpoint = callOptions.getEndpointDescriptor();
    String serviceProviderId = callOptions.getServiceProviderId();
    //If endpoint is NonSut then for STI Service provider this endpoint not suitable, so treat it as null. 
    if("com.ibm.collaboration.realtime.telephony.sti.service".equals(serviceProviderId) && 
        endpoint != null && 
       ((EndpointDescriptorInternal)endpoint).isNonSutEndpoint())
    {
      if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Specified endpoint not compatible with SUT, resetting to null");
      // Resetting to null sends the call down the no-endpoint path below, as if the user had
      // chosen nothing.
      endpoint = null;
    }
    // If the caller has not chosen an endpoint when calling, pick one if
    // (a) the conferencing provider is used (the computer endpoint).
    // (b) there is only one endpoint which is compatible with the calling mode 
    //     for example if they are placing a telephone call then there is only one telephone endpoint, etc...
    // (c) AV is selected 
    // otherwise the user must select an endpoint    
    if (endpoint == null)
    {
      if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Null endpoint found when validating: {0}", callOptions));
      if("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(serviceProviderId))
      {      
        // The softphone is applied only if handleUpdateEndpoint accepts it. If it is declined,
        // endpoint stays non-null, so the dialog below is skipped and the call stays invalid. If
        // getEndpoint returns null, the dialog runs instead.
        endpoint = EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer");
        if(handleUpdateEndpoint(endpoint))
        {
          updateEndpoint(callOptions, endpoint);
          valid = true;
        }        
      }
      else if(avAvailableAndEndpointSelected(callOptions))
      {
        endpoint = EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer");
        // The AV path switches the provider as well as the endpoint, and it does not ask
        // handleUpdateEndpoint for confirmation.
        updateAVEndpointAndServiceProvider(callOptions, endpoint);
        valid = true;        
      }
      else if (callOptions.isTelephoneCall())
      {
        List endpoints = getTelephoneEndpoints(callOptions); 
        // If only one telephone endpoint valid will prompt user to use it
        if (endpoints.size() == 1)
        {
          endpoint = (EndpointDescriptor) endpoints.get(0);
          if(handleUpdateEndpoint(endpoint))
          {
            updateEndpoint(callOptions, endpoint);
            valid = true;
          }
        }
      }
      else if(isAudioCall(callOptions))
      {
        // The same single-candidate rule as for telephone calls, but the audio list has no
        // provider-support filter.
        List endpoints = getAudioEndpoints();
        // If only one audio endpoint valid will prompt user to use it
        if (endpoints.size() == 1)
        {
          endpoint = (EndpointDescriptor) endpoints.get(0);
          if(handleUpdateEndpoint(endpoint))
          {
            updateEndpoint(callOptions, endpoint);
            valid = true;
          }          
        }        
      }
      // Reached only when no automatic choice was made, not when one was made and declined; the
      // dialog's result then decides validity.
      if (endpoint == null)
      {                
        Map alternateEndpoints = getAlternativeCompatibleDevices(callOptions);
        valid = handleEndpointValidationDialog(callOptions, alternateEndpoints);
      }
    }
    else
    {
      if (callOptions.isTelephoneCall())
      {
        //if conferencing and device is not the softphone then set to softphone
        if("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(serviceProviderId))
        {
          String deviceKey = endpoint.getKey();
          if(!"com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(deviceKey))
          {
            EndpointDescriptor softphone = EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer");
            updateEndpoint(callOptions, softphone);            
          }
          valid = true;
        }
        else if (!isEndpointSupportedForOutgoingCalls(callOptions, endpoint))
        {
          if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Non telephone endpoint found when validating: {0}", callOptions));
          Map alternateEndpoints = getAlternativeCompatibleDevices(callOptions);
          valid = handleEndpointValidationDialog(callOptions, alternateEndpoints);
        }
        else
        {
          valid = true;
        }
      }
      //if you a starting a video call with a softphone ignore the dialog, just change to the default softphone 
      else if (callOptions.isVideoCall() && (endpoint.isSutSoftphone()) && 
          EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer") != null)
      {
        updateEndpoint(callOptions, EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer"));
        valid = true;    
      }
      //prompt if the endpoint selected does not have a camera
      else if (callOptions.isVideoCall() && !endpoint.isVideoDevice())
      {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Non video endpoint found when validating: {0}", callOptions));
        Map alternateEndpoints = getAlternativeCompatibleDevices(callOptions);
        valid = handleEndpointValidationDialog(callOptions, alternateEndpoints);
      }
      else if (isAudioCall(callOptions) && !TelephonyCoreUtil.isAudioDevice(endpoint))
      {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Non audio endpoint found when validating: {0}", callOptions));
        // For conferencing, a non-audio device is replaced by the Computer softphone after
        // handleUpdateEndpoint confirmation; if that is declined, valid stays false and no dialog
        // is shown.
        if("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(serviceProviderId))
        {    
          EndpointDescriptor softphone = EndpointManager.getEndpoint("com.ibm.collaboration.realtime.telephony.softphone.Computer");
          if(handleUpdateEndpoint(softphone))
          {
            updateEndpoint(callOptions, softphone);
            valid = true;
          }          
        }
        else
        {
          Map alternateEndpoints = getAlternativeCompatibleDevices(callOptions);
          valid = handleEndpointValidationDialog(callOptions, alternateEndpoints);
        }
      }
      else if (!isEndpointSupportedForOutgoingCalls(callOptions, endpoint))
      {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Unsupported endpoint found when validating: {0}", callOptions));
        Map alternateEndpoints = getAlternativeCompatibleDevices(callOptions);
        valid = handleEndpointValidationDialog(callOptions, alternateEndpoints);
      }
      else
      {
        valid = true;
      }
    }    
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "validateCall", Boolean.valueOf(valid));
    return valid;
  }
    
  /**
   * Changes only the endpoint; the provider id and properties stay as they are, unlike
   * updateAVEndpointAndServiceProvider.
   */
  private void updateEndpoint(CallOptionsInternal callOptions, EndpointDescriptor endpointToUpdateWith)
  {
    if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Updating endpoint for {0} to {1}", callOptions, endpointToUpdateWith));
    callOptions.setEndpointDescriptor(endpointToUpdateWith);        
  }	
  
  /**
   * Reads communityId and placeId before setProperties so the rebuilt properties carry them over,
   * now naming the conferencing provider and the endpoint's address URI. The telephone-call flag
   * is then recomputed as whether the callees form a SIP trunk call under that provider.
   */
  private void updateAVEndpointAndServiceProvider(CallOptionsInternal callOptions, EndpointDescriptor endpointToUpdateWith)
  {
    if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Updating endpoint for {0} to {1}", callOptions, endpointToUpdateWith));
    if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Updating service provider for {0} to {1}", callOptions, "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService"));
    Properties props = callOptions.getProperties();
    String communityId = props.getProperty("communityId");
    String placeId = props.getProperty("placeId");      
    // Switch the call properties over to the conferencing service provider
    callOptions.setProperties(CallUtil.createCallProperties(communityId, "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", endpointToUpdateWith.getAddressUri(), placeId));
    callOptions.setServiceProviderId("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService");
    callOptions.setEndpointDescriptor(endpointToUpdateWith);
    callOptions.setTelephoneCall(ServiceProviderUtil.isSIPTrunkCall("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", callOptions.getCallees()));
  }	
  
  
  /**
   * Telephone candidates are endpoints with a tel or H.323 address URI that the provider also
   * supports for outgoing calls.
   */
  private List<EndpointDescriptor> getTelephoneEndpoints(CallOptionsInternal callOptions)
  {
    List<EndpointDescriptor> telephoneEndpoints = new ArrayList<EndpointDescriptor>();
    List<EndpointDescriptor> endpoints = EndpointManager.getEndpoints();
    for (EndpointDescriptor endpoint : endpoints)
    {
      String addressUri = endpoint.getAddressUri();
      if ((TelephonyCoreUtil.isTelUri(addressUri) || TelephonyCoreUtil.isH323Uri(addressUri)) && isEndpointSupportedForOutgoingCalls(callOptions, endpoint))
      {
        telephoneEndpoints.add(endpoint);
      }
    }
    return telephoneEndpoints;
  }
  
  /**
   * Audio candidates are filtered only by TelephonyCoreUtil.isAudioDevice, with no
   * provider-support check.
   */
  private List<EndpointDescriptor> getAudioEndpoints()
  {
    List<EndpointDescriptor> audioEndpoints = new ArrayList<EndpointDescriptor>();
    List endpoints = EndpointManager.getEndpoints();
    for (Object endpoint :  endpoints)
    {
    	if(TelephonyCoreUtil.isAudioDevice((EndpointDescriptor)endpoint))
    	{
    		audioEndpoints.add((EndpointDescriptor)endpoint);
    	}
    }
    return audioEndpoints;
  }
  
  
  /**
   * Any call that is neither a telephone call nor a video call counts as audio.
   */
  private boolean isAudioCall(CallOptionsInternal callOptions)
  {
	 if(!(callOptions.isTelephoneCall()) && !(callOptions.isVideoCall()))
	 {
		 return true;
	 }
	return false;
  }

  private boolean isEndpointSupportedForOutgoingCalls(CallOptionsInternal callOptions, EndpointDescriptor endpoint)
  {
    // Provider and community come from the property keys ServiceProviderId and communityId, not
    // from getServiceProviderId, so they reflect the properties object currently set on the call
    // options.
    String providerId = callOptions.getProperties().getProperty("ServiceProviderId");
    String communityId = callOptions.getProperties().getProperty("communityId");
    boolean isMeeting = callOptions.isMeeting();
    boolean isTelCall = callOptions.isTelephoneCall();       
   
    //if telcall and video call and endpoint is video device then fine
    boolean supported = false;
    // A telephone call flagged as video, on a video device, is accepted without asking
    // ServiceProviderUtil.
    if(isTelCall && callOptions.isVideoCall() && endpoint.isVideoDevice())
    {
      supported = true;
    }
    else
    {     
     supported = ServiceProviderUtil.isEndpointSupported(providerId, communityId, endpoint, isTelCall, isMeeting);
    }    
    if (LOGGER.isLoggable(Level.FINE))
         LOGGER.fine("isEndpointSupportedForOutgoingCalls=" + supported + ", " + "providerId=" + providerId + ", communityId=" + communityId + ", endpoint=" + endpoint + ", isTelephoneCall=" + isTelCall + ", isMeeting=" + isMeeting);
    return supported;
  }	

  /**
   * Builds a label-to-endpoint map of alternatives, excluding voicemail devices and the current
   * endpoint (the preferred one when none is set). Video calls keep video devices, telephone calls
   * keep tel or H.323 URIs, and other calls keep SIP URIs. Endpoints sharing a label collapse to
   * the last one iterated, because the map is keyed by label.
   */
  private Map<String,EndpointDescriptor> getAlternativeCompatibleDevices(CallOptionsInternal callOptions)
  {
    Map<String,EndpointDescriptor> compatibleAlternativeDevices = new HashMap<String,EndpointDescriptor>();

    List endpoints = EndpointManager.getEndpoints();
    EndpointDescriptor initialEndpoint = callOptions.getEndpointDescriptor() == null ? EndpointManager.getPreferredEndpoint() : callOptions.getEndpointDescriptor();
    for (Iterator iter = endpoints.iterator(); iter.hasNext();)
    {
      EndpointDescriptor endpointDescriptor = (EndpointDescriptor) iter.next();      
      // Relies on EndpointDescriptor.equals to leave out the device already in use.
      if (!endpointDescriptor.equals(initialEndpoint))
      {
        //check if the endpoint is supported for outgoing calls of the required type
        if (isEndpointSupportedForOutgoingCalls(callOptions, endpointDescriptor) && !endpointDescriptor.isVoicemailDevice())
        {
          if (callOptions.isVideoCall())
          {
            if (endpointDescriptor.isVideoDevice())
            {
              compatibleAlternativeDevices.put(endpointDescriptor.getLabel(), endpointDescriptor);
            }
          }
          else if (callOptions.isTelephoneCall())
          {
            String addressUri = endpointDescriptor.getAddressUri();
            if ((TelephonyCoreUtil.isTelUri(addressUri) || TelephonyCoreUtil.isH323Uri(addressUri)))
            {
              compatibleAlternativeDevices.put(endpointDescriptor.getLabel(), endpointDescriptor);
            }
          }
          //either AV or Chat          
          else if (TelephonyCoreUtil.isSipUri(endpointDescriptor.getAddressUri()))
          {
            compatibleAlternativeDevices.put(endpointDescriptor.getLabel(), endpointDescriptor);
          }
        }
      }
    }
    return compatibleAlternativeDevices; 
  }
  
  private boolean avAvailableAndEndpointSelected(CallOptionsInternal callOptions)
  {
	  //in order to make an AV call
	  //local computer must be selected as the endpoint
	  //and a conferencing provider must exist for the community
	  EndpointDescriptor endpointDescriptor = EndpointManager.getPreferredEndpoint();
	  // True only when the preferred endpoint is the Computer softphone and the provider manager
	  // returns a conferencing provider for the call's communityId; a null preferred endpoint
	  // gives false.
	  if(endpointDescriptor != null)
	  {		  
		  if("com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(endpointDescriptor.getKey()))
		  {
			  Properties props = callOptions.getProperties();
			  String communityId = props.getProperty("communityId");			  			  
			  if(ProviderFactory.getInstance().createServiceProviderManager().getProvider("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", communityId) != null)
			  {
				  return true;
			  }
			  else
			  {
				  return false;
			  }
		  }
		  else
		  {
			  return false;
		  }
	  }
	  else
	  {
		  return false;
	  }
  } 
	
}
