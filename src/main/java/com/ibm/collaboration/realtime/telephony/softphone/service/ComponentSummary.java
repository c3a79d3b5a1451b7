/*
 * Supplies a summary section titled "Softphone Summary" whose body is written entirely by
 * SoftphoneCallServiceProvider.writeSummary.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.core.BaseISAComponentSummary;

import java.io.PrintWriter;

public class ComponentSummary extends BaseISAComponentSummary {
	public ComponentSummary() {
		super();
	}
	public void doWrite(PrintWriter writer) throws Exception {			
		SoftphoneCallServiceProvider.writeSummary(writer);
	}
	public String getTitle() {
		return "Softphone Summary";
	}			
}
