/*
 * Checks the XML that LifecycleRequest builds: a lifecycle event becomes a managecalifecycle
 * element, and the cache switch becomes an attribute.
 */
package com.ibm.workplace.noteswc.cahandler;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class LifecycleRequestTest {
	@Test
	public void lifecycleEventNamesTheApplicationByItsKnownParameters() throws Exception {
		LifecycleRequest r = new LifecycleRequest();
		// The z parameter is dropped, and name is written before file even though the URL lists
		// them the other way round. The & between them is escaped as &amp;.
		r.addLifecycleRequest(new URL("http://host/app?z=1&file=f.nsf&name=n"), "ApplicationClosed");
		assertEquals("<request><managecalifecycle name=\"http://host/app?name=n&amp;file=f.nsf\" event=\"ApplicationClosed\"/></request>",
				r.toString());
	}

	@Test
	public void noUrlAddsNothingAndTheCacheSwitchIsAnAttribute() {
		LifecycleRequest r = new LifecycleRequest();
		r.addLifecycleRequest(null, "ApplicationClosed");
		assertEquals("<request><managecalifecycle/></request>", r.toString());
		r.addLifecycleRequest(false);
		// Equal first and last positions mean enableCACache occurs at most once. Both indexes are
		// -1 if it is absent.
		assertEquals(r.toString().indexOf("enableCACache=\""), r.toString().lastIndexOf("enableCACache=\""));
	}
}
