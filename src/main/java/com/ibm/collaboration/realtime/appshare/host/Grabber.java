/*
 * Contract of the update producer: it is wired to its helpers through the setters and to its
 * listeners, then start, pause, resume and stop drive it, and destroy ends it.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.spi.ASToolbar;
import com.ibm.collaboration.realtime.appshare.spi.MouseCapturer;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;

import java.util.Properties;

/**
 * Produces the updates of a share (regions, pointer, toolbar, window) on its own thread.
 */
public interface Grabber {
	void setMouseCapturer(MouseCapturer capturer);

	void setToolbar(ASToolbar toolbar);

	void setWindowTracker(AppTracker tracker);

	void setRegionSelector(RegionSelector selector);

	void setBandwidthTracker(EffectiveNetworkBandwidth tracker);

	void addUpdateListener(UpdateListener listener);

	void removeUpdateListener(UpdateListener listener);

	void start(Properties properties);

	void stop();

	void pause();

	void resume();

	void destroy();

	boolean isEventInSharedArea(boolean mouse, int x, int y);

	void playKeyboardEvent(int modifiers, int keyCode, int keyEventType);
}
