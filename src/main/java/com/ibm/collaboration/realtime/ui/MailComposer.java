/*
 * Builds a mailto URL from the recipient, subject and attachment set on it, and hands the URL to
 * the system's handler for mailto links.
 */
package com.ibm.collaboration.realtime.ui;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.program.Program;

/**
 * Starts a new mail in the system's mail program, with a subject and a file to attach.
 */
public class MailComposer {

	private String to;
	private String subject;
	private File file;

	public MailComposer(String to) {
		this.to = to;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/** Opens the mail; false when no mail program takes it. */
	public boolean invoke() {
		// A null recipient gives an empty address, so the mail opens with no recipient.
		StringBuilder url = new StringBuilder("mailto:").append(to == null ? "" : to).append('?'); //$NON-NLS-1$ //$NON-NLS-2$
		if (subject != null) {
			url.append("subject=").append(encode(subject)).append('&'); //$NON-NLS-1$
		}
		if (file != null) {
			// The absolute path is used so the mail program finds the file whatever its own
			// working directory is.
			url.append("attach=").append(encode(file.getAbsolutePath())); //$NON-NLS-1$
		}
		return Program.launch(url.toString());
	}

	private static String encode(String s) {
		// URLEncoder encodes a space as a plus sign, which a mailto URL keeps literally. Replacing
		// it yields %20, so "Call log" becomes "Call%20log".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
