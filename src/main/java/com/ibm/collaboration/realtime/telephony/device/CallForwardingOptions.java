package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.Address;

/**
 * CallForwardingOptions is the interface which defines a 
 * telephony call forwarding options.
 *
 */
//
// DEPRECATED
//
@Deprecated
public interface CallForwardingOptions
{
    /**
     * Used by getForwardingType/setForwardingType methods.
     * <p>
     * Indicates forward immediate type.
     */
    public static final String FORWARD_IMMEDIATE = "forwardImmediate";

    /**
     * Used by getForwardingType/setForwardingType methods.
     * <p>
     * Indicates forward busy type.
     */
    public static final String FORWARD_BUSY = "forwardBusy";

    /**
     * Used by getForwardingType/setForwardingType methods.
     * <p>
     * Indicates forward no answer type.
     */
    public static final String FORWARD_NO_ANSWER = "forwardNoAnswer";

    /**
     * Used by getForwardingType/setForwardingType methods.
     * <p>
     * Indicates forward do not disturb type.
     */
    public static final String FORWARD_DO_NOT_DISTURB = "forwardDoNotDisturb";

    /**
     * Used by getForwardingType/setForwardingType methods.
     * <p>
     * Indicates forward unknown type.
     */
    public static final String FORWARD_UNKNOWN = "forwardUnknown";

    /**
     * Used by getForwardNoAnswerRingCount/setForwardNoAnswerRingCount methods.
     * <p>
     * Indicates the default no answer ring count.
     */
    public static final int   DEFAULT_NO_ANSWER_RING_COUNT  = 0;

    /**
     * Gets the call forwarding type.
     *
     * @return  The call forwarding type.
     */
    public String getForwardingType();

    /**
     * Sets the call forwarding type.
     *
     * @param type      The call forwarding type.
     */
    public void setForwardingType(String type);

    /**
     * Checks if call forwarding is enabled.
     *
     * @return  'true' if call forwarding iw enabled or 
     *          'false' if call forwarding is not enabled.
     */
    public boolean isEnabled();

    /**
     * Sets whether call forwarding should be enabled.
     *
     * @param  enabled  'true' to enable call forwarding or 
     *                  'false' to disable call forwarding.
     */
    public void setEnabled(boolean enabled);

    /**
     * Gets the call forwarding address.
     *
     * @return  The call forwarding address.
     */
    public Address getForwardingAddress();

    /**
     * Sets the call forwarding address.
     *
     * @param address   The call forwarding address.
    */
    public void setForwardingAddress(Address address);

    /**
     * Gets the call forwarding no answer ring count.
     *
     * @return  The no answer ring count.
     */
    public int getForwardNoAnswerRingCount();

    /**
     * Sets the call forwarding no answer ring count.
     *
     * @param count     The no answer ring count.
     */
    public void setForwardNoAnswerRingCount(int count);
}
