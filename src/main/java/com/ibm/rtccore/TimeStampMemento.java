/*
 * Immutable pair of a string value and the timestamp of the operation that set it, both fixed at
 * construction and exposed only through getters.
 */
package com.ibm.rtccore;

/**
 * A value held in a space's list or map with the time of the operation that set it.
 */
public class TimeStampMemento {
	private final String operationValue;
	private final long operationTimeStamp;

	public TimeStampMemento(String operationValue, long operationTimeStamp) {
		this.operationValue = operationValue;
		this.operationTimeStamp = operationTimeStamp;
	}

	public String getOperationValue() {
		return operationValue;
	}

	public long getOperationTimeStamp() {
		return operationTimeStamp;
	}
}
