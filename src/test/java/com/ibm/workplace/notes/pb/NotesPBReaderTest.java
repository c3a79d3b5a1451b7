/*
 * Tests the property-broker reader in two ways. The first runs its main in a separate JVM, which
 * looks up a sample file by a fixed name in its working folder. The second parses an in-memory
 * registration and reads back its WSDL URL and its view-container flag.
 */
package com.ibm.workplace.notes.pb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NotesPBReaderTest {
	/** The main reads the file named c:\sample.xml in the working folder. */
	@Test
	public void mainPrintsPropertiesAndActions() throws Exception {
		File dir = Files.createTempDirectory("pbreader").toFile();
		// The name, backslash included, is used as it stands, so the child finds the file under
		// the same name relative to its working folder.
		File sample = new File(dir, "c:\\sample.xml");
		Files.write(sample.toPath(), "<pb><register/><pbproperty name=\"p1\"/><pbaction ipname=\"ip1\"/></pb>".getBytes());
		// The child JVM runs in the temp folder and gets this JVM's class path, and stderr is
		// merged so that any stack trace ends up in the compared output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				NotesPBReader.class.getName()).directory(dir).redirectErrorStream(true).start();
		p.waitFor(60, TimeUnit.SECONDS);
		String out = new String(p.getInputStream().readAllBytes()).trim();
		sample.delete();
		dir.delete();
		// Carriage returns are stripped so the comparison holds whatever line separator the child
		// printed with.
		assertEquals("p1\nip1", out.replace("\r", ""));
	}

	/** A registration whose WSDL URL has no "/wsdl" path segment is still read whole. */
	@Test
	public void registrationWithAQueryStyleWsdlUrlIsRead() throws Exception {
		NotesPBReader reader = new NotesPBReader(new ByteArrayInputStream(
				"<pb><register OwnerID=\"o1\" wsdlurl=\"http://srv/db.nsf?OpenWSDL\" isViewContainer=\"true\"/></pb>".getBytes()));
		reader.Parse();
		assertEquals("http://srv/db.nsf?OpenWSDL", reader.getWsdlUrl());
		assertEquals(true, reader.isViewContainer());
	}
}
