/*
 * Builds two BluePagesRecords, one whose attributes hold a Vector of several values and a nested
 * Hashtable. Both are put as one array on the SWT clipboard through the record's own Transfer,
 * then read back and compared with equals (values, the list and the table). The clipboard is
 * disposed in finally.
 */
package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** Records dragged (here: through the clipboard, the same native transfer) arrive whole, several values of a name and tables too. */
public class BluePagesRecordTest {

	@Test
	public void recordsSurviveTheNativeTransfer() {
		Hashtable<String, Object> attrs = new Hashtable<String, Object>();
		attrs.put("cn", "Dev, Carol");
		attrs.put("mail", "carol.dev@corp.example");
		Vector<String> phones = new Vector<String>();
		phones.add("911-0003");
		phones.add("911-0033");
		attrs.put("tieline", phones);
		Hashtable<String, Object> manager = new Hashtable<String, Object>();
		manager.put("callupname", "Lead, Bob");
		manager.put("dn", "uid=000002897,ou=people,o=corp.example");
		attrs.put("managerinfo", manager);
		BluePagesRecord carol = new BluePagesRecord(attrs);
		// Map.of gives an immutable map, so it is copied into a Hashtable, the type the
		// constructor takes.
		BluePagesRecord dan = new BluePagesRecord(new Hashtable<String, Object>(java.util.Map.of("cn", "Dev, Dan")));
		Display display = Display.getDefault();
		Clipboard clipboard = new Clipboard(display);
		try {
			Transfer transfer = BluePagesRecord.getTransferInstance();
			clipboard.setContents(new Object[] { new BluePagesRecord[] { carol, dan } }, new Transfer[] { transfer });
			BluePagesRecord[] dropped = (BluePagesRecord[]) clipboard.getContents(transfer);
			// Order is kept: the first record read back is the one with several values, the second
			// the one with only a name.
			assertEquals(2, dropped.length);
			assertEquals("carol.dev@corp.example", dropped[0].getAttribute("mail"));
			assertEquals(phones, dropped[0].getAttributes().get("tieline"));
			assertEquals(manager, dropped[0].getManagerInfo());
			assertEquals("Dev, Dan", dropped[1].getAttribute("cn"));
		} finally {
			clipboard.dispose();
		}
	}
}
