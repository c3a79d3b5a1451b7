/*
 * A typed bus message of the /app/reporting/record code. The no-argument constructor builds one to
 * send, and the MessageEvent constructor wraps one received. The setters fill its resource and
 * description properties.
 */
package com.ibm.collaboration.realtime.messages;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;

public class ApplicationReportingRecordMessage extends Message {

	public static final MessageEventCode CODE = new MessageEventCode("/app/reporting/record");

	public ApplicationReportingRecordMessage() {
		super(CODE);
	}

	public ApplicationReportingRecordMessage(MessageEvent event) {
		super(event);
	}

	public void setResource(String resource) {
		setProperty("resource", resource); //$NON-NLS-1$
	}

	public void setDescription(String description) {
		setProperty("description", description); //$NON-NLS-1$
	}
}
