/*
 * Mutable device record with a single int kind. Each is* method compares that kind with one TYPE_
 * constant, so at most one of them is true. A plain phone, the default kind, answers false to all
 * of them.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

/**
 * A device of the telephony-integration service.
 */
public class DeviceImpl implements DeviceInternal {
	public static final int TYPE_PHONE = 0;
	public static final int TYPE_SOFTPHONE = 1;
	public static final int TYPE_VOICEMAIL = 2;
	public static final int TYPE_QUEUE = 3;
	public static final int TYPE_ONS = 4;

	/**
	 * Null until setId is called; STIService assigns ids when devices are stored.
	 */
	private String id;
	private String name;
	private String number;
	private String displayNumber;
	private int ringNoAnswerTimeout;
	/**
	 * Values outside the TYPE_ constants are accepted and make every is* method return false.
	 */
	private int type = TYPE_PHONE;
	private boolean assigned;

	public DeviceImpl(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDisplayNumber() {
		// Falls back to the raw number when no display number is set, so it is null only when both
		// are.
		return displayNumber != null ? displayNumber : number;
	}

	public void setDisplayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}

	public int getRingNoAnswerTimeout() {
		return ringNoAnswerTimeout;
	}

	public void setRingNoAnswerTimeout(int seconds) {
		this.ringNoAnswerTimeout = seconds;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public boolean isONS() {
		return type == TYPE_ONS;
	}

	public boolean isQueue() {
		return type == TYPE_QUEUE;
	}

	public boolean isSoftphone() {
		return type == TYPE_SOFTPHONE;
	}

	public boolean isVoicemail() {
		return type == TYPE_VOICEMAIL;
	}

	public String toString() {
		return "Device[id=" + id + " name=" + name + " number=" + number + " type=" + type + " assigned=" + assigned + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
