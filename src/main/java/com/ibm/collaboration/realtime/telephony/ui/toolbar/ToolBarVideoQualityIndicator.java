/*
 * Shows a three-level video quality icon and tooltip in the control window, updated from media
 * events that report the video packet processing level for a call. doEnablement registers the
 * instance as a media event listener at most once, and dispose removes it. mediaEventReceived
 * stores each new level and refreshes the image and tooltip on the display thread. Visibility and
 * the whole listening cycle depend on a preference read at class load; visibility also needs the
 * conditions of the parent performance status action.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Action for displaying the video quality indicator in the control window.
 */
public class ToolBarVideoQualityIndicator extends ToolBarVideoPerformanceStatus implements MediaEventListener {

	// used to track the video packet processing level indicated by a media event
	private int _statsVideoPacketProcessing = 0;

	// indicates whether this button is listening for media events
	private boolean _isListeningForMediaEvents = false;

	// read once from the preference store, so it does not change during a call
	private static final boolean _showVideoQualityIndicator = TelephonyUIPlugin.getDefault().getPreferenceStore()
            .getBoolean("showVideoQualityIndicator");
	
	// images for a button representing the video quality
	private static final ImageDescriptor _vqImageDescExcellent = 
			ImageUtils.getImageDescriptor("images/video/video_quality_excellent_16x16.png");
	private static final ImageDescriptor _vqImageDescGood = 
			ImageUtils.getImageDescriptor("images/video/video_quality_good_16x16.png");
	private static final ImageDescriptor _vqImageDescPoor = 
			ImageUtils.getImageDescriptor("images/video/video_quality_poor_16x16.png");

	// images for high contrast
	private static final ImageDescriptor _vqHCImageDescExcellent = SwtUtils.getScaledImageDescriptor(_vqImageDescExcellent);
	/**
	 * The high-contrast variants are scaled once at class initialisation and reused on every
	 * refresh.
	 */
	private static final ImageDescriptor _vqHCImageDescGood = SwtUtils.getScaledImageDescriptor(_vqImageDescGood);
	private static final ImageDescriptor _vqHCImageDescPoor = SwtUtils.getScaledImageDescriptor(_vqImageDescPoor);

	@Override
	public boolean isVisible() {
		return ((_showVideoQualityIndicator) && (super.isVisible()));
	}

	@Override
	public void doEnablement() {
		// With the preference off, no listener is ever registered, and dispose matches this by
		// skipping removal.
		if (!_showVideoQualityIndicator) {
			return;
		}

		// The flag stops repeated enablement passes from adding the same listener twice.
		if (!_isListeningForMediaEvents) {
			_isListeningForMediaEvents = true;
			CallFactory.getInstance().createMediaEventManager().addListener(this);
		}	
	}

	@Override
	public void dispose() {
		if (!_showVideoQualityIndicator) {
			super.dispose();
			return;
		}
		
		if (_isListeningForMediaEvents) {
			_isListeningForMediaEvents = false;
			CallFactory.getInstance().createMediaEventManager().removeListener(this);
		}
		super.dispose();
	}

	@Override
	public String getToolTipText() {
		String videoPerformanceLevel = Messages.video_performance_level_excellent;

		// Level 0 maps to excellent, 1 to good, and any other value, such as 2 or a negative
		// number, to poor.
		if (_statsVideoPacketProcessing == 0) {
			videoPerformanceLevel = Messages.video_performance_level_excellent;
		} else if (_statsVideoPacketProcessing == 1) {
			videoPerformanceLevel = Messages.video_performance_level_good;
		} else {
			videoPerformanceLevel = Messages.video_performance_level_poor;
		}
		return NLS.bind(Messages.video_stats_labelVideoPerformanceToolTip, videoPerformanceLevel);	
	}

	@Override
	public ImageDescriptor getImageDescriptor(){
		ImageDescriptor imageDesc = null;	
		
		// A disabled indicator always shows the excellent image, whatever level is stored.
		if (isEnabled()) {
			if (_statsVideoPacketProcessing == 0) {
				imageDesc = SwtUtils.usingHighContrast() ? 
						_vqHCImageDescExcellent : _vqImageDescExcellent;
			} else if (_statsVideoPacketProcessing == 1) {
				imageDesc = SwtUtils.usingHighContrast() ? 
						_vqHCImageDescGood : _vqImageDescGood;
			} else {
				imageDesc = SwtUtils.usingHighContrast() ? 
						_vqHCImageDescPoor : _vqImageDescPoor;
			}
		} else {
			imageDesc = SwtUtils.usingHighContrast() ? 
					_vqHCImageDescExcellent : _vqImageDescExcellent;
		}

		return imageDesc;
	}

	public void mediaEventReceived(MediaEvent mediaEvent) {
		// only deal with events of type 5, which carry the video packet processing level
		if (mediaEvent.getType() != MediaEvent.MEDIA_VIDEO_PACKETS_OVERFLOWED) {
			return;
		}
		
		// The event payload is cast to Integer and stored unchanged as the level.
		int videoPPPercentage = ((Integer)mediaEvent.getData()).intValue();

		final Shell controlShell = getControlShell();
		final Call call = getCall();		
		// Events that arrive before a control shell or call exists are dropped without updating
		// the level.
		if ((controlShell == null) || (call == null)) {
			return;
		}

		// check that it's for this call
		if (call.getId().equals(mediaEvent.getConferenceCallId())) {
			// Only a changed level triggers a refresh, so a repeated 1 does nothing. syncExec runs
			// the update on the display thread and blocks this listener until it finishes.
			if (videoPPPercentage != _statsVideoPacketProcessing) {
				_statsVideoPacketProcessing = videoPPPercentage;
				// perform updates on SWT UI thread
				controlShell.getDisplay().syncExec(new Runnable() {
					public void run() {
						setImageDescriptor(getImageDescriptor());
						setToolTipText(getToolTipText());
					}
				});
			}
		}
	}
}
