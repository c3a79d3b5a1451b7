// Stands in for the native mixers the engine runs for the calls it hosts: one controller per call; no audio.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MixerManager {

	private static final Map<String, MixerController> MIXERS = new ConcurrentHashMap<String, MixerController>();
	private static final Set<String> ALLOWED = ConcurrentHashMap.newKeySet();
	private static volatile String mixerIP;

	public static MixerController getMixerController(String confId) {
		return MIXERS.computeIfAbsent(confId, MixerController::new);
	}

	/** Lets the mixer take the call of that conference host. */
	public static void allowConf(String conferenceHostId) {
		if (conferenceHostId != null) {
			ALLOWED.add(conferenceHostId);
		}
	}

	public static void setMixerIP(String ip) {
		mixerIP = ip;
	}

	public static String getMixerIP() {
		return mixerIP;
	}

	public static void stopAllMixers() {
		MIXERS.clear();
		ALLOWED.clear();
	}
}
