/*
 * Takes a one-time snapshot of a call's video settings when constructed. The constructor resolves
 * the call id through the call manager from CallFactory, and, only for a video call with an
 * audio/video device controller, copies bit rate, frame rate and resolution from that controller.
 * The getters then return the stored numbers with no further lookup, so later changes on the
 * device are not reflected.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallVideoData;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Video data of a call
 * 
 */
public class CallVideoDataImpl implements CallVideoData
{
    /**
     * All four values stay 0 when the call is not a video call, has no controller, or the lookup
     * throws; the two resolution fields also stay 0 when the controller reports no resolution.
     */
    private int                   _bitRate          = 0;
    private int                   _frameRate        = 0;
    private int                   _resolutionHeight = 0;
    private int                   _resolutionWidth  = 0;
    private static final Logger   _logger = Logger.getLogger(CallVideoDataImpl.class
                                                              .getPackage()
                                                              .getName());

    CallVideoDataImpl(String callId)
    {
        try{
            // The cast assumes the factory hands back a CallManagerInternal.
            CallManagerInternal callManager = (CallManagerInternal) CallFactory.getInstance()
                                                                               .createCallManager();
	        // The call is used directly, so callId is expected to resolve to a known call.
	        CallInternal call = (CallInternal) callManager.getCall(callId);
	        if(call.isVideoCall())
	        {
	        	AudioVideoDeviceController controller = call.getAudioVideoDeviceController();
	        	if (controller != null) {
	        		_bitRate = controller.getBitRate();
	        		_frameRate = controller.getFrameRate();
	        		VideoResolution resolution = controller.getResolution();
	        		// A missing resolution keeps the bit and frame rates already read but leaves
	        		// both dimensions at 0.
	        		if (resolution != null) {
	        			_resolutionHeight = resolution.getHeight();
	        			_resolutionWidth = resolution.getWidth();
	        		} else {
	        			if (_logger.isLoggable(Level.FINE)) {
	        				_logger.fine("CallVideoDataImpl: "
	        						+ "Device controller returned null "
	        						+ "VideoResolution for call " + callId);
	        			}
	        		}
	        		 // Logged after every field is assigned so toString shows the final snapshot.
	        		 if (_logger.isLoggable (Level.FINE)) {
	        			 _logger.fine ("CallVideoDataImpl: Video data for call " + 
	        					 callId + ": " + this.toString());
	        		 }  
	        	} else {
	        		if (_logger.isLoggable(Level.FINE)) {
	        			_logger.fine("CallVideoDataImpl: Unable to get A/V "
	    						+ "device controller for call " + callId);
	    			}
	        	}
	        } else {
	        	if (_logger.isLoggable(Level.FINE)) {
	        		_logger.fine("CallVideoDataImpl: Call " + callId + 
	        				" is not video call");
	        	}
	        }
        }catch (TelephonyServiceException tse) {
        	// Only TelephonyServiceException is caught; it is logged and the object is left with
        	// whatever values were set before the failure, while other exceptions propagate to the
        	// caller.
        	if (_logger.isLoggable(Level.WARNING)) {
        		_logger.log(Level.WARNING, tse.getMessage(), tse);
        	}
        }
    }

    public int getBitRate()
    {
        return _bitRate;
    }

    public int getFrameRate()
    {
        return _frameRate;
    }

    public int getResolutionHeight()
    {
        return _resolutionHeight;
    }

    public int getResolutionWidth()
    {
        return _resolutionWidth;
    }

    /**
     * Returns string representation of this object.
     * 
     * @return A string representation of this object.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Width comes first, e.g. width 640, height 480, 30 fps and 512 give "Resolution: 640x480,
        // Frame rate: 30, Bit rate: 512".
        sb.append("Resolution: ").append(_resolutionWidth)
                .append("x").append(_resolutionHeight);
        sb.append(", Frame rate: ").append(_frameRate);
        sb.append(", Bit rate: ").append(_bitRate);
        
        return sb.toString();
    }
}
