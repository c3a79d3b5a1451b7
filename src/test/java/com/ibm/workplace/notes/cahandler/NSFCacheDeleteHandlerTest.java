/*
 * Checks that a delete-resources IPC event naming one database makes NSFCacheDeleteHandler remove,
 * from the composite application catalog, only the entry whose URL file parameter is that name. An
 * entry whose name merely ends the same way must stay. The catalog is the shared service instance,
 * so both entries are removed again in finally, whatever the outcome.
 */
package com.ibm.workplace.notes.cahandler;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

public class NSFCacheDeleteHandlerTest {
	@Test
	public void deletesTheApplicationOfTheNamedNsfNotOneWhoseNameEndsTheSame() throws Exception {
		CompositeApplicationService catalog = CompositeApplicationServiceFactory.getServiceInstance();
		CompositeApplicationEntry other = new CompositeApplicationEntry(new GUID("other"), new URL("http://host/app?file=mymail.nsf"));
		CompositeApplicationEntry named = new CompositeApplicationEntry(new GUID("named"), new URL("http://host/app?file=mail.nsf"));
		catalog.addApplication(other);
		catalog.addApplication(named);
		try {
			IpcEvent event = new IpcEvent();
			event.type = 30;
			// The handler reads the event's type and XML body; the body names mail.nsf, which
			// mymail.nsf also ends with.
			event.data = "<request><deletensfresources NSFName=\"mail.nsf\"/></request>".getBytes();
			new NSFCacheDeleteHandler().handleEvent(event);
			assertEquals(1, catalog.getApplications().size());
			assertEquals(other, catalog.getApplications().iterator().next());
		} finally {
			// Removal is by URL, the key the entries were added under.
			catalog.removeApplication(other.getURL());
			catalog.removeApplication(named.getURL());
		}
	}
}
