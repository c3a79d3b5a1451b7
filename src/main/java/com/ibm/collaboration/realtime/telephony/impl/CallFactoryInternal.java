package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.Date;

/**
 * Only one implementation exists per class loader; CallFactoryImpl's constructor is
 * package-private, so only this package can create it.
 */
public abstract class CallFactoryInternal extends CallFactory
{
    // Singleton instance of this class
    private static final CallFactoryInternal _callFactory;
    
    static {
        // Created eagerly during class initialization, so getInstanceInternal never returns null
        // and needs no locking.
        _callFactory = new CallFactoryImpl();
    }
    
    /**
     * Creates an instance of the CallInternal object.
     *
     * @param callId The <code>CallId</code> for this call; <code>null</code>
     * if the TSP that created this object has not yet assigned a <code>CallId</code>.
     * If a <code>CallId</code> value is returned by the TSP, the
     * <code>CallInternal</code> instance must be updated to reflect the 
     * <code>CallId</code> value to be used for this call.
     * @param callServiceProvider The <code>CallServiceProvider</code> that 
     * created this call.
     * @param callManagerInternal The <code>CallManagerInternal</code> that owns 
     * this call.
     * @param startTime The time that this call was initiated.
     * @param initialStatus The <code>CallStatusInternal</code> that indicates 
     * the initial status of the call.
     *
     * @return A <code>CallInternal</code> instance.
     *
     * @throws TelephonyServiceException Thrown if the underlying 
     * TelephonyServiceProvider does not allow a caller to make a call.
     */
    public abstract CallInternal createCallInternal (
            CallId callId,
            CallServiceProvider callServiceProvider,
            CallManagerInternal callManagerInternal,
            Date startTime,
            CallStatusInternal initialStatus)
    throws TelephonyServiceException;

    /**
     * Creates an empty <code>CallStatusInternal</code> object.
     *
     * @return An empty CallStatusInternal object.
     */
    public abstract CallStatusInternal createCallStatusInternal();

    /**
     * Creates an instance of the ParticipantInternal object.
     *
     * @param participantId The participant ID; <code>null</code> if the participant 
     * ID has not yet been assigned by the TSP that created this object. 
     * If a participant ID value is returned by the TSP, the <code>ParticipantInternal</code> 
     * instance must be updated with the participant ID value used for this participant.
     * @param parentCall The parent <code>CallInternal</code> that owns this 
     * participant instance.
     * @param displayName The display name of the participant.
     * @param telephoneNumber The telephone number of this participant; may be 
     * <code>null</code> if the participant is the conference moderator. 
     * The initiator's telephone number is optional.
     *
     * @return A ParticipantInternal object.
     */
    public abstract ParticipantInternal createParticipantInternal (
            String participantId,
            CallInternal parentCall,
            String displayName,
            String telephoneNumber);
    
    /**
     * Creates an instance of the ParticipantStatusInternal object.
     *
     * @return An object of type ParticipantStatusInternal.
     */
    public abstract ParticipantStatusInternal createParticipantStatusInternal();    
    
    /**
     * Returns the singleton instance of the <code>CallFactoryInternal</code> 
     * implementation; this method is called by the Telephony Service implementation.
     *
     * @return The instance of the <code>CallFactoryInternal</code> implementation.
     */
    public static CallFactoryInternal getInstanceInternal()
    {
        return _callFactory;
    }
    
    /**
     * Implementations return one shared instance, created the first time this is called.
     */
    public abstract TelephoneNumberServiceInternal createTelephoneNumberService();
}
