// Stands in for the client toolkit's media reflector with the id it is logged in to the community under.
package com.lotus.sametime.reflector;

import com.lotus.sametime.core.types.STLoginId;

public class ReflectorInfoWithId {

	private final String ip;
	private final STLoginId loginId;

	public ReflectorInfoWithId(String ip, STLoginId loginId) {
		this.ip = ip;
		this.loginId = loginId;
	}

	public String getIp() {
		return ip;
	}

	public STLoginId getReflectorSTLoginId() {
		return loginId;
	}
}
