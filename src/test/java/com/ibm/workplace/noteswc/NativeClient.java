/*
 * Boots an Eclipse framework in a fresh temp configuration and data area, and starts the runtime
 * platform on its context. The version negotiation is guarded by a static flag, so only the first
 * start in a JVM performs it, even when later test classes start the framework again.
 */
package com.ibm.workplace.noteswc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;

/**
 * Test helper: an OSGi framework with the runtime platform (the plug-in asks it for the OS) while
 * a test class runs, the plug-in object, and the native client's stand-in installed in
 * target/notes, negotiated once.
 */
final class NativeClient {
	private static boolean negotiated;
	/**
	 * Context of the most recent start; stop hands it back to the platform, so stop is only
	 * meaningful after a start.
	 */
	private static BundleContext context;

	static synchronized void start() throws Exception {
		Path dir = Files.createTempDirectory("noteswc");
		context = EclipseStarter.startup(new String[] { "-configuration", dir.resolve("configuration").toString(), "-data",
				dir.resolve("data").toString() }, null);
		InternalPlatform.getDefault().start(context);
		if (!negotiated) {
			System.setProperty("notes.path", new File("target/notes").getAbsolutePath());
			new NoteswcPlugin();
			NoteswcPlugin.checkNotesVersion();
			negotiated = true;
		}
	}

	/** Stops the framework, so that tests of other parts find no running platform. */
	static synchronized void stop() throws Exception {
		InternalPlatform.getDefault().stop(context);
		EclipseStarter.shutdown();
	}
}
