/*
 * A canvas created without SWT background erasing, so drawing into it is not wiped first; its call
 * window reuses it across renderers and disposes it through forceDispose, which does nothing if it
 * is already disposed.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.ui.ICallWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas the media engine draws a video into. Its call window moves it between renderers
 * (CallWindow.storeVideoCanvasesForReuse) and ends it with forceDispose.
 */
public class CallParticipantVideoCanvas extends Canvas {
	public CallParticipantVideoCanvas(Composite parent, int style, ICallWindow callWindow) {
		super(parent, style | SWT.NO_BACKGROUND);
	}

	public void forceDispose() {
		if (!isDisposed()) {
			dispose();
		}
	}
}
