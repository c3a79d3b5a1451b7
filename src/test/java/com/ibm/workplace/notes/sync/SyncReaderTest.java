/*
 * Parses small sync documents in memory and checks which request kind and unit id the reader
 * reports.
 */
package com.ibm.workplace.notes.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class SyncReaderTest {
	private static SyncReader read(String xml) throws Exception {
		SyncReader r = new SyncReader(new ByteArrayInputStream(xml.getBytes()));
		r.Parse();
		return r;
	}

	@Test
	public void startAndStopNameTheUnit() throws Exception {
		SyncReader start = read("<sync><start id=\"unit.1\"/></sync>");
		assertEquals(SyncReader.SYNC_START, start.getRequest());
		assertEquals("unit.1", start.getId());
		// Element names differ in case here, and the later stop request decides the outcome: no id
		// is reported, although the start before it named one.
		SyncReader stop = read("<sync><Start id=\"a\"/><STOP/></sync>");
		assertEquals(SyncReader.SYNC_STOP, stop.getRequest());
		assertNull(stop.getId());
	}
}
