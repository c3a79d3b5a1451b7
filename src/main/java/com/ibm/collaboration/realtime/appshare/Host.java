package com.ibm.collaboration.realtime.appshare;

import java.io.IOException;
import java.util.Properties;

/**
 * The hosting side of a screen share.
 */
public interface Host {
	void init(Properties hostProperties, ToolbarSettings settings, HostListener listener) throws IOException;

	void startSharing(Properties hostProperties) throws IOException;

	void stopSharing(boolean notifyPeers) throws IOException;

	void pause(boolean sendUpdate);

	void resume(Properties hostProperties) throws IOException;

	boolean isSharing();

	void destroy();
}
