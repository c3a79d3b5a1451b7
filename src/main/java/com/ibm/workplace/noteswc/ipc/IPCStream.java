/*
 * Exposes data pulled chunk by chunk from native code, keyed by a request id, as a Java
 * InputStream. getIPCStream is the only way to create one: it rejects a null or already open id,
 * starts native streaming, reads the first chunk and only then records the id in a static list of
 * open streams. read() serves bytes from the current chunk buffer and fetches the next chunk from
 * native code when the buffer has been dropped. close() ends native streaming only for ids still
 * in the list and removes them, so a second close just logs.
 */
package com.ibm.workplace.noteswc.ipc;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;

public class IPCStream extends InputStream {
	/**
	 * Once true, read() returns -1 and asks native code for no more data.
	 */
	private boolean EOS = false;

	public static final int OK = 0;

	public static final int END_OF_STREAM = -1;

	public static final int ERROR_VERSION_NOT_SUPPORTED = -2;

	public static final int ERROR_PROVIDER_NOT_REGISTERED = -3;

	public static final int ERROR_READINGDATA = -4;

	public static final String API_VERSION_NOT_SUPPORTED = NotesWcLogger
			.getResourceString("err.notes.ipcstream.throw.apiversionnotsupported");

	public static final String ERROR_READDATA = NotesWcLogger
			.getResourceString("err.notes.ipcstream.throw.readdata");

	private String uniqueID;

	private String inputStreamInfo;

	private ByteArrayInputStream bisStream;

	/**
	 * Holds the id of every open stream across all instances; close() checks this list, so an id
	 * that was never added is never closed natively.
	 */
	private static ArrayList requestsList = new ArrayList(); // List that holds requestids

	private IPCStream(String reqId, String inputStreamInfo) {
		uniqueID = reqId;
		// A null info becomes an empty string, so readStreamData never passes null to the native
		// reader.
		if (inputStreamInfo != null) {
			this.inputStreamInfo = inputStreamInfo;
		} else {
		    this.inputStreamInfo = new String("");
		}
	}

	private long startStreamingData() {
		return NotesNativeCalls.startStreamingData(uniqueID);
	}

	public void setInputStreamInfo(String info) {
		if (info != null) {
			this.inputStreamInfo = info;
		}
	}

	public int read() throws IOException {
		if (!EOS) {
			// No buffered chunk means the previous one was used up, so the next chunk is fetched;
			// after OK the read falls through to the buffer below.
			if ((bisStream == null) && !EOS) {
				switch (readStreamData()) {
				case END_OF_STREAM:
					EOS = true;
					return END_OF_STREAM;
				case ERROR_VERSION_NOT_SUPPORTED:
					throw new IOException(API_VERSION_NOT_SUPPORTED);
				case OK:
					EOS = false;
					break;
				default:
					throw new IOException(ERROR_READDATA);
				}
			} else {
				// The last byte of a chunk is handled here so the buffer can be released and the
				// next call fetches a new chunk.
				if (bisStream.available() == 1) {
					// we're reaching the leftover
					// need to free this stream as well
					int data = bisStream.read();
					bisStream.close();
					bisStream = null;
					// A chunk ending in 0xff marks the end of data; the 0xff is still returned (as
					// 255) and later reads return -1.
					if (data == 0xff) {
						EOS = true;
					}
					return data;
				}

			}
			// For a chunk of 3 bytes, the first two reads come from here, and the third comes from
			// the last-byte branch above.
			return bisStream.read();
		} else {
			return END_OF_STREAM;
		}
	}

	/**
	 * Getter for the requestid
	 * 
	 * @return String
	 */
	public String getUniqueID() {
		return uniqueID;
	}

	/**
	 * Setter for the Request id
	 * 
	 * @param reqId
	 */
	public void setUniqueID(String reqId) {
		uniqueID = reqId;
	}

	public static IPCStream getIPCStream(String reqId, String inputStreamInfo)
			throws IPCStreamingException, IOException {

		// A null id is rejected before any native call is made.
		if (reqId == null) {
			throw new IPCStreamingException(NotesWcLogger
					.getResourceString("err.notes.ipcstream.throw.requestidisnull"));
		}
		// ArrayList.contains compares with equals, so a second stream with the same id text is
		// refused while the first one is open.
		if (requestsList.contains(new String(reqId))) {
			throw new IPCStreamingException(NotesWcLogger
					.getResourceString("err.notes.ipcstream.throw.requestidisnotunique"));
		}

		IPCStream newIPCStream = new IPCStream(reqId, inputStreamInfo);
		// Any non-OK start status throws before the id is recorded, so nothing needs to be closed
		// on these paths.
		long status = newIPCStream.startStreamingData();

		if (status == ERROR_VERSION_NOT_SUPPORTED) {
			newIPCStream = null;
			throw new IPCStreamingException(NotesWcLogger
					.getResourceString("err.notes.ipcstream.throw.errversionnotsupported"));
		} else if (status == ERROR_PROVIDER_NOT_REGISTERED) {
			newIPCStream = null;
			throw new IPCStreamingException(
			        NotesWcLogger.getResourceString("err.notes.ipcstream.throw.noserviceprovider", reqId));
		} else if (status != OK) {
			newIPCStream = null;
			throw new IPCStreamingException(NotesWcLogger
					.getResourceString("err.notes.ipcstream.throw.startstreaming"));
		}

		// The first chunk is read here, so a stream that is returned already holds data or is
		// marked at end.
		switch (newIPCStream.readStreamData()) {
		case END_OF_STREAM:
			newIPCStream.EOS = true;
			break;
		case ERROR_VERSION_NOT_SUPPORTED:
			// The id is added to the list first so that this close also closes the native stream.
			requestsList.add(reqId);
			newIPCStream.close();
			newIPCStream = null;
			throw new IOException(API_VERSION_NOT_SUPPORTED);
		case OK:
			newIPCStream.EOS = false;
			break;
		default:
			requestsList.add(reqId);
			newIPCStream.close();
			newIPCStream = null;
			throw new IOException(ERROR_READDATA);
		}

		// The id is recorded only after a successful start and first read, which makes close()
		// call native code for it.
		requestsList.add(reqId);
		return newIPCStream;
	}

	public void close() throws IOException {
		// Closing twice is harmless: the first close removes the id, and the second finds it
		// missing and only logs.
		if (requestsList.contains(uniqueID)) {
			if (NotesWcLogger.get().isLoggable(Level.FINE)) {
				NotesWcLogger.get().log(Level.FINE, "Close Streaming called");
			}

			long result = NotesNativeCalls.closeStreamingData(uniqueID);
			if (NotesWcLogger.get().isLoggable(Level.FINE)) {
				NotesWcLogger.get()
						.log(Level.FINE,
								"Returned from native Close Streaming call");
			}
			// The id is removed before the result is checked, so after a failed native close a
			// retry does not reach native code.
			requestsList.remove(uniqueID);
			if (result == 0) {
				super.close();

				if (NotesWcLogger.get().isLoggable(Level.FINE)) {
					NotesWcLogger
							.get()
							.log(Level.FINE,
									"Close Streaming call returning.....Done");
				}

			} else {
				throw new IOException(NotesWcLogger
						.getResourceString("err.notes.ipcstream.throw.closestream"));
			}
		} else {
			if (NotesWcLogger.get().isLoggable(Level.FINE)) {
				NotesWcLogger.get().log(Level.FINE,
						"This Stream has already been closed");
			}
		}
	}

	private int readStreamData() {
		int status = OK;

		// Native code returns the next chunk for this request id; the stream info string is passed
		// along with every read.
		byte[] dataRead = NotesNativeCalls.readStreamingData(uniqueID, status,
				inputStreamInfo);
		if (NotesWcLogger.get().isLoggable(Level.FINE)) {
			NotesWcLogger.get().log(
					Level.FINE,
					"Streaming Data length is -->" + dataRead.length
							+ " Returned error -->" + status);
		}

		// A chunk of 0 or 1 bytes is treated as a read error, so every buffered chunk holds at
		// least 2 bytes.
		if (dataRead.length <= 1) {
			return ERROR_READINGDATA;
		}
		bisStream = new ByteArrayInputStream(dataRead);
		if (NotesWcLogger.get().isLoggable(Level.FINE)) {
			NotesWcLogger.get().log(Level.FINE,
					"Created ByteArrayInputStream....Done");
		}
		return status;
	}

	public int available() throws IOException {
		// Implemented so that it at least returns the correct byte data pulled
		// back from the server
		if ((null != bisStream) && "MIME Streaming".equalsIgnoreCase(uniqueID)) {
			return bisStream.available();
		}
		return 0;
	}
}
