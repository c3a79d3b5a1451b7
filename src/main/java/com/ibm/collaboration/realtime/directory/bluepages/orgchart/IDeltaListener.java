/*
 * Callbacks for model additions and removals, each given a DeltaEvent.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

public interface IDeltaListener {
	
	void add(DeltaEvent de); 
	void remove(DeltaEvent de);
	}
