/*
 * Runs an Eclipse/OSGi platform for tests, in two processes. The test JVM calls launch, which
 * starts a child JVM that runs a test class's main. That main calls start to boot the platform
 * from target/eclipse with a fresh temporary workspace, finds bundles with bundle, and can run
 * code inside a bundle's class loader with runInBundle. It then prints READY, which is the
 * handshake launch waits for. The class-path order set in launch and the boot delegation set in
 * start together decide which servlet and Jetty classes the platform takes from the class path
 * rather than from its own bundles.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Test helper: the client's platform laid out under target/eclipse, run in a JVM of its own as the
 * client runs; the test's main prints its result lines and READY.
 */
public final class ClientPlatform {
	private ClientPlatform() {
	}

	/** A port that no one on this machine holds now (taken as a UDP port). */
	public static int freePort() throws Exception {
		// Binding port 0 lets the system choose a free port. The socket closes when the try ends,
		// so only the number is kept.
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts main of the class in a new JVM with the arguments and returns it once it printed READY; lines before go to out. */
	public static Process launch(Class<?> main, StringBuilder out, String... args) throws Exception {
		// the servlet 3.1 API first, as start.sh has it: the platform's HTTP service needs it ahead of older servlet APIs
		List<String> path = new ArrayList<String>(Arrays.asList(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)));
		// The key is false for servlet-api entries, and false sorts before true, so those entries
		// move to the front. List.sort is stable, so every other entry keeps its order: [a.jar,
		// javax.servlet-api-X.jar, b.jar] becomes [javax.servlet-api-X.jar, a.jar, b.jar].
		path.sort(Comparator.comparing((String e) -> !new File(e).getName().startsWith("javax.servlet-api-")));
		String cp = String.join(File.pathSeparator, path);
		// There are four fixed slots (java executable, -cp, class path, main class name), and the
		// caller's arguments are copied in from index 4 on.
		String[] cmd = new String[args.length + 4];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = cp;
		cmd[3] = main.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Standard error is merged into standard output, so a stack trace from the child shows up
		// in out and in the failure message, and only one stream has to be read.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		// Reads until a line equal to READY or the end of the stream, and collects every earlier
		// line. The reader is left open, so the child can keep writing after launch returns.
		while ((line = r.readLine()) != null && !line.equals("READY")) {
			out.append(line).append('\n');
		}
		// If the child ends before printing READY, line is null, and the assertion fails with
		// everything the child printed.
		assertEquals("the platform did not get ready:\n" + out, "READY", line);
		return p;
	}

	/** Starts the platform with the given instance preferences (file name without .prefs -> content). */
	public static BundleContext start(Map<String, String> preferences) throws Exception {
		// a main that fails ends its JVM, whose platform threads would keep it up
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace(System.out);
			System.exit(1);
		});
		String e = new File("target/eclipse").getAbsolutePath();
		// Each start gets a new temporary directory for its configuration and instance areas, so
		// runs share no state with each other or with target/eclipse.
		File area = Files.createTempDirectory("platform").toFile();
		File settings = new File(area, "instance/.metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		for (Map.Entry<String, String> pref : preferences.entrySet()) {
			// Each entry becomes <key>.prefs in the instance area's runtime settings folder, where
			// instance-scope preferences are read. It is written in ISO-8859-1, the encoding of
			// properties files. For example, key "a.b" with value "x=1\n" yields a.b.prefs holding
			// x=1.
			Files.write(new File(settings, pref.getKey() + ".prefs").toPath(), pref.getValue().getBytes(StandardCharsets.ISO_8859_1));
		}
		Properties ini = new Properties();
		// The installed config.ini is the base; the lines below remove or override its entries.
		try (InputStream in = Files.newInputStream(new File(e, "configuration/config.ini").toPath())) {
			ini.load(in);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String k : ini.stringPropertyNames()) {
			p.put(k, ini.getProperty(k));
		}
		// With the application removed and ignoreApp set, the framework starts without running an
		// application. noShutdown keeps it up after startup returns.
		p.remove("eclipse.application");
		p.put("eclipse.ignoreApp", "true");
		p.put("osgi.noShutdown", "true");
		p.put("osgi.install.area", "file:" + e + "/");
		// The framework is the first file in plugins whose name starts with org.eclipse.osgi-. If
		// no file matches, indexing [0] throws.
		p.put("osgi.framework", new File(e, "plugins").listFiles((d, n) -> n.startsWith("org.eclipse.osgi-"))[0].toURI().toString());
		// Both writable areas point into the temporary directory, so nothing under target/eclipse
		// is written to.
		p.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		p.put("osgi.instance.area", new File(area, "instance").toURI().toString());
		// only the web container's libraries come from the class path; the platform and the client load their own
		p.put("org.osgi.framework.bootdelegation", "javax.servlet,javax.servlet.*,org.eclipse.jetty.*");
		// The properties must be set before startup, which reads them. startup returns the system
		// bundle's context, which bundle() then searches.
		EclipseStarter.setInitialProperties(p);
		return EclipseStarter.startup(new String[0], null);
	}

	/**
	 * Runs main(String[]) of a test class inside the started bundle: that class and its nested
	 * classes come from the test classes, everything else through the bundle's class loader.
	 */
	public static void runInBundle(Bundle bundle, Class<?> main, String... args) throws Exception {
		runInBundle(bundle, new Class<?>[] { main }, args);
	}

	/** The same, with the other given test classes (and their nested classes) inside the bundle too. */
	public static void runInBundle(Bundle bundle, Class<?>[] classes, String... args) throws Exception {
		// The first class is the one whose main is invoked; every listed class is defined anew in
		// the loader below.
		Class<?> main = classes[0];
		// The bundle's own class loader, taken from its wiring, is the parent for every name that
		// is not one of the listed test classes.
		ClassLoader parent = bundle.adapt(org.osgi.framework.wiring.BundleWiring.class).getClassLoader();
		ClassLoader loader = new ClassLoader(parent) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				boolean test = false;
				for (Class<?> c : classes) {
					// A name matches a listed class or any class nested in it. For a class Foo,
					// both Foo and Foo$1 match, but FooBar does not.
					test |= name.equals(c.getName()) || name.startsWith(c.getName() + "$");
				}
				if (!test) {
					return super.loadClass(name, resolve);
				}
				// findLoadedClass is checked under the loader's lock, so a second request for the
				// same name returns the class already defined instead of defining it twice, which
				// defineClass would reject.
				synchronized (this) {
					Class<?> c = findLoadedClass(name);
					if (c == null) {
						// The bytes come from the test class's own loader as a resource and are
						// defined here. The code is the same, but every class it refers to is
						// resolved through this loader and so through the bundle.
						try (InputStream in = main.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] b = in.readAllBytes();
							c = defineClass(name, b, 0, b.length);
						} catch (java.io.IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return c;
				}
			}
		};
		// main is static, so the target is null. args is cast to Object so that it is passed as
		// the single String[] parameter instead of being spread out as varargs.
		loader.loadClass(main.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
	}

	public static Bundle bundle(BundleContext context, String symbolicName) {
		// Returns the first installed bundle with that symbolic name, and throws when none has it.
		for (Bundle b : context.getBundles()) {
			if (b.getSymbolicName().equals(symbolicName)) {
				return b;
			}
		}
		throw new IllegalStateException("no bundle " + symbolicName);
	}
}
