package com.ibm.collaboration.realtime.telephony.internal.number;

/**
 * This interface provides methods for performing phone number matching.
 */
public interface PhoneNumberMatcher
{
    /**
     * Decides whether two telephone number strings denote the same number, rather than comparing
     * the raw text.
     */
    public boolean isSamePhoneNumber(String telNumber1, String telNumber2);
}
