/*
 * Immutable event record for media listeners, carrying a type code, the call and conference call
 * ids, an arbitrary payload with its declared length, and the creation time. The call id doubles
 * as the EventObject source.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import java.util.EventObject;

public class MediaEvent extends EventObject implements com.ibm.collaboration.realtime.telephony.media.MediaEvent
{
	/**
	 * Type codes run from 100 to 114 consecutively. The constructor does not check the range, and
	 * getType returns whatever value was passed in.
	 */
	public final static int MEDIA_AUDIO_START = 100;
	public final static int MEDIA_AUDIO_STOP = 101;
	public final static int MEDIA_VIDEO_START = 102;
	public final static int MEDIA_VIDEO_STOP = 103;
	public final static int MEDIA_VIDEO_SEND_KEY_FRAME = 104;
	public final static int MEDIA_VIDEO_REQUEST_KEY_FRAME = 105;
	public final static int MEDIA_VIDEO_LAYOUT_UPDATE = 106;
	public final static int MEDIA_AUDIO_SILENCE = 107;
	public final static int MEDIA_NEGOTIATED = 108;
	public final static int MEDIA_ERROR = 109;
	public final static int MEDIA_ERROR_NETWORK = 110;
	public final static int MEDIA_VIDEO_SILENCE = 111;
	public final static int MEDIA_VIDEO_RESOLUTION = 112;
	public final static int MEDIA_RENEGOTIATION_REQUESTED = 113;
	public final static int MEDIA_RENEGOTIATION_EXPECTED = 114;
	
	private static final long serialVersionUID = 1L;
	
	private final int type;
	private final String callId;
	private final String conferenceCallId;
	private final Object data;
	/**
	 * Supplied by the caller rather than derived from data, so it is not checked against the
	 * payload.
	 */
	private final int dataLength;
	private final long timestamp;
	
	public MediaEvent(final int type, final String callId, final String conferenceCallId, final Object data, final int dataLength)
	{
		// EventObject rejects a null source with IllegalArgumentException, so callId must not be
		// null.
		super(callId);
		this.type = type;
		this.callId = callId;
		this.conferenceCallId = conferenceCallId;
		this.data = data;
		this.dataLength = dataLength;
		// Taken at construction in milliseconds since the epoch, not when the event is delivered.
		this.timestamp = System.currentTimeMillis();
	}

	public int getType()
	{
		return this.type;
	}

	public String getCallId()
	{
		return this.callId;
	}

	public String getConferenceCallId()
	{
		return this.conferenceCallId;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public Object getData()
	{
		return this.data;
	}

	public int getDataLength()
	{
		return this.dataLength;
	}
	
	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("[source=").append(String.valueOf(this.source));
		sb.append(" type=").append(this.type);
		sb.append(" callId=").append(this.callId);   
		sb.append(" conferenceCallId=").append(this.conferenceCallId);
		sb.append(" dataLength=").append(this.dataLength);
		sb.append(" data=").append(this.data);
		sb.append(']');
		return sb.toString();
	}
}
