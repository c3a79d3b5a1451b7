/*
 * Message bus event: a fixed code, a mutable map of properties, a source id and a consumed flag.
 * post hands the event to the message processor singleton. When capture is switched on,
 * process-wide counters per code string record posts and deliveries. recordStatistics feeds them,
 * and dumpStatistics logs and returns them in code order, since the map is a TreeMap.
 */
package com.ibm.collaboration.realtime.magiccarpet;

import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A message on the client's message bus: a code and named properties. Subclasses in the
 * {@code messages} packages give the properties of one code typed accessors.
 */
public class MessageEvent {

	private static final Logger logger = Logger.getLogger(MessageEvent.class.getPackage().getName());

	/**
	 * Off by default; while it is off, recordStatistics returns at once and nothing is counted.
	 */
	private static boolean captureStatistics;
	/** code -> {posted, delivered, nanoseconds spent delivering} */
	private static final Map<String, long[]> statistics = new TreeMap<String, long[]>();

	private final MessageEventCode code;
	private final Map<String, Object> properties;
	private String sourceID;
	private boolean consumed;

	public MessageEvent(MessageEventCode code) {
		this.code = code;
		this.properties = new HashMap<String, Object>();
	}

	/** A view of another event of the same code, sharing its properties. */
	public MessageEvent(MessageEvent event) {
		this.code = event.code;
		// Shares the map rather than copying it, so a property set through either event shows in
		// both; consumed starts false whatever the other event's flag is.
		this.properties = event.properties;
		this.sourceID = event.sourceID;
	}

	public MessageEventCode getMessageEventCode() {
		return code;
	}

	public String getMessageEventCodeString() {
		return code.getCode();
	}

	public boolean matches(MessageEventCode other) {
		return code.equals(other);
	}

	public boolean matches(MessageEvent other) {
		// A null event gives false instead of failing.
		return other != null && code.equals(other.code);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Map<String, Object> getProperties() {
		// Returns the live map, so changes made through it change the event.
		return properties;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/** Posts this event on the message bus. */
	public void post() {
		MessageProcessor.getInstance().postMessageEvent(this);
	}

	public String toString() {
		return code + " " + properties; //$NON-NLS-1$
	}

	public static void setCaptureStatistics(boolean capture) {
		captureStatistics = capture;
	}

	public static boolean isCaptureStatistics() {
		return captureStatistics;
	}

	/** Counts one post (delivered false) or one delivery taking the given time. */
	public static void recordStatistics(MessageEventCode code, boolean delivered, long nanos) {
		if (!captureStatistics) {
			return;
		}
		// Reads and updates happen under the map's lock, so posts and deliveries counted from
		// several threads don't lose increments.
		synchronized (statistics) {
			long[] s = statistics.get(code.getCode());
			if (s == null) {
				// The first sight of a code creates a zeroed counter with three slots: posted,
				// delivered, nanoseconds.
				statistics.put(code.getCode(), s = new long[3]);
			}
			if (delivered) {
				s[1]++;
				// Example: one post and two deliveries of 1,500,000 ns each leave {1, 2, 3000000}.
				s[2] += nanos;
			} else {
				s[0]++;
			}
		}
	}

	/** Logs, per code, how many events were posted and delivered and the time spent delivering them. */
	public static String dumpStatistics() {
		StringBuffer sb = new StringBuffer("message statistics (code posted delivered ms):"); //$NON-NLS-1$
		synchronized (statistics) {
			for (Map.Entry<String, long[]> e : statistics.entrySet()) {
				long[] s = e.getValue();
				sb.append('\n').append(e.getKey()).append(' ').append(s[0]).append(' ').append(s[1])
						.append(' ').append(s[2] / 1000000);
			}
		}
		// The same text is logged at INFO and returned to the caller.
		logger.log(Level.INFO, sb.toString());
		return sb.toString();
	}
}
