package com.ibm.workplace.noteswc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Test helper: an OSGi framework with the runtime platform (the plug-in asks it for the OS), the
 * plug-in object, and the native client's stand-in installed in target/notes, negotiated once.
 */
final class NativeClient {
	private static boolean started;

	static synchronized void start() throws Exception {
		if (started)
			return;
		Path dir = Files.createTempDirectory("noteswc");
		InternalPlatform.getDefault().start(EclipseStarter.startup(new String[] { "-configuration",
				dir.resolve("configuration").toString(), "-data", dir.resolve("data").toString() }, null));
		System.setProperty("notes.path", new File("target/notes").getAbsolutePath());
		new NoteswcPlugin();
		NoteswcPlugin.checkNotesVersion();
		started = true;
	}
}
