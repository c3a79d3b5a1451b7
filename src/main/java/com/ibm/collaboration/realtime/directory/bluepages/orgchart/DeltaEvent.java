/*
 * Wraps the object a model change acted upon, returned by receiver.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

public class DeltaEvent {
	protected Object actedUpon;
	
	public DeltaEvent(Object obj) {
		actedUpon = obj;
	}
	
	public Object receiver() {
		return actedUpon;
	}

}
