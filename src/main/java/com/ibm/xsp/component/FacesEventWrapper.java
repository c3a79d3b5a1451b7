/*
 * Wraps another event so that the wrapping component is its source. Listeners never receive the
 * wrapper: the component that handles it must unwrap it with getFacesEvent and deliver the inner
 * event itself.
 */
package com.ibm.xsp.component;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;

/**
 * An event of a child queued on a data component, so that the component publishes its data
 * while the event is broadcast; it keeps the phase of the event it wraps.
 */
public class FacesEventWrapper extends FacesEvent {

    private static final long serialVersionUID = 1L;

    private final FacesEvent _event;

    public FacesEventWrapper(UIComponent component, FacesEvent event) {
        super(component);
        this._event = event;
        // Copying the phase makes the wrapper delivered in the same phase the inner event would
        // be.
        setPhaseId(event.getPhaseId());
    }

    public FacesEvent getFacesEvent() {
        return _event;
    }

    public boolean isAppropriateListener(FacesListener listener) {
        // No listener is ever matched, so broadcasting the wrapper to listeners does nothing.
        return false;
    }

    public void processListener(FacesListener listener) {
        // Reaching this means a listener was handed the wrapper, which isAppropriateListener never
        // allows.
        throw new IllegalStateException();
    }

    public void setPhaseId(PhaseId phaseId) {
        super.setPhaseId(phaseId);
    }
}
