// Stands in for the native audio mixer of one call: per-user output volumes and the SIP dialogs that feed it; no audio.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MixerController {

	private static final Map<String, String> DIALOGS = new ConcurrentHashMap<String, String>();

	private final String confId;
	private final Map<String, Float> volumes = new ConcurrentHashMap<String, Float>();
	private final Map<String, String> sipUsers = new ConcurrentHashMap<String, String>();

	MixerController(String confId) {
		this.confId = confId;
	}

	public String getConfId() {
		return confId;
	}

	/** Notes which SIP address a dialog of an incoming SIP call belongs to. */
	public static void addDialogUID(String dialogId, String address) {
		DIALOGS.put(dialogId, address);
	}

	public void addSIPInfo(String confId, String inviter, String displayName, String userId) {
		sipUsers.put(userId, inviter);
	}

	public float getChannelOutputVolume(String userId) {
		Float v = volumes.get(userId);
		return v != null ? v.floatValue() : 1.0f;
	}

	public void setChannelOutputVolume(String userId, float gain) {
		volumes.put(userId, Float.valueOf(gain));
	}
}
