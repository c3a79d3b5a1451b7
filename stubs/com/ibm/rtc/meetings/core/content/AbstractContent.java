// Stands in for the meeting room framework's base of a room's content (a tool the room can show).
package com.ibm.rtc.meetings.core.content;

public abstract class AbstractContent implements Content {
	private String type;
	private boolean hidden;
	private boolean presentable = true;
	private boolean locked;
	private boolean active;

	protected void init(String id, String name, String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setPresentable(boolean presentable) {
		this.presentable = presentable;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isActive() {
		return active;
	}

	/** Set by the room's content controller when it shows the content or stops showing it. */
	void setActive(boolean active) {
		this.active = active;
	}
}
