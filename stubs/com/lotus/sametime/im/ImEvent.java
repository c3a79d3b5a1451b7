// Stands in for the client toolkit's IM channel event: text or typed data received, opened, failed or closed.
package com.lotus.sametime.im;

import java.util.EventObject;

public class ImEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient Im im;
	private String text;
	private int dataType;
	private int dataSubType;
	private byte[] data;
	private int reason;

	public ImEvent(Object source, Im im) {
		super(source);
		this.im = im;
	}

	public ImEvent(Object source, Im im, String text) {
		this(source, im);
		this.text = text;
	}

	public ImEvent(Object source, Im im, int dataType, int dataSubType, byte[] data) {
		this(source, im);
		this.dataType = dataType;
		this.dataSubType = dataSubType;
		this.data = data;
	}

	public Im getIm() {
		return im;
	}

	public String getText() {
		return text;
	}

	public int getDataType() {
		return dataType;
	}

	public int getDataSubType() {
		return dataSubType;
	}

	public byte[] getData() {
		return data;
	}

	public int getReason() {
		return reason;
	}

	void setReason(int reason) {
		this.reason = reason;
	}
}
