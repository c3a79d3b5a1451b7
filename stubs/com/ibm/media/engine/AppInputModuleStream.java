// Stand-in for the native streaming engine (a device library, not rebuilt): one stream of an input; what is put while a
// record session records it is written to the session's file.
package com.ibm.media.engine;

public class AppInputModuleStream {
	final int mediaType;
	RecordSession session;

	AppInputModuleStream(int mediaType) {
		this.mediaType = mediaType;
	}

	public void putVarSizeImage(byte[] data, int offset, int length, int time, int width, int height) {
		putData(data, offset, length, time);
	}

	public void putData(byte[] data, int offset, int length, int time) {
		RecordSession s = session;
		if (s != null)
			s.write(data, offset, length);
	}

	public void close() {
		session = null;
	}
}
