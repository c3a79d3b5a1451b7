/*
 * Moves the Eclipse JDT VM settings between a default jvm directory and a sibling directory with
 * "1.6" appended. After a successful configure, matching VM entries are pointed at the "1.6"
 * directory, and after a successful uninstall they are pointed back. Both callbacks go through
 * rePointJreSettings, which parses the VM XML stored in the launching prefs file, rewrites the
 * path of each matching vm element, backs up the old file and writes a new one. When configuring
 * and no prefs file exists, it creates one instead, and it then deletes libraryInfos.xml.
 * Directories come from the install-area and instance-area system properties, which must be set
 * before either callback runs.
 */
package com.ibm.designer.domino.jre.install.handler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.BaseInstallHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class InstallHandler extends BaseInstallHandler {
	
	// CHANGE THIS VALUE TO SET THE CORRECT SETTINGS DEPENDING ON THE FP LEVEL
	public enum FixPackVersion {
		/**
		 * This is the only constant, so the FP_VERSION checks in both callbacks always pass.
		 */
		FP9
	};
	
	// Logger
	public static final Logger logger = Logger.getLogger("com.ibm.designer.domino.jre.install.handler");

	// Properties
	public static final String OSGI_INSTANCE_AREA =  "osgi.instance.area"; 
	public static final String RCP_OSGI_INSTALL_AREA =  "rcp.osgi.install.area"; 
	/**
	 * These relative backslash-separated paths are appended straight onto the instance-area URL
	 * string.
	 */
	public static final String LAUNCING_PREFS = "\\.metadata\\.plugins\\org.eclipse.core.runtime\\.settings\\org.eclipse.jdt.launching.prefs";
	public static final String LIBRARY_INFOS = "\\.metadata\\.plugins\\org.eclipse.jdt.launching\\libraryInfos.xml";
	
	/**
	 * This template is used only when no prefs file exists; %JVM_PATH% is replaced by the target
	 * directory before it is stored.
	 */
	private static final String DEF_PREF_VM_XML = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><vmSettings defaultVM=\"57,org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType13,1478532767192\" defaultVMConnector=\"\">\r\n" + 
			"<vmType id=\"org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType\">\r\n" + 
			"<vm id=\"1478532767192\" javadocURL=\"http://java.sun.com/javase/6/docs/api/\" name=\"jvm\" path=\"%JVM_PATH%\"/>\r\n" + 
			"</vmType>\r\n" + 
			"</vmSettings>";
	
	// Fix Pack Version
	public static final FixPackVersion FP_VERSION = FixPackVersion.FP9; 
	
	public InstallHandler() {
		// The logger is static and looked up by name, so this raises the level for every holder of
		// that logger, not only this instance, letting the finer trace messages through.
		logger.setLevel(Level.FINER);
	}
	
/* (non-Javadoc)
 * @see org.eclipse.update.core.IInstallHandler#configureCompleted()
 */
	@Override
	public void configureCompleted(boolean success) throws CoreException {
		logger.finer("configureCompleted");
		
		if (success && (FP_VERSION == FixPackVersion.FP9)) {

			// The target is the default directory plus "1.6", so a default of C:\N\jvm moves
			// settings to C:\N\jvm1.6. Passing true for forceTrgt allows a missing prefs file to
			// be created.
			rePointJreSettings(getDefaultJvmDir(), getDefaultJvmDir() + "1.6", true);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.update.core.IInstallHandler#uninstallCompleted()
	 */
	@Override
	public void uninstallCompleted(boolean success) throws CoreException {
		logger.finer("uninstallCompleted");
		
		if (success && (FP_VERSION == FixPackVersion.FP9)) {
			
			// This reverses the configure step with forceTrgt false, so if no prefs file exists
			// nothing is created.
			rePointJreSettings(getDefaultJvmDir() + "1.6", getDefaultJvmDir(), false);
		}	
	}

	private void rePointJreSettings(String srcJre, String trgtJre, boolean forceTrgt) {
		
		logger.finer("Re-pointing Designer compile time jre from \"" + srcJre + "\" to \"" + trgtJre + "\"");
		
		try {
			
			File trgtDir = new File(trgtJre);
			
			// Nothing is touched, including libraryInfos.xml, unless the target is an existing
			// directory.
			if (trgtDir.exists() == false || trgtDir.isDirectory() == false) {
				logger.finer("Aborting - target jre is missing : " + trgtJre);
				return;
			}
			
			// Get jre settings file
			URL fileUrl = new URL(System.getProperty(OSGI_INSTANCE_AREA) + LAUNCING_PREFS);
			// The instance area must be a URL string, such as a file: URL; getFile then yields the
			// path on disk.
			File propFile = new File(fileUrl.getFile());
			
			if (propFile.exists()) {
		
				logger.finer("\"org.eclipse.jdt.launching.prefs\" exists, reading...");
				
				// Convert properties file to XML document
				Properties props = readPropertiesFile(propFile);
				// If this key is absent, xml is null and stringToDoc throws, ending up in the
				// catch below.
				String xml = (String) props.get("org.eclipse.jdt.launching.PREF_VM_XML");
				Document doc = stringToDoc(xml);
				boolean changed = false;
				
				// Walk the jre settings and rebind each one pointing at the source jre
				NodeList list = doc.getElementsByTagName("vm");
				for (int i = 0; i < list.getLength(); i++) {
					
					if (list.item(i) instanceof Element) {
					
						Element vm = (Element)list.item(i);
						
						// Paths are compared without regard to case, so C:\N\JVM matches c:\n\jvm.
						if (srcJre.equalsIgnoreCase(vm.getAttribute("path"))) {
									
							// Skip com.ibm.rcp.j2se.notes85.x86
							if ("com.ibm.rcp.j2se.notes85.x86".equalsIgnoreCase(vm.getAttribute("id"))) {
								continue;
							}
							
							logger.finer("Changing jre path for \"" + vm.getAttribute("name") + "\"");
							
							// Repoint to the new jre
							vm.setAttribute("path", trgtJre);
							
							// Remove the libraryLocations
							NodeList libLocs = vm.getElementsByTagName("libraryLocations");
							for (int j=0; j<libLocs.getLength(); j++) {
								vm.removeChild(libLocs.item(j));
							}
							
							// Only a rewritten entry sets this flag, so a file with no matching
							// entries is neither backed up nor rewritten.
							changed = true;
						}
					}
				}
				
				if (changed) {
					
					// Backup settings and re-write changes
					logger.finer("Rewriting \"org.eclipse.jdt.launching.prefs\" with new jre settings");
					props.setProperty("org.eclipse.jdt.launching.PREF_VM_XML", docToString(doc));
					String fileName = propFile.getAbsolutePath();
					// The backup name appends an underscore, a 17-digit yyyyMMddHHmmssSSS
					// timestamp and .bak, so repeated runs keep earlier backups.
					String bakFileName = fileName + "_" + (new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())) + ".bak";
					logger.finer("Backing up settings to \"" + bakFileName + "\"");
					// The original is renamed out of the way before the new file is written under
					// the same name.
					propFile.renameTo(new File(bakFileName));
					writePropertiesFile(new File(fileName), props);
				}
				else {
					logger.finer("No changes necessary");
				}
			}
			else if (forceTrgt) {
				
				// prefs file not found, no previous settings exist
				// -> create prefs file pointing at the target jre
				
				logger.finer("\"org.eclipse.jdt.launching.prefs\" not found - creating");
				
				Properties props = new Properties();
				// This is the version key Eclipse preference files carry alongside their settings.
				props.setProperty("eclipse.preferences.version", "1");
				
				props.setProperty("org.eclipse.jdt.launching.PREF_VM_XML", DEF_PREF_VM_XML.replace("%JVM_PATH%", trgtJre));
				
				writePropertiesFile(propFile, props);
			}
			
			// Delete the libraryInfos.xml file if it exists
			fileUrl = new URL(System.getProperty(OSGI_INSTANCE_AREA) + LIBRARY_INFOS);
			propFile = new File(fileUrl.getFile());
			if (propFile.exists()) {
				logger.finer("\"libraryInfos.xml\" found - deleting");
				// Deletion happens on every run that passes the target check, whether or not the
				// prefs changed.
				propFile.delete();
			}
			else {
				logger.finer("\"libraryInfos.xml\" not found");
			}
		}
		catch (Exception e) {
			// Any exception after the target check, such as a malformed URL or unparsable XML, is
			// logged and swallowed, so the install callbacks do not fail because of it.
			logger.logp(Level.SEVERE, InstallHandler.class.getName(), "rePointJreSettings", "Designer JRE Install Handler Exception", e);
		}
		
		logger.finer("Re-pointing complete");
	}

	/**
	 * The stream is closed in finally, even when load throws.
	 */
	public static Properties readPropertiesFile(File propFile) throws IOException {
		
		Properties props = new Properties();
		InputStream is = null;
		
		try {
			is = new FileInputStream(propFile);
			props.load(is);
		} finally {
			if (is != null) is.close();
		}
		
		return props;
	}
	
	/**
	 * This creates the file or truncates an existing one before storing.
	 */
	public static void writePropertiesFile(File propFile, Properties props) throws IOException {

		OutputStream os = null;
		try {
			
			os = new FileOutputStream(propFile);
			props.store(os, null);
			
		} finally {
			if (os != null) os.close();
		}
	}

	private static String getNotesDir() {
		
		File notesDir;
		notesDir = new File(System.getProperties().getProperty(RCP_OSGI_INSTALL_AREA));
		// This climbs three levels, so an install area of C:\N\a\b\c yields C:\N; a path with
		// fewer levels makes getParentFile return null and this line throw.
		String parent = notesDir.getParentFile().getParentFile().getParent();
		return parent;
	}
	
	private static String getDefaultJvmDir() {
		// A backslash separator is used, so the result is a Windows-style path such as C:\N\jvm.
		return getNotesDir() + "\\jvm";
	}

	private static String docToString(Document doc) throws TransformerFactoryConfigurationError, TransformerException {
		DOMSource domSource = new DOMSource(doc);
		// A transformer with no stylesheet copies the DOM unchanged into the string, which then
		// replaces the stored XML.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);
		transformer.transform(domSource, sr);
		return sw.toString();
	}
	
	/**
	 * Reports end of stream on the first read, so any entity resolved to it has no content.
	 */
	private static class NullInputStream extends InputStream {
	    public NullInputStream() {}

	    @Override
	    public int read() throws IOException { return -1; }

	}
	private static Document stringToDoc(String xml) throws SAXException, IOException, ParserConfigurationException  {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		// Every external entity or DTD the XML names is resolved to an empty stream, so parsing
		// never reads the referenced system ids.
		dBuilder.setEntityResolver(new EntityResolver() {
		    @Override
		    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		        return new InputSource(new NullInputStream());
		    }
		});

		InputStream is = new ByteArrayInputStream(xml.getBytes());
		return dBuilder.parse(is);
	}
}
