// Stands in for the client toolkit's event of data sent to me in a place.
package com.lotus.sametime.places;

import java.util.EventObject;

public class MyselfEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final int dataType;
	private final byte[] data;

	public MyselfEvent(MyselfInPlace source, int dataType, byte[] data) {
		super(source);
		this.dataType = dataType;
		this.data = data;
	}

	public int getDataType() {
		return dataType;
	}

	public byte[] getData() {
		return data;
	}
}
