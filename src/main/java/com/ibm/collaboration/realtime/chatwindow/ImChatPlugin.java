/*
 * Bundle activator that is also the registry of open chat windows. openChatWindow creates and
 * registers one window per conversation id, and lookups find it by conversation or place id. A
 * window removes itself through removeChatWindow when its shell is disposed. The static instance
 * backs getDefault and the image and preference helpers.
 */
package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

/**
 * Activator of the chat window bundle; keeps the open chat windows by conversation id.
 */
public class ImChatPlugin extends RtcUIPlugin {

	private static ImChatPlugin plugin;
	/**
	 * Static and concurrent, so any thread may look up a window; one entry per conversation id.
	 */
	private static final Map<String, ImChatWindowHandler> windows = new ConcurrentHashMap<String, ImChatWindowHandler>();

	public ImChatPlugin() {
		// The framework creates the activator; getDefault is null before that and after stop, and
		// getCachedImage then fails.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ImChatPlugin getDefault() {
		return plugin;
	}

	public Image getImage(String path) {
		return ImageCache.getImage(this, path);
	}

	public static Image getCachedImage(String path) {
		return getDefault().getImage(path);
	}

	public int getPrefAsInt(String name) {
		return getPreferenceStore().getInt(name);
	}

	public static ImChatWindowHandler getChatWindow(String conversationId) {
		// ConcurrentHashMap rejects null keys, hence the guard.
		return conversationId == null ? null : windows.get(conversationId);
	}

	public static ImChatWindowHandler getChatWindowFromPlaceID(String placeId) {
		for (ImChatWindowHandler h : windows.values()) {
			// A linear scan. A window's place id is its conversation id, so this finds the same
			// window as getChatWindow.
			if (h.getPlaceID().equals(placeId)) {
				return h;
			}
		}
		return null;
	}

	/** The window of the conversation, opened on the display if there is none yet (call on the display thread). */
	public static ImChatWindowHandler openChatWindow(Display display, String communityId, String conversationId, String partnerId) {
		ImChatWindowHandler h = windows.get(conversationId);
		if (h == null) {
			h = new ImChatWindowHandler(communityId, conversationId, PeopleUtil.getPerson(partnerId, communityId));
			// The window is registered before open, so it can already be found by the time open
			// posts ImWindowOpened.
			windows.put(conversationId, h);
			h.open(display);
		}
		return h;
	}

	static void removeChatWindow(ImChatWindowHandler h) {
		// Called from the window's closed() once its shell is disposed.
		windows.remove(h.getConversationId());
	}
}
