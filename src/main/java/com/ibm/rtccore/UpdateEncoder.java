package com.ibm.rtccore;

import java.io.IOException;
import java.util.List;

/**
 * 
 * Interface for encoding changes. Encoders support transforming updates into a serialized string form and back again from it. 
 * Note that encoders are an aspect of interpreting messages.
 *
 */
public interface UpdateEncoder {

	public String encode(Update update) throws IOException;

	/**
	 * Turns a serialized string back into a list of updates.
	 */
	public List decode(String serialized) throws IOException;
}
