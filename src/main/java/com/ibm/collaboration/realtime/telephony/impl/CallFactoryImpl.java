/*
 * Concrete factory behind the singleton that CallFactoryInternal creates, building the telephony
 * implementation objects. The call manager, the media event manager and the telephone number
 * service are created on first request and then reused by this factory. Addresses, options,
 * descriptors, calls, statuses and participants are new on every request. The lazy getters are
 * synchronized on the factory, so concurrent first requests still get a single instance; the other
 * create methods take no lock.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.media.MediaEventManagerImpl;
import com.ibm.collaboration.realtime.telephony.impl.number.TelephoneNumberServiceImpl;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.util.Date;

public class CallFactoryImpl extends CallFactoryInternal 
{
    // Lazily created shared instances
    private CallManager _callManager = null;
    private MediaEventManager _mediaEventManager = null;
    private TelephoneNumberServiceInternal _telephoneNumberService = null;

    /**
     * Creates a new instance of the <code>CallFactoryInternal</code> implementation.
     */
    CallFactoryImpl()
    {
        // Only instantiated within this package
    }
    
    @Override
	public Address createAddress()
    {
        // Each request returns a fresh AddressImpl; its URI is checked only when setAddressUri is
        // later called on it.
        return new AddressImpl();
    }
    
    @Override
	public synchronized CallManager createCallManager()
    {
        if (_callManager == null) {
            _callManager = new CallManagerImpl();
        }
        return _callManager;
    }
    
    @Override
	public synchronized CallManager createCallManager(String id)
    {
        // The id is ignored, so every id maps to the same shared manager, e.g.
        // createCallManager("a") and createCallManager("b") return one object.
        return createCallManager();
    }
    
    @Override
	public CallOptions createCallOptions()
    {
        return new CallOptionsImpl();
    }
    
    @Override
	public CallRecordingOptions createCallRecordingOptions()
    {
        return new CallRecordingOptionsImpl();
    }
    
    @Override
    public EndpointDescriptor createEndpointDescriptor()
    {
        return new EndpointDescriptorImpl();
    }
    
    @Override
    public EndpointDescriptor createEndpointDescriptor(String id)
    {
        return new EndpointDescriptorImpl(id);
    }
    
    @Override
	public synchronized MediaEventManager createMediaEventManager()
    {
        if (_mediaEventManager == null) {       
            _mediaEventManager = new MediaEventManagerImpl();
        }
        return _mediaEventManager;
    }
    
    @Override
	public CallInternal createCallInternal (
            CallId callId,
            CallServiceProvider callServiceProvider,
            CallManagerInternal callManagerInternal,
            Date startTime,
            CallStatusInternal initialStatus)
    throws TelephonyServiceException
    {
        // The throws clause lets a TelephonyServiceException raised while constructing CallImpl
        // reach the caller directly, with nothing cached on this factory.
        return new CallImpl(callId, callServiceProvider, callManagerInternal, startTime, initialStatus);
    }
    
    @Override
	public CallStatusInternal createCallStatusInternal()
    {
        return new CallStatusImpl();
    }
    
    @Override
	public ParticipantInternal createParticipantInternal (
            String participantId,
            CallInternal call,
            String displayName,
            String telephoneNumber)
    {
        // Participants are not cached, so two requests with the same participantId yield distinct
        // objects tied to the given call.
        return new ParticipantImpl(participantId, call, displayName, telephoneNumber);
    }
    
    @Override
	public ParticipantStatusInternal createParticipantStatusInternal()
    {
        return new ParticipantStatusImpl();
    }
    
    @Override
	public synchronized TelephoneNumberServiceInternal createTelephoneNumberService()
    {
        // Built once under the factory lock, so every caller of this factory receives the same
        // service object.
        if (_telephoneNumberService == null) {
            _telephoneNumberService = new TelephoneNumberServiceImpl();
        }
        return _telephoneNumberService;
    }
}
