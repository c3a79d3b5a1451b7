// Stand-in for the community toolkit's event of a screen share's state: whether viewers may control the host.
package com.lotus.sametime.appshare.event;

import java.util.EventObject;

public class AppShareEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final boolean allowedToRemoteControl;

	public AppShareEvent(Object source, boolean allowedToRemoteControl) {
		super(source);
		this.allowedToRemoteControl = allowedToRemoteControl;
	}

	public boolean allowedToRemoteControl() {
		return allowedToRemoteControl;
	}
}
