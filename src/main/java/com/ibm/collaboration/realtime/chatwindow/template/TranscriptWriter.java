/*
 * Builds one HTML line of a chat transcript as a string. The line is a messageBlock div that
 * carries the author id or message type and a time stamp, then the shown time, an optional sender
 * label and the text.
 */
package com.ibm.collaboration.realtime.chatwindow.template;

import java.util.Date;

/**
 * Writes the lines of chat transcripts.
 */
public class TranscriptWriter {

	/**
	 * One transcript line, a message block: a system message (its type is the block's user name, which
	 * the transcript's style rules select on) or a line a person wrote (the block's user name is the
	 * sender's id), with the time shown and its time stamp in milliseconds.
	 *
	 * @param type the line's type, e.g. "system_msg_fileupload"
	 * @param sender who wrote it, null for a system message
	 * @param text the line's text (HTML)
	 * @param isMine whether the local user wrote it
	 * @param time the time shown
	 * @param isSystem whether it is a system message
	 */
	public static String getMessage(String type, String sender, String text, boolean isMine, String time,
			boolean isSystem, boolean continued, String senderId, boolean rtl, String style, Date date) {
		// A line with no sender id also falls back to the type in the username attribute, even
		// when it is not a system line; a null date gives timestamp 0.
		StringBuffer line = new StringBuffer("<div  class=\"messageBlock\" username=\"") //$NON-NLS-1$
				.append(isSystem || senderId == null ? type : senderId).append("\" timestamp=\"") //$NON-NLS-1$
				.append(date == null ? 0 : date.getTime()).append('"');
		if (rtl)
			line.append(" dir=\"rtl\""); //$NON-NLS-1$
		if (style != null)
			line.append(" style=\"").append(style).append('"'); //$NON-NLS-1$
		line.append("><span class=\"time\">").append(time).append("</span> "); //$NON-NLS-1$ //$NON-NLS-2$
		// A continued line shows no sender name, and neither does a system line or a line with a
		// null sender.
		if (!isSystem && sender != null && !continued)
			line.append("<span class=\"").append(isMine ? "me" : "partner").append("\">").append(sender) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(":</span> "); //$NON-NLS-1$
		// Example: senderId u1, sender Ann, time 10:02, text hi, mine, not continued, no date,
		// style or rtl gives a div with username u1 and timestamp 0, the time span, a span of
		// class me holding Ann:, then hi and a closing newline.
		return line.append(text).append("</div>\n").toString(); //$NON-NLS-1$
	}
}
