/*
 * Holds the room name, which is fixed at construction, and the nonce read from the JSON of the
 * join answer; the nonce is null until parseUserInfo runs and is replaced on each call.
 */
package com.ibm.rtccore;

import com.ibm.json.java.JSONObject;

/**
 * What the server answers to a join: the space (room) joined and the nonce the client sends back
 * in the Rtc4web-Nonce header of later requests.
 */
public class UserInfoObject {
	public static final String KEY_NONCE = "rtc4webNonce";

	private final String roomName;
	private String rtc4webNonce;

	public UserInfoObject(String roomName) {
		this.roomName = roomName;
	}

	public void parseUserInfo(JSONObject userInfo) {
		// A value under KEY_NONCE that is not a String throws ClassCastException here.
		rtc4webNonce = (String) userInfo.get(KEY_NONCE);
	}

	public String getRoomName() {
		return roomName;
	}

	public String getRtc4webNonce() {
		return rtc4webNonce;
	}
}
