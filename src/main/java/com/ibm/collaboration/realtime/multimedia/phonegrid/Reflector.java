/*
 * Holds one reflector's fixed address and port, plus the login and path ids that are set later
 * through the setters. Callers should test a path id against -1 before using it.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid;

import com.lotus.sametime.core.types.STLoginId;

/**
 * A media reflector (NAT relay) a call's packets go through: its address, its login in the
 * community, and the path ids it gave this client's audio, video RTP and video RTCP streams (-1
 * while none).
 */
public class Reflector {
	private final String ipAddress;
	private final int port;
	/**
	 * Null until setReflectorId is called.
	 */
	private STLoginId reflectorId;
	/**
	 * -1 means no audio path is assigned. The setters accept any value, so writing -1 back clears
	 * a path.
	 */
	private int audioPathId = -1;
	/**
	 * -1 means no video RTP path is assigned.
	 */
	private int videoRTPPathId = -1;
	/**
	 * -1 means no video RTCP path is assigned.
	 */
	private int videoRTCPPathId = -1;

	public Reflector(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	public STLoginId getReflectorId() {
		return reflectorId;
	}

	public void setReflectorId(STLoginId reflectorId) {
		this.reflectorId = reflectorId;
	}

	public int getAudioPathId() {
		return audioPathId;
	}

	public void setAudioPathId(int audioPathId) {
		this.audioPathId = audioPathId;
	}

	public int getVideoRTPPathId() {
		return videoRTPPathId;
	}

	public void setVideoRTPPathId(int videoRTPPathId) {
		this.videoRTPPathId = videoRTPPathId;
	}

	public int getVideoRTCPPathId() {
		return videoRTCPPathId;
	}

	public void setVideoRTCPPathId(int videoRTCPPathId) {
		this.videoRTCPPathId = videoRTCPPathId;
	}
}
