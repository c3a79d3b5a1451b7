package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.AdjustSndDialog;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.FloorControlsMenuAction;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.FloorControlsMenuActionRunnable;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;

/**
 * Provides menu items for performing floor control actions on a participant. 
 */
public class FloorControlMenuManager extends MenuManager {

	private ParticipantInternal _participant;	
	private String _callId;
	private final FloorControlHandler _floorControlHandler;  
	/**
	 * Registered on the managed menu by the constructors and setMenuManager, and removed in
	 * dispose, so the same instance must be kept for removal to work.
	 */
	private final IMenuListener _fcMenuListener = new MenuListener();
	public IMenuListener getMenuListener() {
		return _fcMenuListener;
	}
	
	public ParticipantInternal getParticipant(){
		return _participant;
	}

	/**
	* The MenuManager for constructing the menus
	*/
	private MenuManager _parentMenuManager;
	
	/**
	 * If true, the traditional mute, unmute, disconnect, etc. are added to the menu.
	 * If false, the actions that are added to the menu are filtered based on capabilities and modifiability.
	 */
	private boolean _traditional = true;
	
	/** The dialog for adjusting participant sound levels */
	private AdjustSndDialog _adjustSndDialog;

	/**
	 * Construct a new FloorControlMenuManager, accessing information from the
	 * given MenuManager.
	 * This menu manager is used to populate the menu immediately before it is displayed.
	 */
	public FloorControlMenuManager(final MenuManager manager,final ParticipantInternal participant, final String callId) {
		_participant = participant;
		_callId = callId;
		_floorControlHandler = createFloorControlHandler();
		setMenuManager(manager);
	}
	
	public FloorControlMenuManager(final MenuManager manager) {
		_floorControlHandler = createFloorControlHandler();
		_parentMenuManager = manager;
		// Remove-all-when-shown makes JFace empty the menu before each show, so the listener
		// rebuilds it from the current participant and call id every time instead of piling up
		// duplicates.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(_fcMenuListener);
	}
	
	/**
	 * Construct a new FloorControlMenuManager for the given participant and call
	 * that populates itself immediately before it is displayed.
	 */
	public FloorControlMenuManager(final ParticipantInternal participant, final String callId) {
		_participant = participant;
		_callId = callId;
		_floorControlHandler = createFloorControlHandler();
		// The menu manages itself here; dispose then removes the listener from this same instance.
		_parentMenuManager = this;
		_parentMenuManager.setRemoveAllWhenShown(true);
		_parentMenuManager.addMenuListener(_fcMenuListener);
	}
	
	/**
	 * Update the participant and call id that this menu will manage.
	 * Any menu already populated will not be affected until re-shown.  
	 */
	public void setCallInfo(final ParticipantInternal participant, final String callId) {
		_participant = participant;
		_callId = callId;
	}
	
	/**
	 * Set the display mode for this menu, traditional (default) or capability driven.
	 * @param traditional If true actions are shown for all floor controls and enablement 
	 * is used to prevent invalid operations. If false the supported set of actions are shown
	 * for the specific control and the operation can be assumed to be available once the menu
	 * item is selected.
	 */
	public void setTraditionalDisplayMode(boolean traditional) {
		_traditional = traditional;
	}
	
	/**
	 * Install a new MenuManager on this menu.
	 */
	public void setMenuManager(final MenuManager manager) {
		_parentMenuManager = manager;
		_parentMenuManager.setRemoveAllWhenShown(true);
		_parentMenuManager.addMenuListener(_fcMenuListener);
		// Items are added right away as well as on every show; because remove-all-when-shown is
		// on, this first batch is cleared before the first display.
		addAllActions();
	}
	
	protected FloorControlHandler createFloorControlHandler() {
		return new FloorControlHandler();
	}
		
	public class MenuListener implements IMenuListener {
		public void menuAboutToShow(final IMenuManager manager) {
			// Fires before every display, so the items reflect state at that moment, including any
			// values set through setCallInfo.
			addAllActions();
		}
	}	
	
	class FloorControlParticipantAction extends Action {

	}	
	class ReinviteParticipantAction extends FloorControlParticipantAction {
		public ReinviteParticipantAction() {
			super();
			setText(Messages.floor_control_reinvite_participant);
		}

		public void run() {
			_floorControlHandler.reinviteParticipant(_participant, _callId);
		}
		
		public boolean isEnabled() {
			// These three values are logged; the return below queries the handler and call type
			// again and reuses phoneNumReq, which is false without a participant.
			final boolean canReinvite = _floorControlHandler.canReinviteParticipant(_participant, _callId);
			final boolean c2c = "c2c".equals(CallHandler.getCallType(_callId));
			final boolean phoneNumReq = _participant != null && TelephonyUtil.isPhoneNumberRequired(_participant.getPerson());
			
			// Check whether the phone number is/will be required
			logger.log(Level.FINE, "ReinviteParticipantAction: canReinvite=" +canReinvite +",c2c="+c2c+",phoneNumReq="+phoneNumReq);

			// Enabled only when the handler allows a reinvite, unless this is a "c2c" call and the
			// participant's person still needs a phone number.
			return (_floorControlHandler.canReinviteParticipant(_participant, _callId) && 
					!("c2c".equals(CallHandler.getCallType(_callId)) && phoneNumReq));
		}
	}	
	
	class DisconnectParticipantAction extends FloorControlParticipantAction {		
		public DisconnectParticipantAction() {
			super();
			setText(Messages.floor_control_disconnect_participant);
		}

		public void run() {
			// Asks for confirmation first; the shell comes from the managed menu, so it must
			// already have been created and shown.
			if (MessageDialog.openConfirm(_parentMenuManager.getMenu().getShell(), Messages.moderator_disconnect_person_dialog_title, NLS.bind(Messages.moderator_disconnect_person_dialog_body, _participant.getDisplayName() ))) {
				_floorControlHandler.disconnectParticipant(_participant, _callId);				
			}
		}
		
		public boolean isEnabled() {
			return _floorControlHandler.canDisconnectParticipant(_participant, _callId);
		}
	}
	
	class MuteParticipantAction extends FloorControlParticipantAction {
		public MuteParticipantAction() {
			super();
			setText(Messages.floor_control_mute_participant);
		}

		public void run() {
			_floorControlHandler.muteParticipant(_participant, _callId);
		}
		
		public boolean isEnabled() {
			return _floorControlHandler.canMuteParticipant(_participant, _callId);
		}
	}

	class UnmuteParticipantAction extends FloorControlParticipantAction {
		public UnmuteParticipantAction() {
			super();
			setText(Messages.floor_control_unmute_participant);
		}

		public void run() {
			_floorControlHandler.unmuteParticipant(_participant, _callId);
		}
		
		public boolean isEnabled() {
			return _floorControlHandler.canUnmuteParticipant(_participant, _callId);
		}
	}
	
	class AdjustParticipantVolumeAction extends FloorControlParticipantAction {
		public AdjustParticipantVolumeAction() {
			super();
			setText(Messages.floor_control_adjust_volume_for_this_participant);
		}

		public void run() {
			// The returned dialog is kept and passed back next time, so repeated use works with
			// the same dialog instance.
			_adjustSndDialog = _floorControlHandler.adjustParticipantVolume(_participant, _callId, null, _adjustSndDialog);			
		}
		
		public boolean isEnabled() {
			return _floorControlHandler.canAdjustParticipantVolume(_participant, _callId);
		}
	}
	
	class FloorControlExtendedAction extends FloorControlParticipantAction {

		FloorControlsMenuAction _extMenuAction;
		
		public FloorControlExtendedAction(FloorControlsMenuAction extMenuAction) {
			super();
			_extMenuAction = extMenuAction;			
			setText(extMenuAction.getLabel());
		}
		
		public void run() {
			FloorControlsMenuActionRunnable runnable = _extMenuAction.getRunnable();
			// Extensions get an empty selection; the target is identified only by call id and
			// participant id.
			runnable.setSelection(new StructuredSelection());		
			runnable.setCallID(_callId);
			// A null participant is passed on as a null participant id rather than stopping the
			// action.
			if (_participant != null)
				runnable.setParticipantID(_participant.getId());
			else
				runnable.setParticipantID(null);
			runnable.run();
		}
	}
	
	public void dispose()
	{
		// Only detaches the listener; menu items already added stay in the managed menu.
		_parentMenuManager.removeMenuListener(_fcMenuListener);
	}
	
	/**
	 * Add the actions to the menu.
	 */
	protected void addActions() {
		// Traditional mode: add all actions, enablement decides what can be used
		if (_traditional) {
			_parentMenuManager.add(new DisconnectParticipantAction());
			_parentMenuManager.add(new MuteParticipantAction());
			_parentMenuManager.add(new UnmuteParticipantAction());
			// Volume is offered only when the call supports "setParticipantVolume"; the other
			// traditional items are always added, and their isEnabled decides use. It is left out
			// when getCall returns no call for this id.
			if (CallHandler.getCall(_callId) != null && CallHandler.getCall(_callId).isCapabilitySupported("setParticipantVolume"))
				_parentMenuManager.add(new AdjustParticipantVolumeAction());
			_parentMenuManager.add(new ReinviteParticipantAction());
		} else {
			// Only add actions that are valid ie. enabled
			if (_floorControlHandler.canDisconnectParticipant(_participant, _callId)) {
				_parentMenuManager.add(new DisconnectParticipantAction());
			}        
			if (_floorControlHandler.canMuteParticipant(_participant, _callId)) {
				_parentMenuManager.add(new MuteParticipantAction());
			}
			if (_floorControlHandler.canUnmuteParticipant(_participant, _callId)) {
				_parentMenuManager.add(new UnmuteParticipantAction());
			}
			if (_floorControlHandler.canAdjustParticipantVolume(_participant, _callId)) {
				_parentMenuManager.add(new AdjustParticipantVolumeAction());			
			}      
			if (_floorControlHandler.canReinviteParticipant(_participant, _callId)) {
				_parentMenuManager.add(new ReinviteParticipantAction());
			}      
		}
	}
	     
	/**
	 * Add actions from extenders to the menu.
	 */
	protected void addActionExtensions() {		
		final FloorControlsMenuAction [] menuActions = TelephonyUIPlugin.getDefault().getFloorControlsMenuActions("com.ibm.collaboration.realtime.telephony.floorcontrol");
		// With no extensions, no separator is added, so the menu does not end with a stray
		// divider.
		if (menuActions == null || menuActions.length <= 0)
			return;
		
		_parentMenuManager.add(new Separator());
		
		for(int i=0; i<menuActions.length; i++) {
			final FloorControlExtendedAction action = new FloorControlExtendedAction(menuActions[i]);
			_parentMenuManager.add(action);
		}
	}

	
	/**
	 * Add all actions to the menu manager.
	 */
	public void addAllActions() {
		// Built-in actions come first and extensions after the separator; this order sets the menu
		// layout.
		addActions();
		addActionExtensions();
	}
	
    /** The system Logger instance. */
    static final Logger logger = Logger.getLogger(FloorControlMenuManager.class.getPackage().getName());

}
