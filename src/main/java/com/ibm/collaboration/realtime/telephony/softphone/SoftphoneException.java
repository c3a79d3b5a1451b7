package com.ibm.collaboration.realtime.telephony.softphone;

/**
 * Checked exception for softphone signalling failures; media failures use MediaException.
 */
public class SoftphoneException extends Exception
{
	private static final long serialVersionUID = 1L;

	/*
	 * Constructor
	 */
	public SoftphoneException()
	{
		
	}
	
	/*
	 * Constructor
	 * @param message to send back to the handler
	 * @param cause for the exception
	 */
	public SoftphoneException( final String message, final Throwable cause )
	{
		super( message, cause );
	}
	
	/*
	 * Constructor
	 * @param message to send back to the handler
	 */
	public SoftphoneException( final String message )
	{
		super( message );
	}
	
	/*
	 * Constructor
	 * @param cause for the exception
	 */
	public SoftphoneException( final Throwable cause )
	{
		super( cause );
	}
}
