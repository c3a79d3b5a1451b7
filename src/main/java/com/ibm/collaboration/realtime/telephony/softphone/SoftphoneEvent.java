package com.ibm.collaboration.realtime.telephony.softphone;

import java.util.EventObject;

/**
 * Call and registration event passed to SoftphoneListener; the event source is the call id.
 */
public class SoftphoneEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes run from 0 to 17 and are compared as ints, so existing values must not be
	 * renumbered.
	 */
	public final static int CALL_ALERTING               = 0;  // incoming or outgoing call is being set up
	public final static int CALL_PROGRESSING            = 1;  // call is being created or joined to the other party
	public final static int CALL_CONNECTED              = 2;  // call has been connected, conversational path is open in both directions
	public final static int CALL_FAILED                 = 3;  // calling party has been informed of the  failure
	public final static int CALL_DISCONNECTED           = 4;  // disconnect between the calling party and the server called
	public final static int CALL_ERROR                  = 5;  // error occured
	public final static int CALL_MERGED                 = 6;  // call has been merged

	public final static int CALL_CONFERENCE_JOINED      = 7; 
	public final static int CALL_TRANSFERED             = 8;
	
	public final static int CALL_DECLINED               = 9;
	public final static int CALL_INFO                   = 10;
	public final static int CALL_EVENT                  = 11;
	public final static int CALL_MESSAGE                = 12;
	public final static int CALL_CANCELLED              = 13;

	/**
	 * Registration events concern the phone rather than a single call, so the call id may not
	 * identify a call.
	 */
	public final static int PHONE_REGISTERED            = 14;
	public final static int PHONE_UNREGISTERED          = 15;
	
	/**
	 * Transport-level errors reported as their own event types instead of as CALL_ERROR.
	 */
	public final static int SIP_ERROR_TIMEOUT           = 16;
	public final static int SIP_ERROR_IOEXCEPTION       = 17;

	private final int type;
	private final String callId;
	private final String localParty;
	private final String remoteParty;
	private final String orginator;
	private final Object     data;
	
	/**
	 * Constructor
	 * @param type event type
	 * @param callId call id being reported
	 * @param localParty the local party
	 * @param remoteParty the remote party
	 * @param orginator the originator of the event
	 * @param data optional supporting data
	 */
	public SoftphoneEvent(  final int type
			              , final String callId
			              , final String localParty
	                      , final String remoteParty
	                      , final String orginator
	                      , final Object     data
	                      )
	{
		// EventObject rejects a null source, so every event needs a non-null call id, including
		// registration events.
		super( callId );	// callId per interface
		
		this.type        = type;
		this.callId      = callId;
		this.localParty  = localParty;
		this.remoteParty = remoteParty;
		this.orginator   = orginator;
		this.data        = data;
	}
	
	/**
	 * Get the event type.
	 * @return int
	 */
	public int getType()
	{
		return this.type;
	}
	
	/**
	 * Get the call id reporting the event.
	 * @return String
	 */
	public String getCallId()
	{
		return this.callId;
	}
	
	/**
	 * Get the local party participating in the event.
	 * @return String
	 */
	public String getLocalParty()
	{
		return this.localParty;
	}
	
	/**
	 * Get the remote party participating in the event.
	 * @return String
	 */
	public String getRemoteParty()
	{
		return this.remoteParty;
	}
	
	/**
	 * Get the orginator of the event.
	 * @return String
	 */
	public String getOrginator()
	{
		return this.orginator;
	}
	
	/**
	 * Get the data associated to the event.
	 * @return Object
	 */
	public Object getData()
	{
		return this.data;
	}
	
	/* 
	 * To String
	 * @return String
	 */
	
	public String toString()
	{
		final StringBuffer sb = new StringBuffer( getClass().getName() );
		
		// source and callId hold the same value, so it appears twice in the output.
		sb.append( "[source=" ).append( String.valueOf( this.source ) );
		sb.append( " type=" ).append( this.type );
		sb.append( " callId=" ).append( this.callId );
		sb.append( " localParty=" ).append( this.localParty );
		sb.append( " remoteParty=" ).append( this.remoteParty );
		sb.append( " originator=" ).append( this.orginator );
		// The data is converted with toString() only when it is not null, so a null value prints
		// as "null" without an exception.
		sb.append( " data=" ).append( this.data != null ? this.data.toString() : null );
		sb.append( ']' );
		
		return sb.toString();
	}
}
