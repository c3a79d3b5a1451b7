/*
 * Receives per-channel video events, merges rate and codec changes into one shared statistics
 * object, and throttles key frame requests before passing them on. Both kinds of notification
 * reach the registered listeners on an Eclipse system Job, so listener code runs off the thread
 * that delivered the event. Each notify call first takes a snapshot of its listener list. The
 * statistics and key frame objects handed to listeners are reused and changed in place by later
 * events, and the throttle thresholds are read once from plugin preferences.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GIPSChannelCallback {
	private static GIPSChannelCallback instance = new GIPSChannelCallback();
	
	private final ListenerList statsListener = new ListenerList();
	private final ListenerList keyFrameRequestListener = new ListenerList();
    /**
     * Reused for every update and passed by reference to queued jobs, so a listener may read
     * values written by an event that arrived after the one that scheduled it.
     */
    private VideoCallStatistics videoCallStatistics = new VideoCallStatistics();
    private KeyFrameRequest kfRequest = new KeyFrameRequest();
    /**
     * Zero means no key frame request window is open; otherwise it holds the millisecond timestamp
     * of the request that opened the current window.
     */
    private long firstKeyFrameRequestTime = 0L;
    private int kfCount = 0;
    private static final int KF_COUNT_MAX;
    private static final long KF_ELAPSED_TIME;
    private static final int KF_RESET_MAX;
    static {
    	// Read once when the class initializes, so PhonegridPlugin.getDefault() must return the
    	// plugin by then, and later preference changes are not picked up; the two time values are
    	// compared with millisecond differences from System.currentTimeMillis.
    	KF_COUNT_MAX = PhonegridPlugin.getDefault().getPluginPreferences().getInt("key_frame_count_max");
    	KF_ELAPSED_TIME = PhonegridPlugin.getDefault().getPluginPreferences().getLong("key_frame_elapsed_time");
    	KF_RESET_MAX = PhonegridPlugin.getDefault().getPluginPreferences().getInt("key_frame_reset_time");
    }

    private static final Logger logger = Logger.getLogger(GIPSChannelCallback.class.getPackage().getName());
	
	public static GIPSChannelCallback getInstance() {
		return instance;
	}
	
    public GIPSVideoChannel getVideoChannel() {
    	// only a single video channel is supported by the application
    	return GIPSVideoChannelManager.getVideoChannelById(0);
    }
    
    /**
     * Null is ignored, and ListenerList skips a listener that is already registered.
     */
    public void addVideoCallStatisticsListener(VideoCallStatisticsListener listener) {
    	if (listener != null) statsListener.add(listener);
    }
    
    public void addKeyFrameRequestListener(KeyFrameRequestListener listener) {
    	if (listener != null) keyFrameRequestListener.add(listener);
    }
    
    public void notifyStatsUpdated(final VideoCallStatistics stats) {
    	// The snapshot is taken on the caller's thread, so a listener removed after this call
    	// still receives this update.
    	final Object[] lst = statsListener.getListeners();
        Job job = new Job("GIPSChannelCallback-Stats") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
            	try {
            		// A RuntimeException from one listener is logged and ends this round, so the
            		// listeners after it in the snapshot miss this update.
            		for (int i=0;i<lst.length;i++) {
            			((VideoCallStatisticsListener) lst[i]).updatedVideoCallStatistics(stats);
            		}
            	} catch (RuntimeException e) {
            		logger.log(Level.FINE,"Exception notifying stats listeners: "+e.toString(),e);
            	}
            	
            	return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();    			
    }
    
    public void notifyNeedKeyFrame(final KeyFrameRequest keyframe) {
    	final Object[] lst = keyFrameRequestListener.getListeners();
        Job job = new Job("GIPSChannelCallback-KeyFrame") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
            	try {
            		for (int i=0;i<lst.length;i++) {
            			((KeyFrameRequestListener) lst[i]).keyFrameRequestReceived(keyframe);
            		}
            	} catch (RuntimeException e) {
                    logger.log(Level.FINE,"Exception notifying keyframerequest listeners: "+e.toString(),e);
            	}
            	
            	return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();    	
    }
    
    public void removeVideoCallStatisticsListener(VideoCallStatisticsListener listener) {
    	this.statsListener.remove(listener);
    }
    
    public void removeKeyFrameListener(KeyFrameRequestListener listener) {
    	this.keyFrameRequestListener.remove(listener);
    }
    
	public void codecConfigParameters(int videoChannel, String config,
			int configLength) {
	}

	public void incomingCSRCChanged(int videoChannel, int CSRC, boolean added) {
	}
	
	public void incomingCodecChanged(int videoChannel, int payloadType,
			int width, int height) {
		videoCallStatistics.setIncomingWidth(width);
		videoCallStatistics.setIncomingHeight(height);
		notifyStatsUpdated(videoCallStatistics);
	}

	public void incomingRate(int videoChannel, int framerate, int bitrate) {
		videoCallStatistics.setIncomingBitrate(bitrate);
		videoCallStatistics.setIncomingFramerate(framerate);
		notifyStatsUpdated(videoCallStatistics);		
	}

	/**
	 * A request is forwarded only after several arrive close together. With, say, an elapsed time
	 * of 1000, a count of 3 and a reset time of 5000, requests at 0, 400 and 1200 ms open the
	 * window, add to the count, then send (1200 > 1000 and count 3 >= 3). If the third request
	 * came at 6000 instead, the counters would reset and that request would reopen the window.
	 * videoChannel is only logged; the request always goes to channel 0.
	 */
	public void requestNewKeyFrame(int videoChannel) {
		// reset the counters once the reset interval has passed since the first request
		long now = System.currentTimeMillis();
     
		if (firstKeyFrameRequestTime != 0L && ((now - firstKeyFrameRequestTime) > KF_RESET_MAX  )){
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "RequestNewKeyFrame resetting counters as " + (now-firstKeyFrameRequestTime)+ " seconds have elapsed since last request.");
			}
			firstKeyFrameRequestTime = 0;
			kfCount = 0;
		}
		
		kfCount++; //increment the key frame request count
		
		if (firstKeyFrameRequestTime != 0L) {		
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE,"GIPSChannelCallback RequestNewKeyFrame callback: Channel["+videoChannel+"]");
			}
			
			if (((now - firstKeyFrameRequestTime) > KF_ELAPSED_TIME ) && (kfCount >= KF_COUNT_MAX)) {
				
				// If channel 0 is absent, no notification goes out, but the counters below are
				// still cleared.
				GIPSVideoChannel gipsChannel = getVideoChannel(); //this is hardcoded to channel 0

					if (gipsChannel != null) {
						if (kfRequest == null) {
							kfRequest = new KeyFrameRequest();
							}
						kfRequest.setChannel(gipsChannel);
							kfRequest.setSsrc(gipsChannel.getChannelCurrentlyReceivingSSRC());
							notifyNeedKeyFrame(kfRequest);
							if (logger.isLoggable(Level.FINE)) {
								logger.log(Level.FINE, "RequestNewKeyFrame notification sent: Channel["+ videoChannel+"] SSRC[" + gipsChannel.getChannelCurrentlyReceivingSSRC()+"]");
							}
					}
				
				firstKeyFrameRequestTime = 0;
				kfCount = 0;
			}
		} else {
			// The request that opens a window is counted but is not forwarded on its own.
			firstKeyFrameRequestTime = now; //The first Key Frame Request is at hand
		}
		
		
	}

	public void sendRate(int videoChannel, int framerate, int bitrate) {
		videoCallStatistics.setOutgoingBitrate(bitrate);
		videoCallStatistics.setOutgoingFramerate(framerate);
		notifyStatsUpdated(videoCallStatistics);		
	}
}
