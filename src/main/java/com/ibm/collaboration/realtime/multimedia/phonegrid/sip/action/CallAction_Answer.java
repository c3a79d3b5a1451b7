/*
 * Carries the mixer that an answered call's media is to use; the mixer is fixed at construction
 * and is never checked here.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerController;

/**
 * Answers an incoming SIP call, its media going to the given mixer.
 */
public class CallAction_Answer extends CallAction {

	private final MixerController mixer;

	public CallAction_Answer(MixerController mixer) {
		this.mixer = mixer;
	}

	public MixerController getMixer() {
		return mixer;
	}
}
