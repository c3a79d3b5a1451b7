/*
 * Starts a fresh, empty OSGi framework, hands its bundle context to the runtime's
 * InternalPlatform, force-loads the named classes so their static initialisers run while a
 * platform is up, then stops the platform and the framework again.
 */
package com.ibm.collaboration.realtime.telephony;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Test helper: loads telephony classes that ask the platform for bundles when they initialise
 * (and find none), with an empty OSGi framework handed to the runtime's platform for that moment
 * only, so that other tests in this JVM still see no running platform.
 */
public final class TestPlatform {

	private TestPlatform() {
	}

	/**
	 * synchronized, so two test classes in one JVM cannot hand the platform a framework at the
	 * same time.
	 */
	public static synchronized void initialize(String... classNames) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		// A new temporary storage directory for each call, so every framework starts with no
		// installed bundles.
		config.put("org.osgi.framework.storage", Files.createTempDirectory("telephony-osgi").toString());
		// Uses the first FrameworkFactory that ServiceLoader finds on the classpath; with none,
		// next() throws NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		InternalPlatform.getDefault().start(framework.getBundleContext());
		try {
			for (String name : classNames) {
				// initialize=true runs each class's static initialiser now, while the platform
				// holds the framework's context.
				Class.forName(name, true, TestPlatform.class.getClassLoader());
			}
		} finally {
			// The finally block stops the platform and the framework even when a class fails to
			// load, then waits up to 10 seconds for the framework to stop.
			InternalPlatform.getDefault().stop(framework.getBundleContext());
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
