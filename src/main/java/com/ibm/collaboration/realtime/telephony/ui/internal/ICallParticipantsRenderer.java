/*
 * The contract between the participant viewer and one way of showing a call's participants. The
 * viewer asks isSupported and isSupportedOnGoingCall to pick a renderer, then uses its layout,
 * paint and accessible text, reports each new participant through participantAdded, and calls
 * dispose when it switches renderers.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Layout;

/**
 * How the participant area of a call window shows the call's participants; the viewer picks
 * one by the call's state (CallParticipantsViewerEx.determineRenderer).
 */
public interface ICallParticipantsRenderer {
	void dispose();

	String getAccessibleText();

	Layout getLayout();

	CallParticipantCanvas getParticipantCanvas(String userId);

	ParticipantInternal getSelectedParticipant();

	/** Whether the renderer can show these participants. */
	boolean isSupported(ParticipantInternal[] participants);

	/** Whether the renderer stays once the call is going on. */
	boolean isSupportedOnGoingCall();

	void paint(GC gc);

	void participantAdded(ParticipantInternal participant);

	/** Keeps the call window's video canvases when the renderer is disposed. */
	void preserveVideoCanvasesOnDispose(boolean preserve);
}
