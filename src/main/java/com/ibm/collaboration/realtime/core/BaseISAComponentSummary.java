/*
 * Base for one titled section of a support summary. Subclasses give the title and write their
 * text, and can lay it out in columns with fillBuffer.
 */
package com.ibm.collaboration.realtime.core;

import java.io.PrintWriter;

/**
 * A section of the support summary: a title and the text a component writes about its state.
 */
public abstract class BaseISAComponentSummary {

	public abstract String getTitle();

	public abstract void doWrite(PrintWriter writer) throws Exception;

	/**
	 * Appends text as a column: padded with blanks to width, or cut to width - 1 and a blank when
	 * longer; a width below 0 appends the text as it is.
	 */
	protected void fillBuffer(StringBuffer buffer, String text, int width) {
		String s = String.valueOf(text);
		if (width < 0) {
			buffer.append(s);
			return;
		}
		// A text exactly as long as the width is cut too, so a column always ends in at least one
		// blank. Example: abcdef or abcd at width 4 give abc plus a blank, and ab gives ab plus
		// two blanks. Math.max keeps width 0 from a negative index, and a null text prints as
		// null.
		if (s.length() >= width) {
			s = s.substring(0, Math.max(0, width - 1));
		}
		buffer.append(s);
		for (int i = s.length(); i < width; i++) {
			buffer.append(' ');
		}
	}
}
