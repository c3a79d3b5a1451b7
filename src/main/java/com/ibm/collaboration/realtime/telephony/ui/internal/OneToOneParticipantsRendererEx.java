/*
 * Shows the single remote participant of a non-conference call by delegating painting, sizing and
 * layout to one lazily created participant renderer. The constructor looks up the other
 * participant through the viewer's call window helper, and participantAdded supplies it later if
 * it was not yet known. setParticipant creates the renderer on first use and afterwards only
 * retargets it. InternalLayout forwards size, layout and cache requests to that renderer, and
 * dispose releases it.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class OneToOneParticipantsRendererEx implements ICallParticipantsRenderer {
	protected CallParticipantsViewerEx _viewer;
	protected CallParticipantRendererEx _renderer;
	protected InternalLayout _layout;
	protected ParticipantInternal _participant;
	
	/**
	 * Leaves every field null, so getLayout returns null and no renderer exists until a viewer is
	 * supplied.
	 */
	public OneToOneParticipantsRendererEx() {}
	
	public OneToOneParticipantsRendererEx(final CallParticipantsViewerEx viewer) {
		_viewer = viewer;
		_layout = new InternalLayout();
		
		final ParticipantInternal participant = _viewer.getCallWindow().getHelper().getOtherParticipant();
		if (participant != null) {
			setParticipant(participant);
		}
	}
	
	public void dispose() {
		if (_renderer != null) {
			_renderer.dispose();
			_renderer = null;
		}
		_viewer = null;
		_layout = null;
	}

	public boolean isSupportedOnGoingCall() {
		return false;
	}
 	
	public boolean isSupported(ParticipantInternal[] participants) {
        // Accepts at most two participants, the local user plus one other, and no conference; for
        // example, three participants return false.
        return (!_viewer.getCallWindow().getHelper().isConferenceCall() && participants != null && participants.length <= 2);
	}
    
	public CallParticipantCanvas getParticipantCanvas(final String userId){
		// Only the single renderer's participant can match, and ids are compared ignoring case.
		if(_renderer!=null&& _renderer.getParticipant().getId().equalsIgnoreCase(userId)){
			return _renderer.getCanvas();
		}
		return null;
	}
	
	public void preserveVideoCanvasesOnDispose(boolean preserve) {
		/* No-op for one-to-one calls */
	}

	public Layout getLayout() {
		return _layout;
	}
	
	public ParticipantInternal getSelectedParticipant() {
		return null;
	}

	public void participantAdded(final ParticipantInternal participant) {
		// The local user is never rendered, so only the remote side replaces the current
		// participant.
		if (! participant.isLocalUser())
			setParticipant(participant);
	}
	
	public void paint(GC gc) {
		if (_renderer != null)
			_renderer.paint(gc);
	}
	
	public String getAccessibleText() {
		// No renderer exists before the other participant is known or after dispose.
		if (_renderer == null)
			return null;
		return _renderer.getFocusAccessibleText();
	}
	
	protected void setParticipant(ParticipantInternal participant) {
		// Reference comparison, so passing the same object again changes nothing.
		if (participant != _participant) {
			_participant = participant;
			boolean isInitialRendering = _viewer.getCallWindow().isIncomingCall();	
			if (_renderer != null) {
				// The existing renderer is reused, so the renderer type chosen at creation stays
				// for the rest of the call.
				_renderer.setParticipant(participant);
			} else {
				// The participant count minus the local user; a count of 3 gives 2, which takes
				// the conference branch.
				int participantVal = _viewer.getCallWindow().getHelper().getParticipantCount() - 1;
				boolean isConferencecall = _viewer.getCallWindow().getHelper().isConferenceCall();
				//If it is incoming call, we want the incoming call renderer to indicate calling notion. 
				if (participantVal > 1 || isConferencecall) {
					// Only an incoming call with several others or a conference gets the
					// incoming-call renderer; outgoing ones use the plain renderer.
					if (isInitialRendering) {
						_renderer = new ConfCallIncomingRendererEx(_viewer, participant);
					} else {
						_renderer = new CallParticipantRendererEx(_viewer, participant, isInitialRendering, false);
					}
				} else {
					_renderer = new CallParticipantRendererEx(_viewer, participant, isInitialRendering, false);
				}
				// Keyboard focus goes to the livenames area rather than the floor controls.
				_renderer.setFocusedFloorControls(false);
				_renderer.setFocusedLivenames(true);
			}
		}
	}
	
	protected class InternalLayout extends Layout implements PositionConstants {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			if (_renderer != null) {
				return _renderer.computeSize(wHint, hHint, flushCache);
			}
			
			// No renderer yet: return a default, nominal-sized preferred size.
			return new Point(393, 168);
		}

		protected void layout(Composite composite, boolean flushCache) {
			if (_renderer != null) {
                // For a client area of 0,0,400,200 the renderer is laid out at 14,10 with size 398
                // by 199.
                final Rectangle bounds = composite.getClientArea();
                // remove the invisible border from the original bounds
                bounds.x += 14;
                bounds.y += 10;
                bounds.width -= 2;
                bounds.height -= 1;
                
                _renderer.layout(bounds, flushCache);
			}
		}
	
		/**
		 * Flush all cached data of the renderer.
		 */
		protected boolean flushCache(Control changedControl) {
			if (_renderer != null) {
				return _renderer.flushCache();
			}
			// With no renderer there is nothing cached, and true is returned.
			return true;
		}
	}

	public CallParticipantRendererEx getRenderer() {
		return _renderer;
	}
}
