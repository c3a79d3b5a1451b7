/*
 * Turns a JSON array of transcript events into HTML for the preview. Each event becomes one div
 * holding a short time, the user in the name class, and the escaped text.
 */
package com.ibm.rtc.meetings.summaries.ui;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.core.Session;

import java.text.DateFormat;
import java.util.Date;

/**
 * Makes the preview of a room's transcript: one line per event, with its time, who and what.
 */
public class TranscriptSummaryCreator {

	private final Session session;

	public TranscriptSummaryCreator(Session session) {
		this.session = session;
	}

	/** The events ({time, user, text}) as HTML lines. */
	public String generateSummaryPreview(JSONArray events) {
		StringBuffer sb = new StringBuffer();
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
		for (int i = 0; i < events.size(); i++) {
			JSONObject event = (JSONObject) events.get(i);
			// Each event must hold its time as a Long, or the cast or unboxing throws. A missing
			// user or text shows as empty.
			sb.append("<div><span class=\"time\">").append(format.format(new Date(((Long) event.get("time")).longValue()))) //$NON-NLS-1$ //$NON-NLS-2$
					.append("</span> <span class=\"name\">").append(html((String) event.get("user"))) //$NON-NLS-1$ //$NON-NLS-2$
					.append("</span> ").append(html((String) event.get("text"))).append("</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return sb.toString();
	}

	private static String html(String s) {
		// Ampersands are escaped first, so the entities added after are not escaped again; e.g.
		// "a<b" becomes "a&lt;b".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$
	}
}
