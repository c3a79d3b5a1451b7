/*
 * Records a per-call trace in a rotating calls.log file placed beside the system trace file. A
 * static initializer attaches one file handler, with a timestamping formatter, to a logger shared
 * by all instances. Each instance wraps one Call: its constructor logs the call's initial state
 * and subscribes to property changes and call events, which are then logged as they arrive.
 * Callers can also add method entry, exit and free-text lines. Every line starts with the call ID,
 * and the static getDetails overloads render calls, events and argument arrays as space-separated
 * name=value pairs that leave out null or empty values.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Captures call diagnostics and writes them to a unique file.
 */
public class CallDiagnostics implements CallListener, PropertyChangeListener {

	static final String callSourceClass = CallImpl.class.getName();
	static final String sourceClass = CallDiagnostics.class.getName();
	static final Logger logger = Logger.getLogger(sourceClass);
	static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * FileHandler rotates after about 51,200 bytes (50 * 1024) and keeps up to 20 generations
	 * (count), so the trace takes at most about 1 MB on disk.
	 */
	static final int limit = 50 * 1024; // 50K
	static final int count = 20;

	static {
        // Runs once at class load, so all instances write through the same handler; a failure
        // inside addHandler is swallowed, and records then keep going to the logger's parent
        // handlers.
        addHandler(logger, "calls.log");
	}

	private Call _call;

	/**
	 * Logs the call's state before subscribing, so the trace opens with a Created Call line; a
	 * failure to subscribe is logged rather than thrown, and entering, exiting and fine still work
	 * on the instance.
	 */
	CallDiagnostics(final Call call) {
		_call = call;

        // Make sure the call diagnostics trace is enabled
        if (!logger.isLoggable(Level.FINE))
        	logger.setLevel(Level.FINE);

        // Trace the call object created
        final String msg = buildMessage(_call.getId(), "Created Call", getDetails(call, false));
        logger.log(Level.FINE, msg);
 
		try {
	        // Register itself as call listener to capture call events
			call.addPropertyChangeListener(this);
			call.addListener(this);			
		}
		catch (Exception e) {
	        logger.log(Level.FINE, "Exception attempting to observe call", e);
		}

	}

	/**
	 * Writes the call ID, the method name and the argument list from getDetails, e.g.
	 * entering("hold", new Object[]{"p1", true}) logs the ID, hold, then PARAMETERS p1 true.
	 */
	public void entering(final String sourceMethod, final Object[] parameters) {
		String msg = buildMessage(_call.getId(), sourceMethod, getDetails(parameters));
		logger.log(Level.FINE, msg);
	}

	public void exiting(final String sourceMethod, final Object result) {
	    // MessageFormat formats a Number result with locale grouping, so 1234 appears as 1,234 in
	    // an English locale, and a null result appears as the text null.
	    final String msg = buildMessage(_call.getId(), sourceMethod, MessageFormat.format("RESULT {0}", result));
		logger.log(Level.FINE, msg);
	}

	/**
	 * Free-text line made of the call ID, two spaces and the message, without the details part
	 * that buildMessage adds.
	 */
	public void fine(final String msg)
	{
		final StringBuilder buffer = new StringBuilder();
		buffer.append(_call.getId()).append("  ").append(msg);
		logger.log(Level.FINE, buffer.toString());
	}

	public void processCallEvent(final CallEvent event) throws TelephonyServiceException {
		final String type = event.getEventType();

		// Ignore events that can generate rampant output
		if("participantBeginTalking".equals(type) || "capability".equals(type) || "participantEndTalking".equals(type)) {
			return;
		}

		// Verify we should generate details for the event type
		final String details = getDetails(event, false);
		if (details != null) 
		{
			String msg = buildMessage(_call.getId(), "processCallEvent", details);
			logger.log(Level.FINE, msg);
        }
	}

	/**
	 * Logs every bean property change on the call, with no filtering by property name.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		String msg = buildMessage(_call.getId(), "propertyChange", getDetails(e));
        logger.log(Level.FINE, msg);
	}

	/**
	 * Joins call ID, two spaces, label, one space and details, e.g. c1  propertyChange
	 * propertyName=muted oldValue=false newValue=true; a null details string is appended as null.
	 */
	private static String buildMessage(final String callID, final String msg, final String details) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(callID).append("  ");
		buffer.append(msg).append(" ");
		buffer.append(details);
		return buffer.toString();
	}

	/**
	 * Prefixes each record with its time in MessageFormat's default date and time styles plus two
	 * spaces, and ends it with the platform line separator; a throwable attached to the record is
	 * not written.
	 */
	private static class CustomFormatter extends Formatter {
		@Override
		public String format(final LogRecord record) {
			final StringBuilder builder = new StringBuilder();
			builder.append(MessageFormat.format("{0, date} {0, time}  ", new Date(record.getMillis())));
			builder.append(formatMessage(record)).append(lineSeparator);
			return builder.toString();
		}
	}

	private static void addHandler(Logger logger, String fileName) {
		// The log file is placed next to the system trace file
		File parent = new File(System.getProperty("system.trace.file", ""));
        // When the system.trace.file path has no parent directory, getParentFile returns null and
        // calls.log resolves against the working directory.
        String filePath = new File(parent.getParentFile(), fileName).toString(); 
		
		try {
			// With no %g in the pattern and a count above one, FileHandler numbers generations
			// calls.log.0 to calls.log.19; append false makes each start rotate the old files and
			// begin a fresh calls.log.0.
			FileHandler handler = new FileHandler(filePath, limit, count, false);
            handler.setEncoding("UTF-8");
            handler.setFormatter(new CustomFormatter());
            logger.addHandler(handler);
            // Parent handlers are turned off only once the file handler is attached, so on success
            // traces go to the file alone, and on any earlier failure they still reach the parent
            // handlers.
            logger.setUseParentHandlers(false);
		} catch (Throwable t) {
            /* Ignore */
		}
	}

	/**
	 * Get the details of the given {@link Call}.
	 * 
	 * @param call
	 *            call
	 * @param includeCallID
	 *            whether to include the call ID
	 * @return details of the call.
	 */
	public static String getDetails(Call call, boolean includeCallID) {
		StringBuilder buffer = new StringBuilder();

		if(includeCallID)
			addProperty(buffer, "id", call.getId());

		// The first getter that throws ends the property list, and what was collected so far is
		// still returned; e.g. if getStatus() returns null, the output stops after videoCall.
		try
		{
			addProperty(buffer, "active", call.isActive());
			addProperty(buffer, "ended", call.isEnded());
			addProperty(buffer, "locked", call.isLocked());
			addProperty(buffer, "muted", call.isMuted());
			addProperty(buffer, "paused", call.isPaused());
			addProperty(buffer, "recording", call.isRecording());
			addProperty(buffer, "videoCall", call.isVideoCall());
			addProperty(buffer, "callStatus", call.getStatus().getStatus());
			addProperty(buffer, "startTime", call.getStartTime());
			addProperty(buffer, "participantInvitedCount", call.getParticipantInvitedCount());
			// addProperty skips empty strings, so a call with no initiator gets no initiator entry
			// at all.
			if(call.getInitiator() != null)
				addProperty(buffer, "initiator", call.getInitiator().getId());
			else
				addProperty(buffer, "initiator", "");
			addProperty(buffer, "properties", call.getProperties());
			addProperty(buffer, "callOptions", call.getCallOptions());
			addProperty(buffer, "providerData", call.getProviderData());
		}
		catch (Exception exception) {
			// Ignore errors
		}

		return buffer.toString();
	}

	/**
	 * Get the details of the given {@link CallEvent}.
	 * @param callEvent
	 * @param includeCallID 
	 * @return details of the call event.
	 */
	public static String getDetails(CallEvent callEvent, boolean includeCallID) {
		if ("capability".equals(callEvent.getEventType()) && !logger.isLoggable(Level.FINER)) {
			// Only returns capability event if logging level is set to FINER
			// because capability event occurs quite often.
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		addProperty(buffer, "type", callEvent.getEventType());
		if(includeCallID)
			addProperty(buffer, "callId", callEvent.getCallId());
		addProperty(buffer, "participantId", callEvent.getParticipantId());
		addProperty(buffer, "addressURI", callEvent.getAddressUri());
		addProperty(buffer, "details", callEvent.getDetails());
		addProperty(buffer, "reason", callEvent.getReason());
		
		// Subtype checks are independent rather than else-if, so an event implementing several of
		// these types contributes each matching group in this order.
		if (callEvent instanceof CallStartedEvent) {
			List<Address> addresses = ((CallStartedEvent) callEvent).getAddresses();
			buffer.append("addresses:");
            Iterator<Address> iter = addresses.iterator();
            while (iter.hasNext()) {
                buffer.append(iter.next().getParticipantId());
                if (iter.hasNext()) buffer.append(",");
            }
		}
		if (callEvent instanceof ServiceEvent) {
			ServiceEvent serviceEvent = (ServiceEvent) callEvent;
			addProperty(buffer, "serviceType", serviceEvent.getServiceType());
			addProperty(buffer, "communityId", serviceEvent.getCommunityId());
		}
		if (callEvent instanceof ServiceErrorEvent) {
			ServiceErrorEvent serviceErrorEvent = (ServiceErrorEvent) callEvent;
			addProperty(buffer, "severity", serviceErrorEvent.getSeverity());
			addProperty(buffer, "errorCode", serviceErrorEvent.getErrorCode());
			addProperty(buffer, "exception", serviceErrorEvent.getException());
		}
		if (callEvent instanceof com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent) {
			com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent propertyChangeEvent = (com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent) callEvent;
			addProperty(buffer, "propertyName", propertyChangeEvent.getPropertyName());
			addProperty(buffer, "propertyValue", propertyChangeEvent.getPropertyValue());
		}
		if (callEvent instanceof ParticipantAddedEvent) {
			ParticipantAddedEvent participantAddedEvent = (ParticipantAddedEvent) callEvent;
            addProperty(buffer, "displayName", participantAddedEvent.getDisplayName());
            addProperty(buffer, "initiator", participantAddedEvent.isInitiator());
            addProperty(buffer, "moderator", participantAddedEvent.isModerator());
            addProperty(buffer, "properties", participantAddedEvent.getProperties());
		}
        if (callEvent instanceof IncomingCallEvent) {
            IncomingCallEvent incomingCallEvent = (IncomingCallEvent)callEvent;
            addProperty(buffer, "callerName", incomingCallEvent.getCallerName());
            addProperty(buffer, "conferenceCall", incomingCallEvent.isConferenceCall());
            List<String> conferenceParticipants = incomingCallEvent.getConferenceParticipantIds();
            // Only a non-null list is written, as comma-separated IDs closed by a semicolon and a
            // space.
            if (conferenceParticipants != null) {
    			buffer.append("conferenceParticipantIds:");
                Iterator<String> iter = conferenceParticipants.iterator();
                while (iter.hasNext()) {
                    buffer.append(iter.next());
                    if (iter.hasNext()) buffer.append(",");
                }
                buffer.append("; ");
            }
        }
        if (callEvent instanceof CallPropertiesEvent) {
            CallPropertiesEvent callPropertiesEvent = (CallPropertiesEvent)callEvent;
            addProperty(buffer, "properties", callPropertiesEvent.getProperties());
        }
        if (callEvent instanceof CapabilityEvent) {
			CapabilityEvent capabilityEvent = (CapabilityEvent) callEvent;
			addProperty(buffer, "capability", capabilityEvent.getCapability());
			addProperty(buffer, "supported", capabilityEvent.isSupported());
		}
		return buffer.toString();
	}

	/**
	 * Get the details of the given {@link PropertyChangeEvent}.
	 * 
	 * @param propertyChangeEvent
	 *            the property change event
	 * @return details of the propertyChangeEvent event.
	 */
	public static String getDetails(PropertyChangeEvent propertyChangeEvent) {
		StringBuilder buffer = new StringBuilder();
		addProperty(buffer, "propertyName", propertyChangeEvent.getPropertyName());
		addProperty(buffer, "oldValue", propertyChangeEvent.getOldValue());
		addProperty(buffer, "newValue", propertyChangeEvent.getNewValue());

		return buffer.toString();
	}

	/**
	 * Get the details of the given parameters.
	 * 
	 * @param args
	 *            params
	 * @return details of parameters.
	 */
	public static String getDetails(Object[] args) {
		StringBuilder buffer = new StringBuilder();
		// A null or empty array yields an empty string; otherwise each argument, a null one
		// printed as null, is followed by one space.
		if (args != null && args.length > 0) {
			buffer.append("PARAMETERS ");
			for (int index = 0; index < args.length; index++) {
				buffer.append(args[index]).append(" ");
			}
		}
		return buffer.toString();
	}

	/**
	 * Add a property to details.
	 * 
	 * @param details
	 * @param name
	 *            property name
	 * @param value
	 *            property value
	 */
	private static void addProperty(StringBuilder details, String name, Object value) {
		// Drops null values and values whose toString is empty, and puts one space between pairs
		// but none before the first, so type=ended then reason=hangup gives type=ended
		// reason=hangup.
		if (value == null)
			return;

		if (value.toString().length() == 0)
			return;

		if (details.length() > 0)
			details.append(" ");
		details.append(name).append("=").append(value);
	}
}
