/*
 * Static helpers that throw the exception they are given, so a caller can raise it through a
 * method call.
 */
package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Rethrows the exceptions handed to it.
 */
public class ExceptionThrower
{
	private ExceptionThrower() {}
    
    public static void throwServiceException(TelephonyServiceException tse) throws TelephonyServiceException{
        throw tse;
    }
    
    /**
     * Service and runtime exceptions pass through unchanged; anything else, including an Error, is
     * wrapped as the cause of a new TelephonyServiceException.
     */
    public static void throwServiceException(Throwable th) throws TelephonyServiceException{
        if (th instanceof TelephonyServiceException) throw (TelephonyServiceException) th;
        if (th instanceof RuntimeException) throw (RuntimeException) th;
        throw new TelephonyServiceException(th);
    }
    
    public static void throwRuntimeException(RuntimeException re){
        throw re;
    }
}
