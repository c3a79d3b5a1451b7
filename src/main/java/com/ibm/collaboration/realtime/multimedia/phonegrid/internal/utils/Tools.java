package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils;

import com.ibm.collaboration.realtime.util.OSUtils;

/**
 * Helpers of the call engine.
 */
public class Tools {

	public static boolean isWindows() {
		return OSUtils.isWin32();
	}

	public static boolean isLinux() {
		return OSUtils.isLinux();
	}

	public static boolean isMac() {
		return OSUtils.isMac();
	}
}
