/*
 * Mutable video resolution extending the public VideoResolution with width, height and description
 * setters and a createCopy returning this internal type.
 */
package com.ibm.collaboration.realtime.telephony.internal.device;

public interface VideoResolution extends com.ibm.collaboration.realtime.telephony.device.VideoResolution
{
	public int         getWidth();
	public int         getHeight();
	public String      getDescription();
	public void        setWidth( int width );
	public void        setHeight( int height );
	public void        setDescription( String string );
	public VideoResolution  createCopy();
}
