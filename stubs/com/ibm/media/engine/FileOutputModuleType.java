// Stand-in for the native streaming engine (a device library, not rebuilt): record sessions writing a file into a directory.
package com.ibm.media.engine;

public class FileOutputModuleType {
	private final InputRegistration registration;

	FileOutputModuleType(InputRegistration registration) {
		this.registration = registration;
	}

	public RecordSession createRecordSessionRegInput(String directory, String inputName) {
		return new RecordSession(directory, registration.get(inputName));
	}

	public void DoneWithSession(RecordSession session) {
		session.stop();
	}
}
