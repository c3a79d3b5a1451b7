package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

/**
 * PhoneDeviceController is the base interface for media devices providing
 * phone media capabilities to the clients.
 * 
 * PhoneDevices are created by the DeviceFactory and typically represent a 
 * specific physical device that is available for organizing and using by
 * clients.
 *
 */
@Deprecated
public interface PhoneDeviceController extends DeviceController
{
	// capabilities
	public static final String CAPABILITY_MESSAGE_WAITING = "messageWaiting";
    /**
     * These capabilities gate the call forwarding methods below and the forwarding types in
     * CallForwardingOptions.
     */
    public static final String CAPABILITY_CALL_FORWARDING = "callForwarding";
    /**
     * The forwarding capability values reuse the same strings as the CallForwardingOptions type
     * constants, for example "forwardBusy", so a type string can be passed straight to
     * isCapabilitySupported.
     */
    public static final String CAPABILITY_FORWARD_IMMEDIATE = "forwardImmediate";
    /**
     * Matches CallForwardingOptions.FORWARD_BUSY.
     */
    public static final String CAPABILITY_FORWARD_BUSY = "forwardBusy";
    /**
     * Matches CallForwardingOptions.FORWARD_NO_ANSWER; the ring count is a separate capability.
     */
    public static final String CAPABILITY_FORWARD_NO_ANSWER = "forwardNoAnswer";
    /**
     * Matches CallForwardingOptions.FORWARD_DO_NOT_DISTURB.
     */
    public static final String CAPABILITY_FORWARD_DO_NOT_DISTURB = "forwardDoNotDisturb";
    /**
     * Gates setForwardNoAnswerRingCount. The default count in CallForwardingOptions is 0.
     */
    public static final String CAPABILITY_FORWARD_NO_ANSWER_RING_COUNT = "forwardNoAnswerRingCount";
    
    /**
     * Gets the list of all available (connected) phone devices.
     *
     * @return  The list of all available phone devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getAvailablePhoneDevices()
        throws TelephonyServiceException;

    /**
     * Gets the phone device.
     *
     * @return  The phone device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getPhoneDevice()
        throws TelephonyServiceException;

    /**
     * Sets the phone device.
     *
     * @param  phoneDevice  The phone device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setPhoneDevice(String phoneDevice)
        throws TelephonyServiceException;

    /**
     * Checks if a message is waiting.
     *
     * @return  The message is waiting status.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isMessageWaiting()
        throws TelephonyServiceException;

    /**
     * Sets the message waiting status.
     *
     * @param  messageWaiting   The message waiting status.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setMessageWaiting(boolean messageWaiting)
        throws TelephonyServiceException;

    /**
     * Checks, if call forwarding is enabled.
     *
     * @return  'true' if call forwarding is enabled or
     *          'false' if call forwarding is not enabled.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isCallForwardingEnabled()
        throws TelephonyServiceException;

    /**
     * Sets whether call forwarding should be enabled.
     *
     * @param  enable   'true' to enable call forwarding or
     *                  'false' to disable call forwarding.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setCallForwardingEnabled(boolean enable)
        throws TelephonyServiceException;

    /**
     * Sets the new stored call forwarding options.
     *
     * @param callForwardingOptions     The call forwarding options.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setCallForwardingOptions(CallForwardingOptions callForwardingOptions)
        throws TelephonyServiceException;

    /**
     * Gets the new stored call forwarding options.
     *
     * @return  The call forwarding options.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public CallForwardingOptions getCallForwardingOptions()
        throws TelephonyServiceException;
}
