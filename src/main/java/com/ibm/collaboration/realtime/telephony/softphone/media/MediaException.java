/*
 * Checked exception for media failures. CryptoPolicy's constructor wraps any Throwable from key
 * setup in it through the cause constructor.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

public class MediaException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MediaException() { }
    public MediaException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
    public MediaException(final String message) { super(message); }
    public MediaException(final Throwable cause) { super(cause); }

}
