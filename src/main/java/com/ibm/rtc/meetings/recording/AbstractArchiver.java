/*
 * Stores the space name passed to init so subclasses can read it back.
 */
package com.ibm.rtc.meetings.recording;

public abstract class AbstractArchiver implements Archiver {
	
	

	/**
	 * Stays null until init runs.
	 */
	private String spaceName = null;

	/**
	 * @param spaceName
	 */
	public void init(String spaceName) {
		this.spaceName = spaceName;

	}

	public String getSpaceName() {
		return spaceName;
	}

}
