/*
 * Read view of a telephony device: service id, name, number, display number and no-answer timeout,
 * plus flags for its kind; it has no setters for id or kind, which DeviceInternal adds.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

/**
 * A telephone device the telephony-integration service knows for the user: a desk phone, the
 * computer (softphone), a voicemail box or a call queue.
 */
public interface Device {
	String getId();

	String getName();

	void setName(String name);

	String getNumber();

	void setNumber(String number);

	/** The number as shown to the user, which may carry a dialling context. */
	String getDisplayNumber();

	/**
	 * Seconds, as the setter's parameter names them.
	 */
	int getRingNoAnswerTimeout();

	void setRingNoAnswerTimeout(int seconds);

	/** Whether the number is assigned by the service rather than entered by the user. */
	boolean isAssigned();

	/** Whether the device is a one-number-service device. */
	boolean isONS();

	boolean isQueue();

	boolean isSoftphone();

	boolean isVoicemail();
}
