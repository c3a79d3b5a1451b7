// Stands in for the engine's job that sizes the remote video picture to the codec the other side sends; the stand-in renders nothing.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Canvas;

import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoChannel;

public class RemoteVideoScreen extends Job {

	public RemoteVideoScreen(Canvas canvas, GIPSVideoChannel channel, String payloadName, int payloadType, int height,
			int width) {
		super("RemoteVideoScreen"); //$NON-NLS-1$
		setSystem(true);
	}

	protected IStatus run(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}
}
