package com.ibm.collaboration.realtime.login;

/**
 * Told when the client's UI is to be shown after starting hidden ({@link LoginUtil#isUiDisabled()}).
 */
public interface SametimeActivityListener {
	void showSametimeUI();
}
