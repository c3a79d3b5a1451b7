/*
 * Builds the button row of a call window on a two-column grid with no margins. For an incoming
 * call that is unanswered and not missed, a full-width row of accept and decline buttons comes
 * first. Then the call action tool bar fills the left column, and a right-aligned area in the
 * second column holds the collapse tool bar. The collapse area can later be hidden and taken out
 * of the layout, and the end-call actions can be refreshed when the user's role changes.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The button area of a call window: for an incoming call not yet answered, the buttons that
 * accept (on the device answeringEndpoint picks) or decline it;
 * the tool bar of the call actions and, at its right end, the button that collapses or expands
 * the participant area (the "collapse" actions).
 */
public class CallActionBar extends Composite {
	private final CallActionToolBar _toolBar;
	private final Composite _collapseArea;
	private final SToolBarManager _collapseManager;

	public CallActionBar(CallWindow window, Composite parent, int style) {
		super(parent, style);
		setBackground(parent.getBackground());
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		// The answer row is created before the tool bar so that, spanning both columns, it sits
		// above it; a missed call gets no answer buttons.
		if (window.isIncomingCall() && !window.isMissedCall()) {
			createAnswerButtons(window);
		}
		_toolBar = new CallActionToolBar(this, window);
		// Grabs horizontal space, which pushes the collapse area to the right end of the second
		// column.
		_toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		_collapseArea = new Composite(this, SWT.NONE);
		_collapseArea.setBackground(getBackground());
		_collapseArea.setLayout(new GridLayout(1, false));
		_collapseArea.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		SToolBar collapseBar = new SToolBar(_collapseArea, SWT.FLAT | SWT.RIGHT);
		_collapseManager = new SToolBarManager(collapseBar);
		// Each collapse action is bound to this manager and has its enablement computed before it
		// is added, so its button first shows in the right state.
		for (CallAction action : TelephonyUIPlugin.getDefault().getCallActionsForToolbarPath(window, CallAction.PATH_COLLAPSE)) {
			action.setSToolBarManager(_collapseManager);
			action.doEnablement();
			_collapseManager.add(action);
		}
		// Forces the manager to build its items now, so the collapse buttons exist as soon as the
		// bar is shown.
		_collapseManager.update(true);
	}

	private void createAnswerButtons(final CallWindow window) {
		Composite answer = new Composite(this, SWT.NONE);
		answer.setBackground(getBackground());
		answer.setLayout(new GridLayout(2, true));
		// Spans both grid columns, so the accept and decline buttons get a row of their own, in
		// two equal-width cells.
		answer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Action accept = new Action(Messages.accept) {
			public void run() {
				// The endpoint is chosen when the button is pressed, not when the bar is built, so
				// a preferred device changed in the meantime is honoured.
				window.acceptCall(answeringEndpoint(window));
			}
		};
		new CallButton(answer, ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/Call.png"), Messages.accept, null, null, //$NON-NLS-1$
				accept, CallButton.NO_MODE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Action decline = new Action(Messages.decline) {
			public void run() {
				window.rejectCall();
				// declined, the window goes (not the default way, which would reject the call again)
				window.setNotDefaultClose(true);
				window.close();
			}
		};
		new CallButton(answer, ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/EndCall_18x18.png"), Messages.decline, null, //$NON-NLS-1$
				null, decline, CallButton.NO_MODE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * The computer for a voice or video chat, else the preferred device; with none preferred (a
	 * conference invitation is a telephone call when its provider has telephone conferencing) the
	 * computer when the call's provider takes calls there, else the first telephone.
	 */
	private static EndpointDescriptor answeringEndpoint(CallWindow window) {
		EndpointDescriptor computer = EndpointManager.getComputerEndpoint();
		EndpointDescriptor preferred = EndpointManager.getPreferredEndpoint();
		// Example: a voice chat is answered on the computer even when a telephone is the preferred
		// device; only other calls consult the preference.
		if (window.isVoiceChat() || window.isVideoCall()) {
			return computer;
		} else if (preferred != null) {
			return preferred;
		}
		// Reached only when no device is preferred: the service provider read from the call's
		// options decides whether the computer can take the call.
		IncomingCallEvent event = window.getIncomingCall();
		String providerId = ((CallOptionsInternal) TelephonyCallHandler.getCallOptions(event, null)).getServiceProviderId();
		// When the provider does not support the computer endpoint, the first telephone endpoint
		// is returned instead.
		return ServiceProviderUtil.isEndpointSupported(providerId, event.getCommunityId(), computer, true, false) ? computer
				: EndpointManager.getFirstTelephoneEndpoint();
	}

	public CallActionToolBar getCallActionToolBar() {
		return _toolBar;
	}

	public SToolBarManager getCollapseToolBarManager() {
		return _collapseManager;
	}

	public void setCollapseButtonAreaVisible(boolean visible) {
		_collapseArea.setVisible(visible);
		((GridData) _collapseArea.getLayoutData()).exclude = !visible;
		layout(true);
	}

	/** Updates the end-call actions (leave or end the call) after the user's role changed. */
	public void updateLeaveCallMenu() {
		// Skips the update once the tool bar has been disposed.
		if (!_toolBar.isDisposed()) {
			_toolBar.updateAllCallActions("updateLeaveCallMenu"); //$NON-NLS-1$
			// The tool bar is laid out again after the update so that the changed items are
			// repositioned.
			_toolBar.layoutToolBar();
		}
	}
}
