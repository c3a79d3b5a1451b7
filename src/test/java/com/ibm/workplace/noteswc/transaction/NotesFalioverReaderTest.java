/*
 * Checks that NotesFalioverReader parses failover and failback requests into fields that the tests
 * read directly.
 */
package com.ibm.workplace.noteswc.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class NotesFalioverReaderTest {
	/**
	 * Parses the XML bytes, so each test states only the document.
	 */
	private static NotesFalioverReader read(String xml) throws Exception {
		NotesFalioverReader r = new NotesFalioverReader(new ByteArrayInputStream(xml.getBytes()));
		r.Parse();
		return r;
	}

	@Test
	public void failoverNamesServerTransactionAndDialog() throws Exception {
		// hwnd, server, transactionid and showdialog fill the matching fields. A failover element
		// leaves _isFailBack false.
		NotesFalioverReader r = read("<request><failover hwnd=\"7\" server=\"srv2\" transactionid=\"t1\" showdialog=\"2\"/></request>");
		assertEquals(7, r._hwnd);
		assertEquals("srv2", r._serverName);
		assertEquals("t1", r._transactionID);
		assertEquals(2, r._showDialog);
		assertFalse(r._isFailBack);
	}

	@Test
	public void failbackAndElementsOutsideARequestAreTold() throws Exception {
		// A failback element sets _isFailBack, and its hold attribute becomes _holdFailback.
		NotesFalioverReader r = read("<request><failback server=\"srv1\" hold=\"1\"/></request>");
		assertTrue(r._isFailBack);
		assertEquals(1, r._holdFailback);
		// A failback element outside a request element is ignored, so the flag stays false.
		assertFalse(read("<x><failback server=\"srv1\"/></x>")._isFailBack);
	}
}
