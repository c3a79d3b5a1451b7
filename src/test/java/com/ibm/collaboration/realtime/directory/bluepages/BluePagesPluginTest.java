/*
 * Checks that what the directory bundle saves survives a stop and start of that bundle, by running
 * the client platform in a child process and reading its standard output. The child's main starts
 * the platform and the directory bundle and runs InClient inside that bundle. InClient saves a
 * search, a detail field list and one filter, stops the bundle, removes the filter from the
 * preferences, starts the bundle again and prints what it reloaded, along with the filters file
 * left on disk. The test then looks for each expected line in the collected output.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Previous searches, the chosen detail fields and saved filters (numbered from 1, as the search
 * pane stores and lists them) are kept across a restart of the directory bundle.
 */
public class BluePagesPluginTest {

	@Test
	public void searchesAndDetailFieldsOutliveARestart() throws Exception {
		StringBuilder out = new StringBuilder();
		// out collects the child's output; the child is destroyed and awaited before the output is
		// checked, so no process outlives the test.
		Process client = ClientPlatform.launch(BluePagesPluginTest.class, out);
		client.destroy();
		client.waitFor();
		// The search was saved in mixed case and is expected back in lower case.
		assertTrue(out.toString(), out.toString().contains("SEARCHES [carol dev]"));
		// The detail list is kept as one property with its fields joined by a colon.
		assertTrue(out.toString(), out.toString().contains("DETAILS Email:Tieline"));
		// Matches the FILTERS FILE line: the filter is written to filters.xml as an element with
		// name and desc attributes.
		assertTrue(out.toString(), out.toString().contains("<filter name=\"[Devs](dept=dev)\" desc=\"developers\" />"));
		assertTrue(out.toString(), out.toString().contains("FILTERS 1 [Devs](dept=dev) developers"));
	}

	public static void main(String[] args) throws Exception {
		// Starts the platform with no extra settings, finds the directory bundle and starts it
		// before InClient runs inside it; System.exit ends the JVM even if platform threads are
		// still running.
		Bundle directory = ClientPlatform.bundle(ClientPlatform.start(Collections.emptyMap()), DirectoryTestSupport.BUNDLE);
		directory.start();
		ClientPlatform.runInBundle(directory, InClient.class);
		System.out.println("READY");
		System.exit(0);
	}

	/** Runs inside the directory bundle. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			BluePagesPlugin.getDefault().saveSearch("(mail=*)", "Carol Dev");
			BluePagesPlugin.getDefault().saveDetailList(new String[] { "Email", "Tieline" });
			// a filter as the search pane's Save keeps it
			BluePagesPlugin.getDefault().setProperty("filter1", "[Devs](dept=dev)");
			BluePagesPlugin.getDefault().setProperty("filterdesc1", "developers");
			// numfilters counts the filters, which are numbered from 1, so one filter is filter1
			// with filterdesc1.
			BluePagesPlugin.getDefault().setProperty("numfilters", "1");
			Bundle bundle = BluePagesPlugin.getDefault().getBundle();
			java.io.File filters = new java.io.File(BluePagesPlugin.getDefault().getXMLFilePath("filters.xml"));
			bundle.stop();
			// The file is read after stop to show what the bundle left on disk; newlines become
			// spaces so it prints as one line.
			System.out.println("FILTERS FILE " + new String(java.nio.file.Files.readAllBytes(filters.toPath())).replace('\n', ' '));
			// what the bundle knows of the filter comes from the file only
			org.eclipse.core.runtime.preferences.InstanceScope.INSTANCE.getNode(bundle.getSymbolicName()).remove("filter1");
			bundle.start();
			// Polls every 50 ms for up to ten seconds until both the searches and the detail
			// fields are back; if the time runs out, the printed lines show whatever has loaded.
			long end = System.currentTimeMillis() + 10000;
			// the bundle's start job loads them, the searches first
			while ((BluePagesPlugin.getDefault().getPreviousSearches().length == 0
					|| BluePagesPlugin.getDefault().getProperty("detailFields") == null) && System.currentTimeMillis() < end)
				Thread.sleep(50);
			System.out.println("SEARCHES " + Arrays.toString(BluePagesPlugin.getDefault().getPreviousSearches()));
			System.out.println("DETAILS " + BluePagesPlugin.getDefault().getProperty("detailFields"));
			System.out.println("FILTERS " + BluePagesPlugin.getDefault().getProperty("numfilters") + " "
					+ BluePagesPlugin.getDefault().getProperty("filter1") + " " + BluePagesPlugin.getDefault().getProperty("filterdesc1"));
		}
	}
}
