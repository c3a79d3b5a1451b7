/*
 * Supplies the drop-down video controls action, whose menu is filled from the call actions
 * registered under the "video" path. The action is shown only for a connected, unpaused call that
 * passes the same provider video-limit check as the video toggle. It is disabled while the call is
 * paused.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Menu;

public class ToolBarVideoActions extends MenuEnabledCallAction {

	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarVideoActions";

	static final Logger _logger = Logger.getLogger(ToolBarVideoActions.class.getPackage().getName());


	public void addMenuItems(Menu menuBar) {
		ActionUtils.addCallActionMenuItemsWithPath(menuBar, getControl(), "video", false);
	}

	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDesc = null;				

		// The arrow icon marks the drop-down; the _D variant stands in when the action is
		// disabled.
		if (isEnabled()) {
			imageDesc = ImageUtils.getImageDescriptor("images/video/Video_18x24_Arrow.png"); //$NON-NLS-1$			
		} else {
			imageDesc = ImageUtils.getImageDescriptor("images/video/Video_18x24_Arrow_D.png"); //$NON-NLS-1$						
		}
		return imageDesc;
	}

	public String getMenuText() {
		return Messages.menu_video_controls;
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		Call call = getCall();
		// A null call passes this check, so enablement then rests on the superclass alone.
		if ((call != null) && call.isPaused()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isVisible() {
		CallInternal call = (CallInternal)getCall();
		if (call != null) {
			if (call.isConnected() && !call.isPaused() ) {
				// Here visibility, not enablement, carries the video check. With no provider, a
				// paused or unconnected call, or a TelephonyServiceException (logged at WARNING),
				// the action is hidden.
				String providerId = (String) call.getCallOptions().getProperties().get( "ServiceProviderId" );			
				ServiceProvider provider = ProviderFactory.getInstance().createServiceProviderManager().getProvider( providerId, call.getCommunityId() );
				if( provider != null ) {
					try {
						return ActionUtils.isVideoEnabled( call, CallHandler.isCallConnected( call.getId() ), CallHandler.getCallType( call.getId() ),
								provider.getMaximumVideoParticipants(), getConnectedParticipants() );
					} catch( TelephonyServiceException e ) {
						if( _logger.isLoggable( Level.WARNING ) ) {
							_logger.log( Level.WARNING, e.getMessage(), e );
						}
					}
				}
			}
		}
		return false;
	}

	public String getToolTipText() {
		return SwtUtils.removeMnemonic(Messages.tooltip_video_controls);
	}
}
