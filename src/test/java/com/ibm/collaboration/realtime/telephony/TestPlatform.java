package com.ibm.collaboration.realtime.telephony;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Test helper: an empty OSGi framework in this JVM, handed to the runtime's platform so that the
 * telephony classes that ask the platform for bundles (and find none) load outside the client.
 */
public final class TestPlatform {
	private static Framework framework;

	private TestPlatform() {
	}

	public static synchronized void start() throws Exception {
		if (framework == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("telephony-osgi").toString());
			framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			InternalPlatform.getDefault().start(framework.getBundleContext());
		}
	}
}
