package com.ibm.collaboration.realtime.directory.bluepages;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.Bundle;

/** D5: previous searches and the chosen detail fields are kept across a restart of the directory bundle. */
public class BluePagesPluginTest {

	@Test
	public void searchesAndDetailFieldsOutliveARestart() throws Exception {
		StringBuilder out = new StringBuilder();
		Process client = ClientPlatform.launch(BluePagesPluginTest.class, out);
		client.destroy();
		client.waitFor();
		assertTrue(out.toString(), out.toString().contains("SEARCHES [carol dev]"));
		assertTrue(out.toString(), out.toString().contains("DETAILS Email:Tieline"));
	}

	public static void main(String[] args) throws Exception {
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
			Bundle bundle = BluePagesPlugin.getDefault().getBundle();
			bundle.stop();
			bundle.start();
			long end = System.currentTimeMillis() + 10000;
			// the bundle's start job loads them, the searches first
			while ((BluePagesPlugin.getDefault().getPreviousSearches().length == 0
					|| BluePagesPlugin.getDefault().getProperty("detailFields") == null) && System.currentTimeMillis() < end)
				Thread.sleep(50);
			System.out.println("SEARCHES " + Arrays.toString(BluePagesPlugin.getDefault().getPreviousSearches()));
			System.out.println("DETAILS " + BluePagesPlugin.getDefault().getProperty("detailFields"));
		}
	}
}
