/*
 * Boots a workbench inside the client's OSGi platform with a stub application context and the
 * service hub. Once the workbench has started, it hands a named test class to
 * ClientPlatform.runInBundle on the display thread, so the class runs inside the chosen bundle.
 * The two static helpers serve the test side. community starts a local community server with two
 * test accounts. output launches a separate client JVM for a test class, returns what it printed
 * and then ends it.
 */
package com.ibm.collaboration.realtime.persistentchat;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Test helper, run with ClientPlatform.runInBundle: starts a workbench in the client's platform
 * (with the service hub, as the client's application does) and, as its first task on the display
 * thread, runs main of a test class inside a bundle: arguments bundle name, class name, and that
 * main's arguments. Then prints READY; the test ends the JVM.
 */
public final class InWorkbench {

	private InWorkbench() {
	}

	/** Starts the community server replacement with alice and bob on a free port, and gives the port. */
	public static int community() throws Exception {
		java.util.Properties people = new java.util.Properties();
		people.setProperty("alice", "alicepw|Alice Smith");
		people.setProperty("bob", "bobpw|Bob Jones");
		// start(0) returns the port the server ends up on; each account value holds a password and
		// a display name separated by a bar.
		return new communityserver.CommunityServer(people).start(0);
	}

	/** The lines the test class's main printed in a JVM of its own, which is then ended. */
	public static String output(Class<?> test) throws Exception {
		StringBuilder out = new StringBuilder();
		Process client = com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform.launch(test, out);
		// The process is ended as soon as launch returns, and waitFor blocks until it has really
		// exited.
		client.destroy();
		client.waitFor();
		return out.toString();
	}

	public static void main(final String[] args) throws Exception {
		final BundleContext context = FrameworkUtil.getBundle(PlatformUI.class).getBundleContext();
		// the workbench takes its arguments from the running application's context
		context.registerService(IApplicationContext.class, (IApplicationContext) Proxy.newProxyInstance(
				IApplicationContext.class.getClassLoader(), new Class[] { IApplicationContext.class },
				(p, m, a) -> m.getName().equals("getArguments")
						? Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, new String[0]) : null),
				null);
		final Display display = PlatformUI.createDisplay();
		com.ibm.collaboration.realtime.servicehub.ServiceHub.init();
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			public void postStartup() {
				// asyncExec queues the run behind the workbench's own startup, so the test class
				// only starts after postStartup has returned.
				display.asyncExec(() -> {
					try {
						Bundle bundle = null;
						// The last bundle whose symbolic name equals args[0] wins; if none
						// matches, bundle stays null and is passed on as is.
						for (Bundle b : context.getBundles())
							if (b.getSymbolicName().equals(args[0]))
								bundle = b;
						// the test classes and the helper that runs them come from the launcher's class path
						ClassLoader app = ClassLoader.getSystemClassLoader();
						// Everything after the bundle and class names is forwarded as the test's
						// own arguments; with exactly two arguments, rest is empty.
						String[] rest = new String[args.length - 2];
						System.arraycopy(args, 2, rest, 0, rest.length);
						app.loadClass("com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform")
								.getMethod("runInBundle", Bundle.class, Class.class, String[].class)
								.invoke(null, bundle, app.loadClass(args[1]), rest);
					} catch (Throwable t) {
						// A failure is printed to standard output and READY still follows, so a
						// watcher for READY is not left waiting after a failed run.
						t.printStackTrace(System.out);
					}
					System.out.println("READY");
				});
			}
		});
	}
}
